/*
 * Shows the settings screen: the signed-in user's name, email and avatar, the app version and,
 * when premium is enabled and the device is online, a subscription status fetched through in-app
 * billing. onCreateView binds the views and builds the model and presenter, then either fills the
 * screen at once or starts billing setup. The setup callback registers a purchases-updated
 * receiver and queries the inventory, and the inventory listener fills the screen. Taps open a
 * confirm dialog that clears downloaded files, open a sign-out dialog that also wipes stored
 * session and tab preferences and restarts at the splash screen, open the store page, or close the
 * host activity. Toast text travels through the model and the presenter back to showState.
 */
package com.syritix.muslim.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.syritix.muslim.R;
import com.syritix.muslim.ui.main.MivoMainActivity;
import com.syritix.muslim.ui.settings.mvp.MivoSettingsModel;
import com.syritix.muslim.ui.settings.mvp.MivoSettingsPresenter;
import com.syritix.muslim.ui.settings.mvp.MivoSettingsPresenterImpl;
import com.syritix.muslim.ui.settings.mvp.MivoSettingsView;
import com.syritix.muslim.ui.splash.MivoSplashActivity;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.common.MivoConnectivity;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;
import com.syritix.muslim.util.common.inapp.IabBroadcastReceiver;
import com.syritix.muslim.util.common.inapp.IabHelper;
import com.syritix.muslim.util.common.inapp.IabResult;
import com.syritix.muslim.util.common.inapp.Inventory;
import com.syritix.muslim.util.common.inapp.Purchase;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Fragment settings of apps
 * Main component
 * Interactor : presenter
 * view : view
 * entity : model
 */
public class MivoSettingsFragment extends Fragment implements MivoSettingsView,
        IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Tag used for every Crashlytics log line written here.
     */
    private static final String TAG = "MivoSettingsFragment";

    /**
     * Static, so it is shared by all instances; it is set in initPurchase and set to null in
     * onDestroyHelper, and the billing callbacks check for null so they stop after disposal.
     */
    private static IabHelper mHelper;
    /**
     * Product id looked up in the queried inventory; a purchase under this id marks the user as
     * subscribed.
     */
    private static final String SKU_SUBCRIBE = "test_premium";


    /**
     * These fields are filled by the generated view binder during onCreateView and are null before
     * that.
     */
    @Bind(R.id.back_pengaturan) ImageButton btnBack;
    @Bind(R.id.img_profile) CircleImageView profileImg;
    @Bind(R.id.txt_title_premium) TextView titlePremium;
    @Bind(R.id.layout_title_premium) LinearLayout layoutPremium;
    @Bind(R.id.txt_name_profile) TextView nameProfile;
    @Bind(R.id.txt_email_profile) TextView emailProfile;
    @Bind(R.id.txt_delete_premium) TextView txtPremium;
    @Bind(R.id.txt_version_profile) TextView versionProfile;
    @Bind(R.id.layout_content) RelativeLayout settingsContentLayout;
    @Bind(R.id.layout_profile3) RelativeLayout layoutKeluar;
    @Bind(R.id.layout_offline) RelativeLayout layoutClearData;
    @Bind(R.id.layout_tentang2) RelativeLayout layoutRating;

    /**
     * Host activity, set in onAttach and used as the Context for preferences, resources, dialogs
     * and receivers throughout.
     */
    private MivoSettingsActivity mivoSettingsActivity;

    /**
     * Holds the toast text and the subscription flag; created in onCreateView, and doRetrieveModel
     * throws if it is read earlier.
     */
    private MivoSettingsModel model;
    private MivoSettingsPresenter presenter;
    /**
     * The most recently built dialog; each dialog method replaces it before showing.
     */
    private MaterialDialog dialogAlert;
    /**
     * Set only after billing setup succeeds, so it stays null on the offline or non-premium path.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Root of the inflated layout, used as the Snackbar anchor in showToast.
     */
    private View view;


    @Override
    public void onAttach(Activity activity)
    {
        // The cast fails with ClassCastException if the fragment is attached to any other activity
        // type.
        mivoSettingsActivity = (MivoSettingsActivity)activity;
        super.onAttach(activity);
    }

    /**
     * Splits on single spaces and uppercases the first character of each word, e.g. "test premium"
     * gives "Test " then "Premium ", trimmed to "Test Premium". Every word must be non-empty,
     * since charAt(0) is read; an empty input or two spaces in a row make that call throw.
     */
    public static String toTitleCase(String givenString)
    {
        String[] arr = givenString.split(" ");
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < arr.length; i++)
        {
            sb.append(Character.toUpperCase(arr[i].charAt(0)))
                    .append(arr[i].substring(1)).append(" ");
        }
        // Trimming drops the space appended after the last word.
        return sb.toString().trim();
    }

    /**
     * Each preference is read once for the null check and again for the value; a null value leaves
     * the current text of that view unchanged.
     */
    public void setupProfile()
    {
        if(MivoPreferenceManager.getAsString(mivoSettingsActivity,MivoConstant.MIVO_USERNAME_USER_LOGIN,false) !=null)
        {
            nameProfile.setText(MivoPreferenceManager.getAsString(mivoSettingsActivity,MivoConstant.MIVO_USERNAME_USER_LOGIN,false));
        }
        if(MivoPreferenceManager.getAsString(mivoSettingsActivity,MivoConstant.MIVO_EMAIL_USER_LOGIN,false) !=null)
        {
            emailProfile.setText(MivoPreferenceManager.getAsString(mivoSettingsActivity,MivoConstant.MIVO_EMAIL_USER_LOGIN,false));
        }
        if(MivoPreferenceManager.getAsString(mivoSettingsActivity,MivoConstant.MIVO_AVATAR_USER_LOGIN,false) !=null)
        {
            // The bundled avatar drawable is shown while the saved URL loads.
            Picasso.with(mivoSettingsActivity).load(MivoPreferenceManager.getAsString(mivoSettingsActivity,
                    MivoConstant.MIVO_AVATAR_USER_LOGIN,false)).placeholder(mivoSettingsActivity.getResources().
                    getDrawable(R.drawable.ic_avatar)).into(profileImg);
        }
        else {
            // With no saved avatar URL, the bundled drawable is loaded straight into the image
            // view.
            Picasso.with(mivoSettingsActivity).load(R.drawable.ic_avatar).into(profileImg);
        }
    }

    /**
     * onClick back button
     * close settings fragment
     */
    @OnClick(R.id.back_pengaturan)
    public void onClickBtnBack()
    {
        // Finishing the host activity also removes this fragment.
        mivoSettingsActivity.finish();
    }

    /**
     * onClick keluar
     */
    @OnClick(R.id.layout_profile3)
    public void onClickKeluar()
    {
        dialogKeluar();
    }

    /**
     * dialog untuk clear data
     * dan delete data untuk downloader
     */
    private void dialogClearData()
    {
        // On confirm, deletes the direct entries of the mivomuslim folder in external storage,
        // stops any running download, resets the download preferences and reports the result as a
        // toast. File.delete leaves a non-empty subdirectory in place.
        dialogAlert = new MaterialDialog.Builder(mivoSettingsActivity)
                .content(mivoSettingsActivity.getResources().getString(R.string.msg_clear_data))
                .positiveText(mivoSettingsActivity.getResources().getString(R.string.title_clear_data))
                .negativeText(mivoSettingsActivity.getResources().getString(R.string.title_clear_data_negative))
                .cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        File dir = new File(Environment
                                .getExternalStorageDirectory() + "/mivomuslim/");
                        if (dir.isDirectory())
                        {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++)
                            {
                                new File(dir, children[i]).delete();
                            }


                            try {
                                // The notification with id 0 and the download task are cancelled
                                // only when the notify manager exists; any exception is logged
                                // rather than rethrown, so the preference reset below still runs.
                                if(MivoMainActivity.mNotifyManager!=null)
                                {
                                    MivoMainActivity.mNotifyManager.cancel(0);
                                    MivoMainActivity.downloadVideoTask.cancel(true);
                                }
                            }
                            catch (Exception e)
                            {
                                Crashlytics.log(Log.ERROR,TAG,e.getMessage());
                            }


                            // Marks no download as active, forgets the current video and sets the
                            // tab marker to "clear".
                            MivoPreferenceManager.saveAsString(mivoSettingsActivity,MivoConstant.MIVO_DOWNLOAD_STATE,"false");
                            MivoPreferenceManager.removeString(mivoSettingsActivity,MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD);
                            MivoPreferenceManager.saveAsString(mivoSettingsActivity,MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD,"clear");
                            // The message is stored in the model and TOAST is handed to the
                            // presenter; showState(TOAST) shows the model's message as a Snackbar.
                            doRetrieveModel().setToastMessage(mivoSettingsActivity.getResources().
                                    getString(R.string.title_success_delete_data));
                            presenter.presentState(ViewState.TOAST);
                        }
                        else
                        {
                            // When the folder does not exist, nothing is deleted or reset and a
                            // failure message is shown instead.
                            doRetrieveModel().setToastMessage(mivoSettingsActivity.getResources().
                                    getString(R.string.title_gagal_delete_data));
                            presenter.presentState(ViewState.TOAST);
                        }
                        // Hides the dialog and then dismisses it, the same in both callbacks.
                        dialog.hide();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.hide();
                        dialog.dismiss();
                    }
                }).build();

        dialogAlert.show();
    }

    /**
     * dialog untuk revokasi data
     */
    private void dialogKeluar()
    {
        // On confirm, closes the dialog first and then signs out: it deletes downloaded files,
        // stops any download, removes session, tab and playback preferences and restarts at the
        // splash screen in a new task.
        dialogAlert = new MaterialDialog.Builder(mivoSettingsActivity)
                .content(mivoSettingsActivity.getResources().getString(R.string.msg_keluar))
                .positiveText(mivoSettingsActivity.getResources().getString(R.string.title_keluar))
                .negativeText(mivoSettingsActivity.getResources().getString(R.string.title_keluar_negative))
                .cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.hide();
                        dialog.dismiss();

                        File dir = new File(Environment
                                .getExternalStorageDirectory() + "/mivomuslim/");
                        if (dir.isDirectory())
                        {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++)
                            {
                                new File(dir,children[i]).delete();
                            }
                        }


                        // Any exception from cancelling the notification or the download task is
                        // logged, and sign-out goes on to the preference removal.
                        try {
                            MivoMainActivity.mNotifyManager.cancel(0);
                            MivoMainActivity.downloadVideoTask.cancel(true);
                        }
                        catch (Exception e)
                        {
                            Crashlytics.log(Log.ERROR,TAG,e.getMessage());
                        }



                        // Clears tab, playback and download state so the next session starts
                        // without them.
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_SHARE_STATUS);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_TAB_LIST);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_TAB_COUNTER);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_TAB_NEXT_SELECTED_NAME);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_TAB_COLOR);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_VIDEO_FINISH_STATE);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_POSITION_VIDEO_PLAY);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_DOWNLOAD_STATE);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_RETRY_DOWNLOAD);

                        // Removes the login identity keys, the same keys setupProfile reads.
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_ID_USER_LOGIN);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_USERNAME_USER_LOGIN);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_EMAIL_USER_LOGIN);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_AVATAR_USER_LOGIN);

                        // Removes the stored auth tokens and the push notification id.
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_AUTH_TOKEN_LOGIN);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_WMS_AUTH);
                        MivoPreferenceManager.removeString(mivoSettingsActivity, MivoConstant.MIVO_PUSH_NOTIF_ID);


                        // NEW_TASK together with CLEAR_TASK drops every existing activity, so Back
                        // cannot return to a signed-in screen.
                        Intent i = new Intent(mivoSettingsActivity, MivoSplashActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        mivoSettingsActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        mivoSettingsActivity.finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.hide();
                        dialog.dismiss();
                    }
                }).build();

        dialogAlert.show();
    }

    @OnClick(R.id.layout_offline)
    public void onClickClearData()
    {
        dialogClearData();
    }

    @OnClick(R.id.layout_tentang2)
    public void onClickRating()
    {
        Uri uri = Uri.parse("market://details?id=" + mivoSettingsActivity.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
            mivoSettingsActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mivoSettingsActivity, mivoSettingsActivity.getResources().getString(R.string.unable_open_playstore),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout params.
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding has to come before any use of the view fields below.
        ButterKnife.bind(this, view);
        FacebookSdk.sdkInitialize(getContext());
        model = new MivoSettingsModel();
        presenter = new MivoSettingsPresenterImpl(this);

        // Writes "true" under MIVO_SETTINGS each time the view is created.
        MivoPreferenceManager.saveAsString(mivoSettingsActivity,MivoConstant.MIVO_SETTINGS,"true");
        // When premium is enabled and the device is online, the screen is filled later by the
        // inventory listener; otherwise the premium flag is saved as "false", the premium section
        // is hidden, and the profile and version are filled now.
        if(MivoAPISetting.PREMIUM && MivoConnectivity.isConnected())
        {
            initPurchase();
        }
        else
        {
            MivoPreferenceManager.saveAsString(mivoSettingsActivity,MivoConstant.MIVO_PREMIUM_USER,"false");
            titlePremium.setVisibility(View.GONE);
            layoutPremium.setVisibility(View.GONE);
            setupProfile();
            // The version template is formatted with app_version and then parsed as HTML.
            versionProfile.setText(Html.fromHtml(String.format(mivoSettingsActivity.getResources().getString(R.string.version),
                    mivoSettingsActivity.getResources().getString(R.string.app_version))));
        }



        return view;
    }

    public void initPurchase()
    {

        // Creates the helper with the configured public key and starts asynchronous setup;
        // everything after that runs in the setup callback.
        Crashlytics.log(Log.INFO, TAG, "Creating IAB helper.");
        mHelper = new IabHelper(mivoSettingsActivity, MivoAPISetting.base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        Crashlytics.log(Log.INFO, TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Crashlytics.log(Log.INFO, TAG, "Setup finished.");

                // On a failed setup, the result is logged and the method returns without
                // registering the receiver or querying the inventory.
                if (!result.isSuccess()) {

                    Crashlytics.log(Log.ERROR, TAG, "Problem setting up in-app billing: " + result);

                    return;
                }


                // The helper may have been disposed by onDestroyHelper while setup was still
                // running.
                if (mHelper == null) return;


                // The receiver listens for purchase updates and calls receivedBroadcast, which
                // queries the inventory again.
                mBroadcastReceiver = new IabBroadcastReceiver(MivoSettingsFragment.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                mivoSettingsActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);


                Crashlytics.log(Log.INFO, TAG, "Setup successful. Querying inventory.");
                try {

                    // The query starts only when setup is done and no other async billing call is
                    // running; a concurrent call that slips through is caught and logged.
                    if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }

                } catch (IabHelper.IabAsyncInProgressException e) {

                    Crashlytics.log(Log.ERROR, TAG, "Error querying inventory. Another async operation in progress.");

                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(MivoAPISetting.PREMIUM && MivoConnectivity.isConnected())
        {
            onDestroyHelper();
        }
    }

    /**
     * disposeWhenFinished lets a pending async call complete before release; setting the helper to
     * null makes the setup and inventory callbacks return early.
     */
    public void onDestroyHelper()
    {

        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
        if (mBroadcastReceiver != null) {
            mivoSettingsActivity.unregisterReceiver(mBroadcastReceiver);
        }

    }

    //check subscription
    //onQueryInventoryFinishedListener
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            Crashlytics.log(Log.INFO, TAG, "Query inventory finished.");

            // The helper may have been disposed while the query was in flight.
            if (mHelper == null)
                return;


            if (result.isFailure()) {
                Crashlytics.log(Log.ERROR, TAG, "Failed to query inventory: " + result);
                return;
            }

            Crashlytics.log(Log.INFO, TAG, "Query inventory was successful.");


            // Subscribed means the inventory holds a purchase for the SKU_SUBCRIBE id.
            Purchase premiumPurchase = inventory.getPurchase(SKU_SUBCRIBE);
            doRetrieveModel().setmIsSubscribe(premiumPurchase != null && premiumPurchase != null);
            Crashlytics.log(Log.INFO, TAG, "User is " + (doRetrieveModel().ismIsSubscribe() ? "PREMIUM" : "NOT PREMIUM"));


            // Stays empty when there is no purchase; it is only shown in the subscribed branch.
            String SKU = "";
            if(premiumPurchase != null)
            {
                Crashlytics.log(Log.INFO, TAG, "Signature: " + premiumPurchase.getSignature());
                Crashlytics.log(Log.INFO, TAG, "Developer payload: " + premiumPurchase.getDeveloperPayload());
                Crashlytics.log(Log.INFO, TAG, "Item Type: " + premiumPurchase.getItemType());
                Crashlytics.log(Log.INFO, TAG, "Order ID: " + premiumPurchase.getOrderId());
                Crashlytics.log(Log.INFO, TAG, "Package name: " + premiumPurchase.getPackageName());
                Crashlytics.log(Log.INFO, TAG, "SKU: " + premiumPurchase.getSku());
                Crashlytics.log(Log.INFO, TAG, "Purchase State: " + premiumPurchase.getPurchaseState());

                // Underscores become spaces before title-casing, e.g. "test_premium" becomes "test
                // premium" and then "Test Premium".
                SKU = toTitleCase(premiumPurchase.getSku().replace('_',' '));
            }


            if(doRetrieveModel().ismIsSubscribe())
            {
                MivoPreferenceManager.saveAsString(mivoSettingsActivity,MivoConstant.MIVO_PREMIUM_USER,"true");
                // The SKU text is inserted into the subscription template, which is parsed as
                // HTML.
                txtPremium.setText(Html.fromHtml(String.format(mivoSettingsActivity.getResources().
                        getString(R.string.berlangganan_premium),SKU)));
                titlePremium.setVisibility(View.VISIBLE);
                layoutPremium.setVisibility(View.VISIBLE);

            }
            else
            {
                MivoPreferenceManager.saveAsString(mivoSettingsActivity,MivoConstant.MIVO_PREMIUM_USER,"false");
                titlePremium.setVisibility(View.GONE);
                layoutPremium.setVisibility(View.GONE);
            }
            // Profile and version are filled in both branches, matching the offline path in
            // onCreateView.
            setupProfile();
            versionProfile.setText(Html.fromHtml(String.format(mivoSettingsActivity.getResources()
                    .getString(R.string.version),mivoSettingsActivity.getResources().
                    getString(R.string.app_version))));

            Crashlytics.log(Log.INFO, TAG, "Initial premium user is finished");

        }


    };







    // Purchases changed: query the inventory again
    @Override
    public void receivedBroadcast() {

        // Queries again with the same listener, so a purchase change updates the premium section
        // and the saved flag.
        Crashlytics.log(Log.INFO, TAG, "Received broadcast notification. Querying inventory.");
        try {

            if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }

        } catch (IabHelper.IabAsyncInProgressException e) {

            Crashlytics.log(Log.ERROR, TAG, "Error querying inventory. Another async operation in progress.");
        }
    }


    @Override
    public MivoSettingsModel doRetrieveModel() {
        if(model == null)
            throw new NullPointerException("model is null");
        return model;
    }

    @Override
    public void showState(ViewState state) {
        // TOAST shows the model's message; IDLE and LOADING go to showProgressBar.
        switch (state) {
            case IDLE:
                showProgressBar(false);
                break;
            case LOADING:
                showProgressBar(true);
                break;
            case TOAST:
                showToast();
                break;
        }
    }

    private void showProgressBar(boolean b) {
        //TODO: Add progressBar here
    }

    private void showToast() {
        // A null or empty message shows nothing; the Snackbar needs the root view set in
        // onCreateView.
        if(doRetrieveModel().getToastMessage() != null && !doRetrieveModel().getToastMessage().equalsIgnoreCase(""))
            Snackbar.make(view, doRetrieveModel().getToastMessage(), Snackbar.LENGTH_LONG).show();
    }

}
