/*
 * Starts each request through the shared MivoAPICallManager instance and passes the outcome to the
 * one listener given at construction. Every method captures an APIRoute before the call, and both
 * success and failure report that route. This lets the listener tell which request answered, even
 * when several methods use the same endpoint. Retrofit callbacks are asynchronous, so each method
 * returns before its answer arrives, and answers may come back in any order.
 */
package com.syritix.muslim.ui.main.mvp;

import com.syritix.muslim.util.api.MivoAPICallListener;
import com.syritix.muslim.util.api.MivoAPICallManager;
import com.syritix.muslim.util.api.main.MivoCategoryResponseModel;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MivoMainInteractorImpl implements MivoMainInteractor {
    /**
     * Receives every success and failure. The constructor does not check it for null, so a null
     * listener only fails when a response arrives.
     */
    private MivoAPICallListener listener;

    public MivoMainInteractorImpl(MivoAPICallListener listener) {
        this.listener = listener;
    }

    @Override
    public void callAPIGetCategory(String token, String app_name, String app_version) {
        // Declared final so the anonymous callback can read it.
        final MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.GETCATEGORY;
        MivoAPICallManager.getInstance().getCategory(token, app_name, app_version, new Callback<MivoCategoryResponseModel>() {
            @Override
            public void success(MivoCategoryResponseModel mivoCategoryResponseModel, Response response) {
                // The parsed category model is handed on unchanged under the GETCATEGORY route.
                listener.onAPICallSucceed(route, mivoCategoryResponseModel);
            }

            @Override
            public void failure(RetrofitError error) {
                // Network, HTTP and conversion errors all arrive here as a single RetrofitError,
                // tagged with the same route as a success would be.
                listener.onAPICallFailed(route, error);
            }
        });
    }

    @Override
    public void callAPIGetVideoByCategory(String token, String app_name, String slug_category, String app_version,
                                          int page, int limit, String screen_size) {
        final MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.GETVIDEOBYCATEGORY;
        // page, limit and screen_size are passed through untouched, with no range checks here, so
        // the caller must supply valid paging values.
        MivoAPICallManager.getInstance().getVideoByCategory(token, app_name, slug_category, app_version,
                page, limit, screen_size, new Callback<MivoVideoByCategoryResponseModel>() {
            @Override
            public void success(MivoVideoByCategoryResponseModel mivoVideoByCategoryResponseModel, Response response) {
                // Reported under GETVIDEOBYCATEGORY.
                listener.onAPICallSucceed(route, mivoVideoByCategoryResponseModel);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onAPICallFailed(route, error);
            }
        });
    }

    @Override
    public void callAPIGetSearchData(String token, String app_name, String slug_category, String query_name, String app_version,
                                          int page, int limit, String screen_size) {
        final MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.SEARCH_DATA;
        // Returns the same response type as the category video list, but this request also carries
        // query_name.
        MivoAPICallManager.getInstance().getSearchData(token, app_name, slug_category, query_name, app_version,
                page, limit, screen_size, new Callback<MivoVideoByCategoryResponseModel>() {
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

    @Override
    public void callAPIGetVideoDownload(String token, String app_name, String slug_category, String app_version, int page,
                                        int limit, String screen_size) {
        // Sends the same getVideoByCategory request as callAPIGetVideoByCategory. Only the
        // GETVIDEODOWNLOAD route sets this answer apart for the listener.
        MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.GETVIDEODOWNLOAD;
        MivoAPICallManager.getInstance().getVideoByCategory(token, app_name, slug_category, app_version,
                page, limit, screen_size, new Callback<MivoVideoByCategoryResponseModel>() {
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

    @Override
    public void callAPISearchVideoByCategory(String token, String app_name, String slug_category, String app_version, int page,
                                        int limit, String screen_size) {
        // Again the getVideoByCategory request, reported under SEARCH_PUSHNOTIF so the listener
        // can keep it apart from the plain category list.
        MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.SEARCH_PUSHNOTIF;
        MivoAPICallManager.getInstance().getVideoByCategory(token, app_name, slug_category, app_version,
                page, limit, screen_size, new Callback<MivoVideoByCategoryResponseModel>() {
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

    @Override
    public void callAPIGetPagination(String token, String app_name, String slug_category, String app_version, int page,
                                        int limit, String screen_size) {
        // The same request once more, under GET_PAGINATION. Its answer is reported apart from the
        // GETVIDEOBYCATEGORY answer, even when both ask for the same slug.
        MivoAPICallManager.APIRoute route = MivoAPICallManager.APIRoute.GET_PAGINATION;
        MivoAPICallManager.getInstance().getVideoByCategory(token, app_name, slug_category, app_version,
                page, limit, screen_size, new Callback<MivoVideoByCategoryResponseModel>() {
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
