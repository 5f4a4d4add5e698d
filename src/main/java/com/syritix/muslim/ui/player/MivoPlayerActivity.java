/*
 * Hosts the player screen and runs an in-app subscription check and purchase flow alongside its
 * presenter. onCreate builds the model and presenter, then, when premium is enabled and the device
 * is online, creates the billing helper, whose setup callback registers a purchases-updated
 * receiver and queries inventory. The inventory listener writes the premium flag to preferences.
 * The purchase listener, on success for the subscription SKU, sets that flag and the model, tells
 * the presenter, and relaunches the activity with the same intent. The helper is held in a static
 * field, and the setup, inventory and purchase callbacks return early once onDestroyHelper has set
 * it to null.
 */
package com.syritix.muslim.ui.player;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.syritix.muslim.R;
import com.syritix.muslim.ui.player.mvp.MivoPlayerModel;
import com.syritix.muslim.ui.player.mvp.MivoPlayerPresenter;
import com.syritix.muslim.ui.player.mvp.MivoPlayerPresenterImpl;
import com.syritix.muslim.ui.player.mvp.MivoPlayerView;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.common.MivoConnectivity;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;
import com.syritix.muslim.util.common.inapp.IabBroadcastReceiver;
import com.syritix.muslim.util.common.inapp.IabHelper;
import com.syritix.muslim.util.common.inapp.IabResult;
import com.syritix.muslim.util.common.inapp.Inventory;
import com.syritix.muslim.util.common.inapp.Purchase;

public class MivoPlayerActivity extends AppCompatActivity implements MivoPlayerView, IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Created in onCreate; until then doRetrieveModel throws instead of returning it.
     */
    public MivoPlayerModel model;
    private MivoPlayerPresenter presenter;
    private String TAG = "MivoPlayerActivity";

    // billing implemented
    static private IabHelper mHelper;
    /**
     * Assigned only inside a successful setup callback, so it stays null when billing never
     * finished setting up.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Premium state from the last inventory query or successful purchase; it is mirrored to
     * preferences under MIVO_PREMIUM_USER as the text "true" or "false".
     */
    private boolean mIsSubscribe = false;
    private static String base64EncodedPublicKey = MivoAPISetting.base64EncodedPublicKey;
    private static final String SKU_SUBCRIBE = "test_premium";
    /**
     * Developer payload: set to the stored login token before a purchase, then overwritten by
     * verifyDeveloperPayload with the payload carried on a returned purchase.
     */
    private static String PAYLOAD;
    /**
     * Request code for the purchase screen, parsed from the stored user id; the purchase result
     * comes back to onActivityResult with this same code.
     */
    private static int RC_REQUEST;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after queryInventoryAsync completes, whether started from the initial setup or from
        // a purchases-updated broadcast.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Toast.makeText(getApplicationContext(), "Failed to query inventory: " + result,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            Crashlytics.log(Log.INFO, TAG, "Query inventory was successful.");

            // Do we have the premium upgrade?
            Purchase sub = inventory.getPurchase(SKU_SUBCRIBE);
            // Presence of a purchase for SKU_SUBCRIBE decides the flag, since the payload check
            // accepts any purchase; the check also replaces PAYLOAD as a side effect.
            mIsSubscribe = (sub != null && verifyDeveloperPayload(sub));
            Crashlytics.log(Log.INFO, TAG, "User is " + (mIsSubscribe ? "PREMIUM" : "NOT PREMIUM"));

            if (sub != null) {
                // The field logging is wrapped so that a failure reading any purchase detail only
                // logs an error and the premium flag below is still saved.
                try {
                    Crashlytics.log(Log.INFO, TAG, "Signature: " + sub.getSignature());
                    Crashlytics.log(Log.INFO, TAG, "Item Type: " + sub.getItemType());
                    Crashlytics.log(Log.INFO, TAG, "Order ID: " + sub.getOrderId());
                    Crashlytics.log(Log.INFO, TAG, "Package name: " + sub.getPackageName());
                    Crashlytics.log(Log.INFO, TAG, "SKU: " + sub.getSku());
                    Crashlytics.log(Log.INFO, TAG, "Purchase State: " + sub.getPurchaseState());
                } catch (Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, "Error get user premium");
                }
            }

            // The flag is rewritten on every query, so once the inventory no longer holds the
            // subscription it goes back to "false".
            if (mIsSubscribe) {
                MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_PREMIUM_USER, "true");
            } else {
                MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_PREMIUM_USER, "false");
            }
            Crashlytics.log(Log.INFO, TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Invoked by the helper from handleActivityResult once the purchase screen returns to
        // onActivityResult.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Any failed result ends here silently, leaving the premium flag and model untouched.
            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Toast.makeText(getApplicationContext(), "Error purchasing. Authenticity verification failed.",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            Crashlytics.log(Log.INFO, TAG, "Purchase successful.");

            // Only the subscription SKU takes the post-purchase path; a purchase of any other SKU
            // passes the checks but changes nothing.
            if (purchase.getSku().equals(SKU_SUBCRIBE)) {
                Crashlytics.log(Log.INFO, TAG, "Mivo premium subscription purchased.");

                Toast.makeText(getApplicationContext(), "Terimakasih telah berlangganan mivo premium!",
                        Toast.LENGTH_SHORT).show();

                mIsSubscribe = true;
                MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_PREMIUM_USER, "true");

                // The model receives the stored login token and a period id of 5 before the
                // presenter is told to show the post-purchase state.
                doRetrieveModel().setTokenUser(
                        MivoPreferenceManager.getAsString(getApplicationContext(),
                                MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
                doRetrieveModel().setPeriodId(5);

                presenter.presentState(MivoPlayerView.ViewState.POST_PURCHASE);

                // The relaunch reuses the current intent; the position is written back through
                // string concatenation, so a missing extra becomes the text "null", and
                // switch_download is set to "false".
                String position = getIntent().getStringExtra("video_position");
                getIntent().putExtra("video_position", "" + position);
                getIntent().putExtra("switch_download", "false");

                // Starting a fresh instance with that intent and finishing this one rebuilds the
                // screen after the purchase.
                startActivity(getIntent());
                finish();
            }

        }
    };

    @Override
    public MivoPlayerModel doRetrieveModel() {
        // Failing loudly here means a call before onCreate surfaces at once rather than as a later
        // null dereference.
        if (model == null) {
            throw new NullPointerException("model is null");
        }
        return model;
    }

    @Override
    public void showState(MivoPlayerView.ViewState state) {

    }

    @OnClick(R.id.btn_lanjut_premium)
    public void onClickPurchasePremium() {
        // The outer catch logs anything else, for example a NumberFormatException when the stored
        // user id is not numeric, or a NullPointerException when billing was never initialised and
        // mHelper is null.
        try {
            if (mHelper.subscriptionsSupported()) {
                PAYLOAD = MivoPreferenceManager.getAsString(getApplicationContext(),
                        MivoConstant.MIVO_TOKEN_USER_LOGIN, false);
                RC_REQUEST = Integer.parseInt(MivoPreferenceManager.getAsString(getApplicationContext(),
                        MivoConstant.MIVO_ID_USER_LOGIN, false));
                Crashlytics.log(Log.INFO, TAG, "Launching purchase flow for gas subscription.");
                try {
                    // Passing "subs" starts a subscription purchase; its result travels through
                    // onActivityResult and then mPurchaseFinishedListener.
                    mHelper.launchPurchaseFlow(MivoPlayerActivity.this, SKU_SUBCRIBE, "subs",
                            null, RC_REQUEST, mPurchaseFinishedListener, PAYLOAD);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error launching purchase flow. Another async operation in progress.",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Subscriptions not supported on your device yet. Sorry!",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * Stores the developer payload of a purchase; every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        PAYLOAD = p.getDeveloperPayload();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Results go to the helper first; default handling runs only when the helper is absent or
        // does not claim the request.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Running out of memory while inflating the layout is caught and printed, and startup
        // continues.
        try {
            setContentView(R.layout.activity_player);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Binding after setContentView lets the generated binder find btn_lanjut_premium and
        // attach onClickPurchasePremium to it.
        ButterKnife.bind(this);

        model = new MivoPlayerModel();
        presenter = new MivoPlayerPresenterImpl(this);

        // billing implemented
        if (MivoAPISetting.PREMIUM && MivoConnectivity.isConnected()) {
            try {
                initPurchase();
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }
        } else {
            MivoPreferenceManager.saveAsString(getApplicationContext(),
                    MivoConstant.MIVO_PREMIUM_USER, "false");
        }

        // MIVO_PLAYER is stored as "true" on every creation, whatever the billing outcome.
        MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_PLAYER, "true");

    }

    public void initPurchase() {
        // Create the helper, passing it our context and the public key
        // to verify signatures with
        Crashlytics.log(Log.INFO, TAG, "Creating IAB helper.");
        mHelper = new IabHelper(MivoPlayerActivity.this, base64EncodedPublicKey);

        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Crashlytics.log(Log.INFO, TAG, "Starting setup.");

        // Setup is asynchronous; the receiver registration and inventory query happen only inside
        // this callback, after a successful result.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    Toast.makeText(getApplicationContext(), "Problem setting up in-app billing: " + result,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Register for broadcast messages about updated purchases.
                mBroadcastReceiver = new IabBroadcastReceiver(MivoPlayerActivity.this);
                // When purchases change, the receiver calls receivedBroadcast on this activity,
                // which queries inventory again.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Crashlytics.log(Log.INFO, TAG, "Setup successful. Querying inventory.");
                try {
                    // The guard skips the query while another helper call is running; the catch
                    // covers one starting between the check and the call.
                    if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error querying inventory. Another async operation in progress.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // billing implemented
        if (MivoAPISetting.PREMIUM && MivoConnectivity.isConnected()) {
            try {
                onDestroyHelper();
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }
        }
    }

    /**
     * disposeWhenFinished lets a running async operation complete before release; nulling the
     * field afterwards makes pending callbacks return early.
     */
    public void onDestroyHelper() {
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
        // The receiver exists only when setup succeeded, hence its own null check separate from
        // the helper's.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            // A query starts only when setup is done and no other helper call is running, so a
            // broadcast arriving during a purchase does not trigger one.
            if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            Toast.makeText(getApplicationContext(),
                    "Error querying inventory. Another async operation in progress.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
