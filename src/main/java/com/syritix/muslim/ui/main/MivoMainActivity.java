/*
 * Runs the main screen: a toolbar, a navigation drawer, a search view and one tab per video
 * category. onCreate binds the views and then either passes LOAD_CATEGORY to the presenter when
 * online, or rebuilds the categories from JSON saved in preferences when offline. showState
 * renders the view states: SHOW_CATEGORY builds the tabs and fragments, saves the list for offline
 * use and colours the bars from the first category, and onTabSelected repeats the colouring for
 * each later tab. When MivoAPISetting.PREMIUM is set and the device is online, in-app billing is
 * set up asynchronously, and the inventory result decides the premium tag and then fills the
 * profile. Public static fields such as categoryDatas, titleTab, inBackground and mAnalytics carry
 * state beyond a single instance.
 */
package com.syritix.muslim.ui.main;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.syritix.muslim.R;
import com.syritix.muslim.gcm.MivoGCMRegistrationIntentService;
import com.syritix.muslim.ui.main.adapter.MivoTabsAdapter;
import com.syritix.muslim.ui.main.mvp.MivoMainModel;
import com.syritix.muslim.ui.main.mvp.MivoMainPresenter;
import com.syritix.muslim.ui.main.mvp.MivoMainPresenterImpl;
import com.syritix.muslim.ui.main.mvp.MivoMainView;
import com.syritix.muslim.ui.settings.MivoSettingsActivity;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.api.main.MivoCategoryResponseModel;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.common.MivoAnswerKit;
import com.syritix.muslim.util.common.MivoConnectivity;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoGoogleAnalytic;
import com.syritix.muslim.util.common.MivoPreferenceManager;
import com.syritix.muslim.util.common.inapp.IabBroadcastReceiver;
import com.syritix.muslim.util.common.inapp.IabHelper;
import com.syritix.muslim.util.common.inapp.IabResult;
import com.syritix.muslim.util.common.inapp.Inventory;
import com.syritix.muslim.util.common.inapp.Purchase;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MivoMainActivity extends AppCompatActivity  implements MivoNavFragment.FragmentDrawerListener, MivoMainView,
        TabLayout.OnTabSelectedListener, IabBroadcastReceiver.IabBroadcastListener{

    private static String TAG = MivoMainActivity.class.getSimpleName();

    /**
     * Request code matched in onRequestPermissionsResult, where the result is handed to the first
     * tab's fragment.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Set to true in onCreate and onResume, and to false in onPause, onStop and onDestroy.
     */
    public static boolean inBackground = false;

    public static ArrayList<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> videoDownload = new ArrayList<>();
    public static ArrayList<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> videoDownloadTemp = new ArrayList<>();
    public static ArrayList<MivoVideoByCategoryResponseModel.MivoVideoByCategoryData> videoTempDataPagination = new ArrayList<>();
    /**
     * SHOW_CATEGORY clears this list and adds the categories shown.
     */
    public static ArrayList<MivoCategoryResponseModel.MivoCategoryData> categoryDatas= new ArrayList<>();
    public static int countVideoDownload = -1;

    /**
     * Filled by ButterKnife.bind in onCreate and set to null by ButterKnife.unbind in onDestroy.
     * Several methods re-fetch a field with findViewById when it is null.
     */
    @Bind(R.id.toolbar)         Toolbar toolbar;
    @Bind(R.id.drawer_layout)   DrawerLayout mDrawerLayout;
    @Bind(R.id.viewpager)       ViewPager viewPager;
    @Bind(R.id.appbar)          AppBarLayout appBarLayout;
    @Bind(R.id.tabs)            TabLayout tabLayout;

    @Bind(R.id.nav_username)    TextView navUsername;
    @Bind(R.id.nav_email)       TextView navEmail;
    @Bind(R.id.avatar_navheader)CircleImageView avatar;
    @Bind(R.id.layout_feedback)     LinearLayout feedbackLayout;
    @Bind(R.id.layout_setting)      LinearLayout settingLayout;

    @Bind(R.id.layout_error) RelativeLayout errorLayout;
    @Bind(R.id.frame_loading_top) RelativeLayout progressBar;
    /**
     * A Button whose background is swapped for a frame animation each time showProgressbar(true)
     * runs.
     */
    @Bind(R.id.img_loading_top)   Button progressImg;

    @Bind(R.id.search_video_btn)    ImageButton searchVideoButton;
    @Bind(R.id.nav_tag_premium)     ImageView navTagPremium;

    /**
     * Created in onCreate. doRetrieveModel throws if it is called before that.
     */
    private MivoMainModel model;
    private MivoMainPresenter presenter;
    private MivoAnswerKit mivoAnswerKit;

    public static NotificationManager mNotifyManager;
    public static NotificationCompat.Builder mBuilder;

    private MivoTabsAdapter adapter;
    private MivoNavFragment navDrawer;
    private MaterialSearchView searchView;
    public static boolean isSwitchDownload = false;
    public static MivoMainFragment.DownloadFileFromURL downloadVideoTask;
    public static boolean verifyDownload = false;

    /**
     * Holds the first category's name after SHOW_CATEGORY, then the name of each tab the user
     * selects.
     */
    public static String titleTab;
    /**
     * Request code for the Play services error dialog. onActivityResult does not match it, so its
     * result goes to the superclass.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static boolean isSearchVideo = false;

    // The helper object
    private static IabHelper mHelper;
    /**
     * Product id looked up in the inventory. A purchase for it is what marks the user as premium.
     */
    private static final String SKU_SUBCRIBE = "test_premium";
    /**
     * Created only after billing setup succeeds, registered for purchase-update broadcasts, and
     * unregistered in onDestroyHelper.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Static, so one tracker object is kept across instances. It is created lazily and
     * re-initialised in both onCreate and onResume.
     */
    public static MivoGoogleAnalytic mAnalytics;

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Crashlytics.log(Log.INFO, TAG, "Received broadcast notification. Querying inventory.");
        // The query is skipped while setup is unfinished or another async billing call is running.
        // queryInventoryAsync can still throw IabAsyncInProgressException, which is caught and
        // only logged.
        try {
            if(mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            Crashlytics.log(Log.ERROR, TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Turns the inventory result into the model's subscribe flag, then the stored premium
        // string, the premium tag's visibility and the profile header.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Crashlytics.log(Log.INFO, TAG, "Query inventory finished.");
            // mHelper is null once onDestroyHelper has disposed it while the query was running, so
            // nothing is touched.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Crashlytics.log(Log.ERROR, TAG, "Failed to query inventory: " + result);

                // On failure, the stored premium flag and the tag keep whatever they showed
                // before.
                return;
            }

            Crashlytics.log(Log.INFO, TAG, "Query inventory was successful.");

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase(SKU_SUBCRIBE);
            // Example: if the inventory holds a test_premium purchase, the flag is true, "true" is
            // saved and the tag is shown. With no purchase, the flag is false, "false" is saved
            // and the tag is set to GONE.
            doRetrieveModel().setmIsSubscribe(premiumPurchase != null);

            Crashlytics.log(Log.INFO, TAG, "User is " +
                    (doRetrieveModel().ismIsSubscribe() ? "PREMIUM" : "NOT PREMIUM"));
            if(premiumPurchase != null) {
                Crashlytics.log(Log.INFO, TAG, "Signature: " + premiumPurchase.getSignature());
                Crashlytics.log(Log.INFO, TAG, "Developer payload: " + premiumPurchase.getDeveloperPayload());
                Crashlytics.log(Log.INFO, TAG, "Item Type: " + premiumPurchase.getItemType());
                Crashlytics.log(Log.INFO, TAG, "Order ID: " + premiumPurchase.getOrderId());
                Crashlytics.log(Log.INFO, TAG, "Package name: " + premiumPurchase.getPackageName());
                Crashlytics.log(Log.INFO, TAG, "SKU: " + premiumPurchase.getSku());
                Crashlytics.log(Log.INFO, TAG, "Purchase State: " + premiumPurchase.getPurchaseState());
            }
            if(doRetrieveModel().ismIsSubscribe()) {
                MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_PREMIUM_USER, "true");

                // The field may already be null after unbind, so it is looked up again. If the
                // view is still missing, the visibility change is skipped.
                if(navTagPremium == null) navTagPremium = (ImageView)findViewById(R.id.nav_tag_premium);
                if(navTagPremium != null) navTagPremium.setVisibility(View.VISIBLE);
            }
            else {
                MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_PREMIUM_USER, "false");

                if(navTagPremium == null) navTagPremium = (ImageView)findViewById(R.id.nav_tag_premium);
                if(navTagPremium != null) navTagPremium.setVisibility(View.GONE);
            }

            // update profile
            setupProfile();
            Crashlytics.log(Log.INFO, TAG, "Initial premium user is finished");
        }
    };

    //Button
    @OnClick(R.id.nav_email)
    public void onClickEmail(){
        // onClickEmail, onClickUsername, onClickAvatar and onClickSettingLayout all open
        // MivoSettingsActivity with the same fade transition.
        Intent i = new Intent(getApplicationContext(), MivoSettingsActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick(R.id.nav_username)
    public void onClickUsername(){
        Intent i = new Intent(getApplicationContext(), MivoSettingsActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick(R.id.avatar_navheader)
    public void onClickAvatar(){
        Intent i = new Intent(getApplicationContext(), MivoSettingsActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick(R.id.search_video_btn)
    public void onClickBtnSearch(){
        // The toolbar search button hands the tap to the MaterialSearchView's own click handling.
        searchView.performClick();
    }

    @OnClick(R.id.btn_error)
    public void onClickBtnError(){
        // Sets the same request parameters as the online path in onCreate before asking for the
        // categories again. The error layout is hidden first, so only a new SERVER_ERROR can show
        // it again.
        doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
        doRetrieveModel().setAppVersion(getResources().getString(R.string.app_version));
        doRetrieveModel().setAppName("muslim");

        errorLayout.setVisibility(View.GONE);
        presenter.presentState(MivoMainView.ViewState.LOAD_CATEGORY);
    }

    /**
     * The handler is empty. Because a click listener is attached, the header view is clickable,
     * and taps on it do nothing.
     */
    @OnClick(R.id.layout_header)
    public void onClickLayoutHeader(){

    }

    @OnClick(R.id.layout_feedback)
    public void onClickFeedbackLayout(){
        // The message/rfc822 type narrows the chooser to apps that handle mail. The subject reads
        // "Mivo Muslim <app_version> Feedback", using the app_version string resource.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.subject_email)});
        i.putExtra(Intent.EXTRA_SUBJECT, "Mivo Muslim " + getResources().getString(R.string.app_version) + " Feedback");
        try {
            startActivity(Intent.createChooser(i, getResources().getString(R.string.kirim_feedback_title)));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (ActivityNotFoundException ex) {
            doRetrieveModel().setToastMessage(getResources().getString(R.string.email_tdk_terinstall));
            presenter.presentState(MivoMainView.ViewState.TOAST);
        }
    }

    @OnClick(R.id.layout_setting)
    public void onClickSettingLayout(){
        Intent i = new Intent(getApplicationContext(), MivoSettingsActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Exposes the drawer layout, which is also the parent view that showToast gives to Snackbar.
     */
    public View getViewForAdapter(){
        return mDrawerLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An OutOfMemoryError during inflation is only printed, and the steps below still run.
        try {
            setContentView(R.layout.activity_main);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getResources().getString(R.string.app_name_title));
        }

        inBackground = true;

        // The model must exist before any doRetrieveModel call below. The presenter receives this
        // activity as its view.
        model = new MivoMainModel();
        presenter = new MivoMainPresenterImpl(this);
        adapter = new MivoTabsAdapter(getSupportFragmentManager());
        mivoAnswerKit = new MivoAnswerKit();

        if (mAnalytics == null) mAnalytics = new MivoGoogleAnalytic();
        mAnalytics.initTracker(this);

        // checkPlayServices either shows a fix-up dialog or finishes the activity when Play
        // services are unavailable. The registration service is started only when the check
        // passes.
        if(checkPlayServices()){
            Intent intent = new Intent(this, MivoGCMRegistrationIntentService.class);
            startService(intent);
        }

        // The drawer fragment comes from the layout. Calling setUp with the drawer layout and
        // toolbar, and registering this activity as listener, sends item taps to
        // onDrawerItemSelected.
        navDrawer = (MivoNavFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer_main);

        navDrawer.setUp(R.id.fragment_navigation_drawer_main, (DrawerLayout)findViewById(R.id.drawer_layout), toolbar);
        navDrawer.setDrawerListener(this);

        // The search view is looked up directly rather than bound. Voice search is turned off
        // here.
        searchView = (MaterialSearchView)findViewById(R.id.search_video);
        if(searchView != null) {
            searchView.setVoiceSearch(false);
            searchView.setCursorDrawable(R.drawable.custom_search_cursor);
        }

        // When online, categories come from the server. When offline, the JSON saved by
        // convertCategoryDataToJSON is parsed again; if nothing is saved, no tabs are built.
        if(MivoConnectivity.isConnected()) {
            // Token, app version and app name are set on the model before LOAD_CATEGORY is
            // requested.
            doRetrieveModel().setTokenUser(MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_TOKEN_USER_LOGIN, false));
            doRetrieveModel().setAppVersion(getResources().getString(R.string.app_version));
            doRetrieveModel().setAppName("muslim");

            presenter.presentState(MivoMainView.ViewState.LOAD_CATEGORY);
        } else {
            if (MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_TAB_LIST, false) != null) {
                try{
                    // SHOW_CATEGORY is requested only when the parsed model has data. A
                    // JSONException is printed and leaves the screen with no tabs.
                    JSONObject jsonData = new JSONObject(MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_TAB_LIST, false));
                    MivoCategoryResponseModel categoryData = new MivoCategoryResponseModel(jsonData);
                    doRetrieveModel().setCategoryResponseModel(categoryData);

                    if (doRetrieveModel().getCategoryResponseModel() != null && doRetrieveModel().getCategoryResponseModel().getData() != null) presenter.presentState(ViewState.SHOW_CATEGORY);
                 } catch (JSONException e) {
                    e.printStackTrace();
                 }
            }
        }

        // Billing runs only when PREMIUM is set and the device is online. In this path,
        // setupProfile is called later from the inventory listener.
        if(MivoAPISetting.PREMIUM && MivoConnectivity.isConnected()) {
            try {
                if(mBroadcastReceiver!=null)
                    unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
            }
            initPurchase();
        }
        else {
            // Without billing, the user is stored as not premium, the tag is hidden and the
            // profile is filled at once.
            MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_PREMIUM_USER, "false");

            navTagPremium.setVisibility(View.GONE);

            setupProfile();
        }
    }

    /**
     * Creates a new helper, assigning the static mHelper, and starts the asynchronous setup. On
     * success, the listener registers the broadcast receiver and then queries the inventory, so
     * receivedBroadcast never runs before setup is done.
     */
    public void initPurchase(){
        // Create the helper, passing it our context and the public key to verify signatures with
        Crashlytics.log(Log.INFO, TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, MivoAPISetting.base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Crashlytics.log(Log.INFO, TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Crashlytics.log(Log.INFO, TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // There was a problem.
                    Crashlytics.log(Log.ERROR, TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Register for broadcast messages about updated purchases
                // after IabHelper is set up, before querying the inventory.
                mBroadcastReceiver = new IabBroadcastReceiver(MivoMainActivity.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Crashlytics.log(Log.INFO, TAG, "Setup successful. Querying inventory.");
                try {
                    // The same guard and catch as in receivedBroadcast protect this first query.
                    if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Crashlytics.log(Log.ERROR, TAG, "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * The username and email are set only when they are saved in preferences. The avatar loads
     * from the saved URL with ic_avatar as placeholder, or falls back to ic_avatar alone. Fields
     * are looked up again because this can run from the billing callback after unbind.
     */
    public void setupProfile(){
        if(MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_USERNAME_USER_LOGIN, false)!=null) {
            if(navUsername == null) navUsername = (TextView)findViewById(R.id.nav_username);
            navUsername.setText(MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_USERNAME_USER_LOGIN, false));
        }
        if(MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_EMAIL_USER_LOGIN, false)!=null){
            if(navEmail == null) navEmail = (TextView)findViewById(R.id.nav_email);
            navEmail.setText(MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_EMAIL_USER_LOGIN, false));
        }
        if(avatar == null) avatar = (CircleImageView)findViewById(R.id.avatar_navheader);
        if(MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_AVATAR_USER_LOGIN, false)!=null) {
            Picasso.with(getApplicationContext()).load(MivoPreferenceManager.getAsString(getApplicationContext(), MivoConstant.MIVO_AVATAR_USER_LOGIN, false)).
                    placeholder(getResources().getDrawable(R.drawable.ic_avatar)).
                    into(avatar);
        }
        else {
            Picasso.with(getApplicationContext()).load(R.drawable.ic_avatar).into(avatar);
        }
    }

    @Override
    public void onBackPressed() {
        // Order of handling: an open drawer is closed first, then an open search, and only then is
        // the default back action used. If the drawer layout is not found, only the log line runs.
        DrawerLayout drawer = ((DrawerLayout)findViewById(R.id.drawer_layout));
        if(drawer != null){
            if(drawer.isDrawerOpen(GravityCompat.START)){
                drawer.closeDrawer(GravityCompat.START);
            }else if(searchView.isSearchOpen()){
                searchView.closeSearch();
            }
            else {
                super.onBackPressed();
            }
        }
        Log.i(TAG, "onBackPressed Activity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9999: voice search request
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            // Only the first recognised phrase is used. A null or empty match list, or an empty
            // phrase, leaves the query unchanged.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    searchView.setQuery(searchWrd, false);
                }
            }
            return;
        }

        // Every other request code, including PLAY_SERVICES_RESOLUTION_REQUEST, is passed to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // The drawer position is used as a tab index, and selecting that tab runs onTabSelected,
        // which does the recolouring. A position with no tab makes getTabAt return null, and the
        // resulting exception is caught and logged.
        if(searchView.isSearchOpen()) searchView.closeSearch();

        try{
            tabLayout.getTabAt(position).select();
        } catch (Exception e){
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    @Override
    public MivoMainModel doRetrieveModel() {
        // Throws an explicit NullPointerException if the model has not yet been created in
        // onCreate.
        if(model == null)
            throw new NullPointerException("model is null");

        return model;
    }

    /**
     * Writes {"data":[{"name":...,"color":...,"icon":...}, ...]} under MIVO_TAB_LIST, keeping only
     * these three fields per category. The offline path in onCreate parses this string back into a
     * MivoCategoryResponseModel.
     */
    private void convertCategoryDataToJSON(List<MivoCategoryResponseModel.MivoCategoryData> data){
        JsonObject jsonObject = new JsonObject();
        try {
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < data.size(); i++) {
                JsonObject objectData = new JsonObject();
                objectData.addProperty("name", data.get(i).getName());
                objectData.addProperty("color", data.get(i).getColor());
                objectData.addProperty("icon", data.get(i).getIcon());

                jsonArray.add(objectData);
            }
            jsonObject.add("data", jsonArray);
            String json = jsonObject.toString();
            MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_TAB_LIST, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing resets the button background to the loading animation and restarts it on every call.
     * Hiding only hides the frame around it.
     */
    public void showProgressbar(boolean show){
        if(show){
            progressImg.setBackgroundResource(R.drawable.loading_animation);
            AnimationDrawable frameAnimation =    (AnimationDrawable) progressImg.getBackground();
            frameAnimation.start();

            if(progressBar != null) progressBar.setVisibility(View.VISIBLE);
        } else {
            if(progressBar != null) progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The Snackbar appears only for a non-null, non-empty message, anchored to the drawer layout.
     */
    public void showToast(){
        if(doRetrieveModel().getToastMessage() != null &&
                !doRetrieveModel().getToastMessage().equalsIgnoreCase("")) {

            Snackbar.make(mDrawerLayout, doRetrieveModel().getToastMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showState(ViewState state) {
        switch (state) {
            case IDLE:
                showProgressbar(false);
                break;

            case LOADING:
                showProgressbar(true);
                break;

            case TOAST:
                showToast();
                break;

            case SHOW_CATEGORY:
                // IDLE is presented first so the loading indicator is hidden before the tabs are
                // built, and any visible error layout is hidden too.
                presenter.presentState(ViewState.IDLE);
                try {
                    if (errorLayout == null) errorLayout = (RelativeLayout) findViewById(R.id.layout_error);
                    if (errorLayout != null) errorLayout.setVisibility(View.GONE);
                } catch (Exception e){

                }

                if(doRetrieveModel().getCategoryResponseModel().getData() != null) {
                    try {
                        // For each category index i, one tab and one MivoMainFragment are added,
                        // so the tab position, adapter item and data index stay aligned. An
                        // exception ends the loop and keeps the tabs added so far.
                        for (int i = 0; i < doRetrieveModel().getCategoryResponseModel().getData().size(); i++) {
                            tabLayout.addTab(tabLayout.newTab().setText(doRetrieveModel().getCategoryResponseModel().getData().get(i).getName()));
                            adapter.addFragment(new MivoMainFragment(), doRetrieveModel().getCategoryResponseModel().getData().get(i).getName());
                            adapter.getItem(i).setTitle(doRetrieveModel().getCategoryResponseModel().getData().get(i).getName());
                            adapter.getItem(i).setColor(doRetrieveModel().getCategoryResponseModel().getData().get(i).getColor());
                        }
                    } catch (Exception e){

                    }
                    // The shared static list is replaced, not appended to.
                    categoryDatas.clear();
                    categoryDatas.addAll(doRetrieveModel().getCategoryResponseModel().getData());

                    // The list is saved for offline use only when online, so an offline rebuild
                    // does not rewrite the data it just read.
                    if(MivoConnectivity.isConnected()) {
                        try {
                            if (doRetrieveModel().getCategoryResponseModel() != null && doRetrieveModel().getCategoryResponseModel().getData() != null)
                                convertCategoryDataToJSON(doRetrieveModel().getCategoryResponseModel().getData());
                        } catch (Exception e) {
                            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                        }
                    }
                    if(viewPager == null) viewPager = (ViewPager) findViewById(R.id.viewpager);
                    // The adapter is attached after all fragments are added to it.
                    if(viewPager != null && adapter != null) viewPager.setAdapter(adapter);

                    navDrawer.addNavList(doRetrieveModel().getCategoryResponseModel().getData());

                    // Example: 5 or more categories give scrollable tabs, while 4 give fixed tabs
                    // that fill the width.
                    if (tabLayout.getTabCount() >= 5) {
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    } else {
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    }
                    MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_TAB_COUNT, String.valueOf(tabLayout.getTabCount()));
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_selected_text_color));

                    // The first category is preselected: its name is saved as the next selected
                    // tab, the adapter is told, and the app bar takes its colour. Color.parseColor
                    // throws IllegalArgumentException for a colour string it cannot parse, such as
                    // one that is not in "#RRGGBB" form.
                    if (doRetrieveModel().getCategoryResponseModel() != null &&
                            doRetrieveModel().getCategoryResponseModel().getData() != null &&
                            doRetrieveModel().getCategoryResponseModel().getData().size() > 0) {

                        MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_TAB_NEXT_SELECTED_NAME, doRetrieveModel().getCategoryResponseModel().getData().get(0).getName());
                        adapter.selectedFragment(doRetrieveModel().getCategoryResponseModel().getData().get(0).getName());

                        appBarLayout.setBackgroundColor(Color.parseColor(doRetrieveModel().getCategoryResponseModel().getData().get(0).getColor()));
                        MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_TAB_COLOR, doRetrieveModel().getCategoryResponseModel().getData().get(0).getColor());
                        titleTab = doRetrieveModel().getCategoryResponseModel().getData().get(0).getName();
                    }
                    // The listener is attached only after the tabs exist, so the automatic
                    // selection of the first added tab does not run onTabSelected.
                    tabLayout.setOnTabSelectedListener(this);
                }
                break;

            case SHOW_SCREENSTATE:
                showScreenState(doRetrieveModel().getmScreenState());
                break;

            default:
                break;
        }
    }

    /**
     * Only SERVER_ERROR is handled. The loader is hidden and the error layout shown only if that
     * layout is still present.
     */
    private void showScreenState(MivoMainView.ScreenState screenState) {
        switch (screenState) {
            case SERVER_ERROR:
                if (errorLayout != null) {
                    presenter.presentState(ViewState.IDLE);

                    errorLayout.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        adapter.getItem(0).checkPermission();
                    } else {
                        //permission denied
                        adapter.getItem(0).checkPermission();
                    }
                } catch (Exception e){

                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        inBackground = false;

        try {
            // Stops any download running in the first tab's fragment before the activity goes
            // away. Failures are logged.
            if (adapter != null && adapter.getItem(0) != null) adapter.getItem(0).stopDownloading();
        } catch (Exception e){
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }

        // Clear preference
        MivoPreferenceManager.removeString(getApplicationContext(), MivoConstant.MIVO_TAB_CURRENT_SELECTED_NAME);
        MivoPreferenceManager.removeString(getApplicationContext(), MivoConstant.MIVO_TAB_NEXT_SELECTED_NAME);
        MivoPreferenceManager.removeString(getApplicationContext(), MivoConstant.MIVO_TAB_CURRENT_DOWNLOAD);
        MivoPreferenceManager.removeString(getApplicationContext(), MivoConstant.MIVO_VIDEO_CURRENT_DOWNLOAD);
        MivoPreferenceManager.removeString(getApplicationContext(), MivoConstant.MIVO_PLAYER);
        MivoPreferenceManager.removeString(getApplicationContext(), MivoConstant.MIVO_SETTINGS);
        MivoPreferenceManager.removeString(getApplicationContext(), MivoConstant.MIVO_WMS_AUTH);

        // After this, every bound field is null. Callbacks that arrive later, such as the
        // inventory listener, look views up again with findViewById.
        ButterKnife.unbind(this);
        // The helper is disposed under the same PREMIUM and connectivity test that onCreate used
        // to start billing.
        if(MivoAPISetting.PREMIUM && MivoConnectivity.isConnected()) onDestroyHelper();

        Log.i(TAG, "onDestroy Activity");
    }

    /**
     * disposeWhenFinished lets any running billing call finish first. Setting mHelper to null
     * makes pending listeners quit. The receiver exists only if setup succeeded.
     */
    public void onDestroyHelper() {
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }

        if(mBroadcastReceiver!=null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        inBackground = false;

        Log.i(TAG, "onPause Activity");
    }

    @Override
    public void onStop(){
        super.onStop();

        inBackground = false;

        Log.i(TAG, "onStop Activity");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The static tracker is created if missing and re-initialised with this activity each time
        // it resumes.
        if (mAnalytics == null) mAnalytics = new MivoGoogleAnalytic();
        mAnalytics.initTracker(this);

        inBackground = true;
    }

    /**
     * Returns true only when Play services report SUCCESS. A resolvable error shows the error
     * dialog, and any other error finishes the activity. Both failure cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Crashlytics.log(Log.INFO, "Main Activity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.i(TAG, "onTabSelected:" + tab.getPosition());
        if(searchView.isSearchOpen()) searchView.closeSearch();

        appBarLayout.setExpanded(true);
        MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_TAB_NEXT_SELECTED_NAME, doRetrieveModel().getCategoryResponseModel().getData().get(tab.getPosition()).getName());

        navDrawer.notifyListUpdated(tab.getPosition());
        adapter.selectedFragment(doRetrieveModel().getCategoryResponseModel().getData().get(tab.getPosition()).getName());

        appBarLayout.setBackgroundColor(Color.parseColor(doRetrieveModel().getCategoryResponseModel().getData().get(tab.getPosition()).getColor()));
        tabLayout.setBackgroundColor(Color.parseColor(doRetrieveModel().getCategoryResponseModel().getData().get(tab.getPosition()).getColor()));
        toolbar.setBackgroundColor(Color.parseColor(doRetrieveModel().getCategoryResponseModel().getData().get(tab.getPosition()).getColor()));

        // The saved colour lets other screens read the current tab colour from preferences.
        MivoPreferenceManager.saveAsString(getApplicationContext(), MivoConstant.MIVO_TAB_COLOR, doRetrieveModel().getCategoryResponseModel().getData().get(tab.getPosition()).getColor());

        //report answer
        if (doRetrieveModel().getCategoryResponseModel() != null &&
                doRetrieveModel().getCategoryResponseModel().getData() != null &&
                doRetrieveModel().getCategoryResponseModel().getData().get(tab.getPosition()).getName() != null){
            // titleTab and both analytics reports are updated only when the category name is
            // non-null.
            titleTab = doRetrieveModel().getCategoryResponseModel().getData().get(tab.getPosition()).getName();
            mivoAnswerKit.trackTabClicked(doRetrieveModel().getCategoryResponseModel().getData().get(tab.getPosition()).getName());
            mAnalytics.onTabClicked(this, doRetrieveModel().getCategoryResponseModel().getData().get(tab.getPosition()).getName());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Log.i(TAG, "onTabUnselected:"+tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Log.i(TAG, "onTabReselected:"+tab.getPosition());
    }
}
