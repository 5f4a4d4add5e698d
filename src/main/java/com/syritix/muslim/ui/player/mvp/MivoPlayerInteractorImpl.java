/*
 * Starts the player's server calls and reports every outcome to one MivoAPICallListener. Each
 * method picks an APIRoute and passes its arguments to the shared MivoAPICallManager instance
 * together with a Retrofit Callback, then returns at once. When the response arrives, the callback
 * forwards either the parsed model or the RetrofitError to the listener, tagged with that route.
 * The route tag is the only thing that tells the listener which request finished, since several
 * routes share a response type.
 */
package com.syritix.muslim.ui.player.mvp;

import com.syritix.muslim.util.api.MivoAPICallListener;
import com.syritix.muslim.util.api.MivoAPICallManager;
import com.syritix.muslim.util.api.comment.MivoCommentResponseModel;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.api.premium.MivoPremiumResponseModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MivoPlayerInteractorImpl implements MivoPlayerInteractor {

    /**
     * Receives both the success and the failure of every call; the callbacks use it without a null
     * check, so it must stay non-null while requests are in flight.
     */
    private MivoAPICallListener listener;

    /**
     * The presenter passes itself here, which is how results get back into its onAPICallSucceed
     * and onAPICallFailed.
     */
    public MivoPlayerInteractorImpl(MivoAPICallListener listener) {
        this.listener = listener;
    }

    @Override
    public void callAPIGetVideoByCategory(String tokenUser, String appName,
                                          String currentCategory, String appVersion, int page, int perPage, String screenSize) {

        // Declared final so the anonymous Callback can capture it; the same value tags both
        // success and failure.
        final MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.GETVIDEOBYCATEGORY;

        MivoAPICallManager.getInstance().getVideoByCategory(tokenUser, appName, currentCategory, appVersion, page, perPage, screenSize,
                new Callback<MivoVideoByCategoryResponseModel>() {
                    @Override
                    public void success(MivoVideoByCategoryResponseModel mivoVideoByCategoryResponseModel, Response response) {

                        // Hands over the model unchanged; the listener casts it according to the
                        // route.
                        listener.onAPICallSucceed(route, mivoVideoByCategoryResponseModel);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        listener.onAPICallFailed(route, error);
                    }
                });
    }

    @Override
    public void callAPIGetCommentCount(String tokenUser, int videoId, String appVersion) {
        // Fetches comment data for one video; a success yields a MivoCommentResponseModel tagged
        // GETCOMMENT.
        final MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.GETCOMMENT;
        MivoAPICallManager.getInstance().getComments(tokenUser, videoId, appVersion, new Callback<MivoCommentResponseModel>() {
            @Override
            public void success(MivoCommentResponseModel mivoCommentResponseModel, Response response) {
                listener.onAPICallSucceed(route, mivoCommentResponseModel);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onAPICallFailed(route, error);
            }
        });
    }

    @Override
    public void callAPIPostCommentCount(int commentId, String tokenUser, int videoId, String appVersion) {
        // Returns the same model type as the fetch, but the POSTCOMMENT tag lets the listener
        // store the result without showing it.
        final MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.POSTCOMMENT;
        MivoAPICallManager.getInstance().postComments(commentId, tokenUser, videoId, appVersion, new Callback<MivoCommentResponseModel>() {
            @Override
            public void success(MivoCommentResponseModel mivoCommentResponseModel, Response response) {
                listener.onAPICallSucceed(route, mivoCommentResponseModel);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onAPICallFailed(route, error);
            }
        });
    }

    @Override
    public void callAPIPostPurchase(String tokenUser, int periodId) {
        // periodId is sent as given; the premium response comes back tagged POSTPURCHASE.
        final MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.POSTPURCHASE;
        MivoAPICallManager.getInstance().postPurchase(tokenUser, periodId, new Callback<MivoPremiumResponseModel>() {
            @Override
            public void success(MivoPremiumResponseModel mivoPremiumResponseModel, Response response) {
                listener.onAPICallSucceed(route, mivoPremiumResponseModel);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onAPICallFailed(route, error);
            }
        });
    }

    @Override
    public void callAPIGetPagination(String tokenUser, String appName, String currentCategory, String appVersion, int page, int perPage, String screenSize) {
        // Same manager call and response type as callAPIGetVideoByCategory; only this
        // GET_PAGINATION tag makes the listener keep the result as pagination data instead of
        // replacing the first-page list.
        final MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.GET_PAGINATION;

        MivoAPICallManager.getInstance().getVideoByCategory(tokenUser, appName, currentCategory, appVersion, page, perPage, screenSize,
                new Callback<MivoVideoByCategoryResponseModel>() {
                    @Override
                    public void success(MivoVideoByCategoryResponseModel mivoVideoByCategoryResponseModel, Response response) {
                        listener.onAPICallSucceed(route, mivoVideoByCategoryResponseModel);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        listener.onAPICallFailed(route, error);
                    }
                });
    }
}
