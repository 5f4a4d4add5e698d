// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3, not served by any registry):
// only what this app calls. Nothing is shown in the container nor played on the player.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {

    private VideoAdPlayer mPlayer;
    private ViewGroup mAdContainer;

    AdDisplayContainer() {
    }

    public void setPlayer(VideoAdPlayer player) {
        mPlayer = player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        mAdContainer = adContainer;
    }
}
