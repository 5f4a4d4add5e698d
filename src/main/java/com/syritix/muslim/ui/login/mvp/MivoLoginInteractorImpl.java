/*
 * Turns each of two server calls into an asynchronous request through the shared
 * MivoAPICallManager instance. It reports each outcome to one listener, tagged with the route that
 * produced it. The listener, the presenter here, uses that route to tell results apart and to cast
 * a success payload to its matching response type.
 */
package com.syritix.muslim.ui.login.mvp;

import com.syritix.muslim.util.api.MivoAPICallListener;
import com.syritix.muslim.util.api.MivoAPICallManager;
import com.syritix.muslim.util.api.config.MivoConfigResponseModel;
import com.syritix.muslim.util.api.user.MivoForceUpdateResponseModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MivoLoginInteractorImpl implements MivoLoginInteractor {

    public MivoAPICallListener listener;

    public MivoLoginInteractorImpl(MivoAPICallListener listener) {
        this.listener = listener;
    }

    @Override
    public void callAPIForceUpdate(String app_name, String device, String app_version) {
        // Final so both callbacks can report which call finished. The route must match the
        // response type passed on, since the listener casts by route.
        final MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.FORCEUPDATE;
        MivoAPICallManager.getInstance().forceUpdate(app_name, device, app_version, new Callback<MivoForceUpdateResponseModel>() {
            @Override
            public void success(MivoForceUpdateResponseModel mivoForceUpdateResponseModel, Response response) {
                listener.onAPICallSucceed(route, mivoForceUpdateResponseModel);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onAPICallFailed(route, error);
            }
        });
    }

    @Override
    public void callAPIConfigApp(String app_name) {
        final MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.CONFIG_APP;
        MivoAPICallManager.getInstance().configApp(app_name, new Callback<MivoConfigResponseModel>() {
            @Override
            public void success(MivoConfigResponseModel mivoConfigResponseModel, Response response) {
                listener.onAPICallSucceed(route, mivoConfigResponseModel);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onAPICallFailed(route, error);
            }
        });
    }
}
