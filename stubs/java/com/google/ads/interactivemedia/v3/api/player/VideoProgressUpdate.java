// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3, not served by any registry):
// only what this app calls.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final long mCurrentTimeMs;
    private final long mDurationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        mCurrentTimeMs = currentTimeMs;
        mDurationMs = durationMs;
    }

    @Override
    public String toString() {
        return "VideoProgressUpdate [currentTimeMs=" + mCurrentTimeMs + ", durationMs=" + mDurationMs + "]";
    }
}
