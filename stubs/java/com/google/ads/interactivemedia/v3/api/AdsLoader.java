// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3, not served by any registry):
// only what this app calls. Every request loads: the loaded listeners get a new AdsManager on the
// main looper, after requestAds has returned, as the real SDK answers later. It never reports a
// load error.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    private final List<AdsLoadedListener> mAdsLoadedListeners = new ArrayList<>();

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        // Requests never fail here, so error listeners are not kept.
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        mAdsLoadedListeners.add(listener);
    }

    /**
     * Does nothing here; IMA uses it to learn that content ended, for post-roll ads.
     */
    public void contentComplete() {
    }

    public void requestAds(AdsRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager());
                for (AdsLoadedListener listener : new ArrayList<>(mAdsLoadedListeners)) {
                    listener.onAdsManagerLoaded(event);
                }
            }
        });
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}
