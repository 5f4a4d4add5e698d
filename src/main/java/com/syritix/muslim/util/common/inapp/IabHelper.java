package com.syritix.muslim.util.common.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.List;

/**
 * Talks to the Play Store's billing service for the app: setup, the inventory of owned purchases
 * and the purchase flow. Every answer reaches its listener later, on the main thread.
 */
public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.BILLING_RESPONSE_RESULT_OK;
    /**
     * The helper's own code for an answer it cannot read; like every code other than
     * BILLING_RESPONSE_RESULT_OK, IabResult counts it as failure.
     */
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    // Thrown when an operation starts while another one is still running
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    /**
     * Every answer is posted here, so listeners run on the main thread after the starting method
     * has returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    private boolean mDisposeAfterAsync = false;
    private boolean mSubscriptionsSupported = false;
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    // The purchase flow waiting for its activity result
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * base64PublicKey is the app's licence key. The billing service stand-in signs no purchase,
     * so no signature is checked against it; a purchase counts only when the service reports it.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so the helper holds no activity.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Setup always reports success; only subscription support depends on the service.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Disposed before this post ran: the listener is never called.
                if (mDisposed) return;
                String packageName = mContext.getPackageName();
                // Set before mSetupDone and the listener, so a query started from the listener
                // already sees it.
                mSubscriptionsSupported = InAppBillingService.isBillingSupported(packageName, ITEM_TYPE_SUBS);
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /**
     * Reads the purchases the user owns (in-app items and, when supported, subscriptions).
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Checked before flagStartAsync, so an IllegalStateException leaves no operation flagged
        // as running.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Starts as success; only a JSONException changes it, and the listener then still
                // gets the purchases read before the error.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = new Inventory();
                String packageName = mContext.getPackageName();
                try {
                    for (String data : InAppBillingService.getPurchases(packageName, ITEM_TYPE_INAPP)) {
                        // The purchase data is read with an empty signature.
                        inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data, ""));
                    }
                    if (mSubscriptionsSupported) {
                        for (String data : InAppBillingService.getPurchases(packageName, ITEM_TYPE_SUBS)) {
                            inv.addPurchase(new Purchase(ITEM_TYPE_SUBS, data, ""));
                        }
                    }
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The flag ends before the listener, so the listener may start the next operation;
                // a disposal requested meanwhile happens here, and the listener is still called.
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    /**
     * Starts the purchase flow of sku. The flow's answer comes back as an activity result through
     * handleActivityResult, which calls the listener; the billing service stand-in has no screen,
     * so its answer is handed to handleActivityResult here, on the main thread.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   final int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
        // Kept for handleActivityResult to match the answer; a second flow cannot overwrite them
        // while this one is pending, because flagStartAsync throws first.
        mRequestCode = requestCode;
        mPurchasingItemType = itemType;
        mPurchaseListener = listener;

        final Intent data = InAppBillingService.buy(mContext.getPackageName(), sku, itemType, extraData);
        // A missing RESPONSE_CODE reads as -1 and so becomes RESULT_CANCELED.
        final int resultCode = data.getIntExtra(InAppBillingService.RESPONSE_CODE, -1) == BILLING_RESPONSE_RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // Posted, so the listener runs after launchPurchaseFlow has returned, never inside it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Hands the result of a purchase flow to its listener. Returns false when the result is not
     * the one of the pending purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving after the flow was answered or
        // disposed, is left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before anything else, so each flow reaches its listener at most once.
        mPurchaseListener = null;
        // Ended before the listener, so the listener may launch another flow.
        flagEndAsync();

        // A flow that did not end with RESULT_OK was cancelled by the user
        int response = resultCode != Activity.RESULT_OK ? InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED
                : data == null ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        // RESULT_OK with no RESPONSE_CODE extra counts as success; RESULT_CANCELED always becomes
        // USER_CANCELED, whatever the extras hold.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            logDebug("Purchase not completed. Response: " + response);
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
            return true;
        }

        Purchase purchase;
        // Any exception while reading the data, not only JSONException, is reported as
        // IABHELPER_BAD_RESPONSE with no purchase.
        try {
            purchase = new Purchase(mPurchasingItemType,
                    data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA),
                    data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE));
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                    "Failed to parse purchase data."), null);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    /**
     * Disposes the helper now, or when the running operation ends.
     */
    public void disposeWhenFinished() {
        // While an operation runs, disposal waits for flagEndAsync.
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    /**
     * A setup post still waiting then returns early, and with the purchase listener gone,
     * handleActivityResult returns false.
     */
    private void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mPurchaseListener = null;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Only one operation at a time; its name is kept for the message of the next attempt that
     * throws.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) dispose();
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
