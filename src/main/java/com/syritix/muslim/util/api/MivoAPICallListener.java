package com.syritix.muslim.util.api;

import retrofit.RetrofitError;

/**
 * Receives the results of the interactors' API calls, tagged with the route that made them.
 */
public interface MivoAPICallListener {

    /**
     * The listener casts responseModel to the model that the route returns.
     */
    void onAPICallSucceed(MivoAPICallManager.APIRoute route, MivoRootResponseModel responseModel);

    void onAPICallFailed(MivoAPICallManager.APIRoute route, RetrofitError retrofitError);
}
