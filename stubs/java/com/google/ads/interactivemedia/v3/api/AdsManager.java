// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3, not served by any registry):
// only what this app calls. It plays nothing: init() reports LOADED; start() reports
// CONTENT_PAUSE_REQUESTED, STARTED, COMPLETED, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED in that
// order; skip() after STARTED reports the rest from COMPLETED on; destroy() stops any further event.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    private static final AdEvent.AdEventType[] AD_SEQUENCE = {
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED,
            AdEvent.AdEventType.STARTED,
            AdEvent.AdEventType.COMPLETED,
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED,
            AdEvent.AdEventType.ALL_ADS_COMPLETED
    };
    private static final int COMPLETED_STEP = 2;

    private final List<AdEvent.AdEventListener> mAdEventListeners = new ArrayList<>();

    // Index in AD_SEQUENCE of the next event to report; -1 until start().
    private int mNextStep = -1;

    AdsManager() {
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        mAdEventListeners.add(listener);
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        mAdEventListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        // No ad fails here, so error listeners are not kept.
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void init() {
        report(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        mNextStep = 0;
        reportRest();
    }

    public void skip() {
        // Skips any started ad, where IMA skips only an ad that is skippable.
        if (mNextStep > 0) {
            mNextStep = Math.max(mNextStep, COMPLETED_STEP);
            reportRest();
        }
    }

    public void destroy() {
        mNextStep = AD_SEQUENCE.length;
    }

    // A listener may call skip() or destroy() while an event is reported; both move mNextStep, so
    // no event is reported twice.
    private void reportRest() {
        while (mNextStep >= 0 && mNextStep < AD_SEQUENCE.length) {
            report(AD_SEQUENCE[mNextStep++]);
        }
    }

    private void report(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : new ArrayList<>(mAdEventListeners)) {
            listener.onAdEvent(event);
        }
    }
}
