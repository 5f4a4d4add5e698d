package com.syritix.muslim.ui.settings.mvp;

/**
 * Mutable state for the settings screen: the message to show and the subscription status.
 */
public class MivoSettingsModel {
    /**
     * Null until it is set. mIsSubscribe starts false, meaning not subscribed.
     */
    public String toastMessage;
    public boolean mIsSubscribe = false;

    public String getToastMessage() {
        return toastMessage;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public boolean ismIsSubscribe() {
        return mIsSubscribe;
    }

    public void setmIsSubscribe(boolean mIsSubscribe) {
        this.mIsSubscribe = mIsSubscribe;
    }
}
