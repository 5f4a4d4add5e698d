package com.syritix.muslim.util.common.inapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Play Store's "com.android.vending.billing.PURCHASES_UPDATED" broadcast (the
 * callers register it for that action) and tells the listener that purchases changed.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    /**
     * The listener may be null; broadcasts are then ignored.
     */
    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read, so any broadcast delivered here counts as a change.
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
