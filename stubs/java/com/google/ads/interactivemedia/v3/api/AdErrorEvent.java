// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3, not served by any registry):
// only what this app calls. The stand-in SDK never reports an error itself.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {

    private final AdError mError;

    public AdErrorEvent(AdError error) {
        mError = error;
    }

    public AdError getError() {
        return mError;
    }

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
