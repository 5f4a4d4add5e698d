/*
 * Runs the login screen's startup checks. When a saved login status exists, it fetches the app
 * configuration, checks whether this version must be updated, and then routes to the main or
 * splash screen. With no saved status, it goes straight to the splash screen after a short delay.
 * The fragment is the view for a presenter: it asks for work through presentState, and the
 * presenter answers through showState. Both sides read and write the one MivoLoginModel held here,
 * and the host must be a MivoLoginActivity.
 */
package com.syritix.muslim.ui.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.syritix.muslim.R;
import com.syritix.muslim.ui.login.mvp.MivoLoginModel;
import com.syritix.muslim.ui.login.mvp.MivoLoginPresenter;
import com.syritix.muslim.ui.login.mvp.MivoLoginPresenterImpl;
import com.syritix.muslim.ui.login.mvp.MivoLoginView;
import com.syritix.muslim.ui.main.MivoMainActivity;
import com.syritix.muslim.ui.splash.MivoSplashActivity;
import com.syritix.muslim.util.api.MivoAPISetting;
import com.syritix.muslim.util.common.MivoAnswerKit;
import com.syritix.muslim.util.common.MivoConstant;
import com.syritix.muslim.util.common.MivoPreferenceManager;

public class MivoLoginFragment extends Fragment implements MivoLoginView {

    private static final String TAG = "MivoLoginFragment";

    private MivoLoginPresenter presenter;
    private MivoLoginModel model;
    private View view;
    /**
     * Host activity captured in onAttach; every Context, resource and navigation call in this
     * fragment goes through it.
     */
    private MivoLoginActivity mivoLoginActivity;
    private MaterialDialog dialogAlert;
    private MivoAnswerKit mivoAnswerKit;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if any other activity hosts this fragment.
        mivoLoginActivity = (MivoLoginActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        // Initialises the Facebook SDK before the LoginManager calls made later in this fragment.
        FacebookSdk.sdkInitialize(mivoLoginActivity);
        // The presenter only stores this view, but model must exist before any presenter step
        // runs, since doRetrieveModel throws otherwise.
        presenter = new MivoLoginPresenterImpl(this);
        model = new MivoLoginModel();
        mivoAnswerKit = new MivoAnswerKit();

        // Any saved login status, whatever its value, starts the chain CONFIG_APP, then SUCCESS or
        // ERROR_CONFIG_APP, then FORCE_UPDATE, then FORCE_UPDATE_SUCCESS or FAILURE, then
        // HAS_LOGGED_IN or ALERT_DIALOG. The app name is set first because the presenter skips the
        // config call when it is null.
        if (MivoPreferenceManager.getAsString(mivoLoginActivity, MivoConstant.MIVO_LOGIN_STATUS, false) != null) {
            doRetrieveModel().setAppName("muslim");
            presenter.presentState(MivoLoginView.ViewState.CONFIG_APP);
        } else {
            if (isAdded()) {

                final Intent mainIntent = new Intent(mivoLoginActivity, MivoSplashActivity.class);
                // A Handler built with no arguments posts to the current thread's looper, here the
                // main thread, so the navigation runs on the UI thread 300 ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // NEW_TASK with CLEAR_TASK makes the splash screen the root of a fresh
                        // task, so Back cannot return to this login screen.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        mivoLoginActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        mivoLoginActivity.finish();
                        handler.removeCallbacks(this);
                    }
                }, 300);

            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public MivoLoginModel doRetrieveModel() {
        // Throws instead of returning null, so a call made before onCreateView fails here rather
        // than deeper in the presenter.
        if (model == null) {
            throw new NullPointerException("model is null");
        }
        return model;
    }

    @Override
    public void showState(MivoLoginView.ViewState state) {
        // FORCE_UPDATE and CONFIG_APP have no case here, because the presenter handles them itself
        // by starting a server call.
        switch (state) {
            case HAS_LOGGED_IN: {
                hasLoggedIn();
                break;
            }
            case FORCE_UPDATE_SUCCESS: {
                forceUpdateSuccess();
                break;
            }
            case FORCE_UPDATE_FAILURE: {
                forceUpdateFailure();
                break;
            }
            case ALERT_DIALOG: {
                alertDialog();
                break;
            }
            case ERROR_CONFIG_APP: {
                errorConfigApp();
                break;
            }
            case SUCCESS_CONFIG_APP: {
                successConfigApp();
                break;
            }
            case TOAST: {
                showToast();
                break;
            }
        }
    }

    /**
     * A failed config fetch still goes on to the version check. It sends the same request fields
     * as successConfigApp but leaves the MivoAPISetting values as they were.
     */
    private void errorConfigApp() {
        doRetrieveModel().setAppName("muslim");
        doRetrieveModel().setDevice("android");
        doRetrieveModel().setAppVersion(mivoLoginActivity.getResources().getString(R.string.app_version));
        presenter.presentState(MivoLoginView.ViewState.FORCE_UPDATE);
    }

    private void successConfigApp() {

        // Copies the premium, preroll and push flags from the first config entry into static
        // MivoAPISetting fields. With a null response or data list, those fields keep their
        // previous values.
        if (doRetrieveModel().getConfigResponseModel() != null) {
            if (doRetrieveModel().getConfigResponseModel().getData() != null) {
                MivoAPISetting.PREMIUM = doRetrieveModel().getConfigResponseModel().getData().get(0).getPremium();
                MivoAPISetting.PREROLL = doRetrieveModel().getConfigResponseModel().getData().get(0).getPreroll();
                MivoAPISetting.PUSH_NOTIF = doRetrieveModel().getConfigResponseModel().getData().get(0).getPushNotif();

            }
        }

        doRetrieveModel().setAppName("muslim");
        doRetrieveModel().setDevice("android");
        // The version sent is the app_version string resource, not the package versionName.
        doRetrieveModel().setAppVersion(mivoLoginActivity.getResources().getString(R.string.app_version));
        presenter.presentState(MivoLoginView.ViewState.FORCE_UPDATE);
    }

    private void alertDialog() {
        // Not cancelable, so the only way out is the update button, which opens this package's
        // store page.
        dialogAlert = new MaterialDialog.Builder(mivoLoginActivity)
                .content(mivoLoginActivity.getResources().getString(R.string.title_force_update))
                .positiveText(mivoLoginActivity.getResources().getString(R.string.update))
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        String appPackageName = mivoLoginActivity.getPackageName();
                        // Tries the store app first. If no activity handles that intent, it falls
                        // back to the web store page.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            mivoLoginActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            mivoLoginActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        }

                        dialog.hide();
                        dialog.dismiss();
                    }
                }).build();
        dialogAlert.show();
    }

    private void forceUpdateSuccess() {
        // Reads only the first entry of the force-update response. If the app is up to date, the
        // flow goes on to login; otherwise the Facebook session is logged out and the blocking
        // update dialog is shown.
        if (doRetrieveModel().getDataForceUpdate().getData().get(0).getIsUpToDate()) {
            presenter.presentState(MivoLoginView.ViewState.HAS_LOGGED_IN);
        } else {
            LoginManager.getInstance().logOut();
            presenter.presentState(MivoLoginView.ViewState.ALERT_DIALOG);
        }
    }

    private void forceUpdateFailure() {
        // A failed version check does not block the user; the flow carries on as if the app were
        // up to date.
        presenter.presentState(MivoLoginView.ViewState.HAS_LOGGED_IN);
    }

    /**
     * Last step of the chain: records the login, ends the Facebook session, then picks the
     * destination by whether a user login token is saved.
     */
    public void hasLoggedIn() {

        try {
            // If reading the version resource throws, the login is still tracked with the package
            // versionName from getVersion, which may be empty.
            mivoAnswerKit.trackLogin("Facebook", true, mivoLoginActivity.getResources().getString(R.string.app_version));

        } catch (Exception e) {
            mivoAnswerKit.trackLogin("Facebook", true, getVersion());

        }

        try {
            LoginManager.getInstance().logOut();
            // With a saved token the user goes to the main screen, otherwise to the splash screen.
            // Both routes leave after 300 ms in a fresh task and finish the host.
            if (MivoPreferenceManager.getAsString(mivoLoginActivity, MivoConstant.MIVO_TOKEN_USER_LOGIN, false) != null) {
                final Intent mainIntent = new Intent(mivoLoginActivity, MivoMainActivity.class);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        mivoLoginActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        mivoLoginActivity.finish();
                        handler.removeCallbacks(this);
                    }
                }, 300);
            } else {
                final Intent mainIntent = new Intent(mivoLoginActivity, MivoSplashActivity.class);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        mivoLoginActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        mivoLoginActivity.finish();
                        handler.removeCallbacks(this);
                    }
                }, 300);

            }

        } catch (Exception e) {
            // Any exception in this block is only logged, and no navigation follows.
            Crashlytics.log(Log.ERROR, "MivoLoginFragment", e.getMessage());

        }

    }

    /**
     * Returns the installed package's versionName, or an empty string when the lookup throws; the
     * failure is logged to Crashlytics.
     */
    public String getVersion() {

        String appversion = "";
        try {
            PackageInfo pInfo = mivoLoginActivity.getPackageManager().getPackageInfo(mivoLoginActivity.getPackageName(), 0);
            appversion = pInfo.versionName;
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, "MivoLoginFragment", "Error app version: " + e.getMessage());
        }
        return appversion;
    }

    private void showToast() {
        // Shows nothing for a null or empty message; equalsIgnoreCase with an empty string matches
        // only an empty string.
        if (doRetrieveModel().getToastMessage() != null && !doRetrieveModel().getToastMessage().equalsIgnoreCase("")) {
            Toast.makeText(mivoLoginActivity, doRetrieveModel().getToastMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
