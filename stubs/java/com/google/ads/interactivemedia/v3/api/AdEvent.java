// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3, not served by any registry):
// only what this app calls.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    private final AdEventType mType;

    public AdEvent(AdEventType type) {
        mType = type;
    }

    public AdEventType getType() {
        return mType;
    }

    public enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, STARTED, COMPLETED,
        ALL_ADS_COMPLETED, PAUSED, RESUMED, CLICKED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
