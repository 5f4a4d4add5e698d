/*
 * Coordinates the login screen between its view and the network interactor, acting both as the
 * presenter the view calls and as the listener the interactor reports to. In presentState,
 * FORCE_UPDATE and CONFIG_APP start a server call using request values read from the view's model.
 * The other handled states are passed straight back to the view through showState. Results arrive
 * through the listener methods, which store the payload in the model before moving to the next
 * state, so the view finds the data in place.
 */
package com.syritix.muslim.ui.login.mvp;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syritix.muslim.util.api.MivoAPICallListener;
import com.syritix.muslim.util.api.MivoAPICallManager;
import com.syritix.muslim.util.api.MivoRootResponseModel;
import com.syritix.muslim.util.api.config.MivoConfigResponseModel;
import com.syritix.muslim.util.api.user.MivoForceUpdateResponseModel;

import retrofit.RetrofitError;

public class MivoLoginPresenterImpl implements MivoLoginPresenter, MivoAPICallListener {

    private static final String TAG = "MivoLoginPresenterImpl";

    private MivoLoginView view;
    private MivoLoginInteractor interactor;

    public MivoLoginPresenterImpl(MivoLoginView view) {
        this.view = view;
        // Passes itself as the listener, so every call it starts reports back to onAPICallSucceed
        // or onAPICallFailed.
        interactor = new MivoLoginInteractorImpl(this);

    }

    @Override
    public void presentState(MivoLoginView.ViewState state) {
        // There is no TOAST case, so presentState(TOAST) does nothing.
        switch (state) {
            case HAS_LOGGED_IN: {
                view.showState(MivoLoginView.ViewState.HAS_LOGGED_IN);
                break;
            }
            case FORCE_UPDATE: {
                // With a null app version, no request is made and no further state follows, so the
                // chain ends here.
                if (view.doRetrieveModel().getAppVersion() != null) {
                    interactor.callAPIForceUpdate(view.doRetrieveModel().getAppName(), view.doRetrieveModel().getDevice(), view.doRetrieveModel().getAppVersion());
                }
                break;
            }
            case FORCE_UPDATE_SUCCESS: {
                view.showState(MivoLoginView.ViewState.FORCE_UPDATE_SUCCESS);
                break;
            }
            case FORCE_UPDATE_FAILURE: {
                view.showState(MivoLoginView.ViewState.FORCE_UPDATE_FAILURE);
                break;
            }
            case ALERT_DIALOG: {
                view.showState(MivoLoginView.ViewState.ALERT_DIALOG);
                break;
            }
            case CONFIG_APP: {

                // Likewise, with a null app name no config request is made.
                if (view.doRetrieveModel().getAppName() != null) {
                    interactor.callAPIConfigApp(view.doRetrieveModel().getAppName());
                }
                break;
            }
            case SUCCESS_CONFIG_APP: {

                view.showState(MivoLoginView.ViewState.SUCCESS_CONFIG_APP);

                break;
            }
            case ERROR_CONFIG_APP: {
                view.showState(MivoLoginView.ViewState.ERROR_CONFIG_APP);
                break;
            }
        }
    }

    @Override
    public void onAPICallSucceed(MivoAPICallManager.APIRoute route, MivoRootResponseModel responseModel) {
        if (route == MivoAPICallManager.APIRoute.FORCEUPDATE) {
                // The cast is sound because the interactor pairs this route with a force-update
                // response.
                view.doRetrieveModel().setDataForceUpdate((MivoForceUpdateResponseModel) responseModel);
                presentState(MivoLoginView.ViewState.FORCE_UPDATE_SUCCESS);
        } else if (route == MivoAPICallManager.APIRoute.CONFIG_APP) {
                view.doRetrieveModel().setConfigResponseModel((MivoConfigResponseModel) responseModel);
                presentState(MivoLoginView.ViewState.SUCCESS_CONFIG_APP);
        }
    }

    @Override
    public void onAPICallFailed(MivoAPICallManager.APIRoute route, RetrofitError retrofitError) {
        if (route == MivoAPICallManager.APIRoute.FORCEUPDATE) {
            // Logs only non-null messages. Either way the flow moves on: a failed version check
            // leads to login, and a failed config fetch still reaches the version check through
            // the view.
            if (retrofitError.getMessage() != null) {
               Crashlytics.log(Log.ERROR, TAG, retrofitError.getMessage());
            }
            presentState(MivoLoginView.ViewState.FORCE_UPDATE_FAILURE);
        } else if (route == MivoAPICallManager.APIRoute.CONFIG_APP) {
            if (retrofitError.getMessage() != null) {
                Crashlytics.log(Log.ERROR, TAG, retrofitError.getMessage());
            }
            presentState(MivoLoginView.ViewState.ERROR_CONFIG_APP);
        }
    }
}
