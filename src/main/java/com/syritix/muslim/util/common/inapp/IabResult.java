package com.syritix.muslim.util.common.inapp;

/**
 * Result of a billing operation: a response code (0 is success) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    /**
     * Only BILLING_RESPONSE_RESULT_OK succeeds; a user cancel and IABHELPER_BAD_RESPONSE are both
     * failures.
     */
    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    // Callers put the result into log lines and toasts
    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
