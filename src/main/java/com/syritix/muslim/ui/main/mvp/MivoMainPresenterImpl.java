/*
 * Drives the main screen: each ViewState passed to presentState is either forwarded unchanged to
 * the view's showState or, for loading states, turned into an interactor API request built from
 * the view's model. The interactor is created with this presenter as its listener, and
 * onAPICallSucceed and onAPICallFailed store each response in that same model before presenting a
 * follow-up state. The model returned by doRetrieveModel is therefore shared state: it supplies
 * token, app name, version, category, page and screen size for a request, and holds the stored
 * responses that the view reads after a SHOW state.
 */
package com.syritix.muslim.ui.main.mvp;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syritix.muslim.util.api.MivoAPICallListener;
import com.syritix.muslim.util.api.MivoAPICallManager;
import com.syritix.muslim.util.api.MivoRootResponseModel;
import com.syritix.muslim.util.api.main.MivoCategoryResponseModel;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;

import retrofit.RetrofitError;

public class MivoMainPresenterImpl implements MivoMainPresenter, MivoAPICallListener {

    /**
     * Tag for the Crashlytics error logs written by onAPICallFailed.
     */
    private static String TAG = "MivoMainPresenterImpl";

    public MivoMainView view;
    public MivoMainInteractorImpl interactor;


    /**
     * Passes this presenter into the interactor so that API results can come back through the
     * listener methods. The view must be able to return a model before any loading state is
     * presented, because those cases dereference view.doRetrieveModel() directly.
     */
    public MivoMainPresenterImpl(MivoMainView view) {
        this.view = view;
        interactor = new MivoMainInteractorImpl(this);
    }

    /**
     * Display-only states are passed unchanged to view.showState. Load states first present
     * LOADING recursively, which itself only calls showState, and then start a request whose
     * result arrives later through onAPICallSucceed or onAPICallFailed.
     */
    @Override
    public void presentState(MivoMainView.ViewState p_ViewState) {

        switch (p_ViewState) {
            case IDLE:
                view.showState(MivoMainView.ViewState.IDLE);
                break;
            case LOADING:
                view.showState(MivoMainView.ViewState.LOADING);
                break;
            case TOAST:
                view.showState(MivoMainView.ViewState.TOAST);
                break;
            case SHOW_SCREENSTATE:
                view.showState(MivoMainView.ViewState.SHOW_SCREENSTATE);
                break;
            case LOAD_LIST_VIDEO:
                view.showState(MivoMainView.ViewState.LOAD_LIST_VIDEO);
                break;
            case LOAD_CATEGORY:
                // LOADING is shown before the token check, so with a null token the view receives
                // LOADING and no request is made.
                presentState(MivoMainView.ViewState.LOADING);
                if (view.doRetrieveModel().getTokenUser() != null) {
                    interactor.callAPIGetCategory(view.doRetrieveModel().getTokenUser(), view.doRetrieveModel().getAppName(),
                            view.doRetrieveModel().getAppVersion());
                }
                break;
            case SHOW_CATEGORY:
                view.showState(MivoMainView.ViewState.SHOW_CATEGORY);
                break;

            case LOAD_VIDEO_BY_CATEGORY_ONLINE:
                // Both the token and the current category must be non-null, and the category check
                // also guards the toLowerCase call. The page number comes from the model and the
                // page size is fixed at 20.
                if (view.doRetrieveModel().getTokenUser() != null && view.doRetrieveModel().getCurrentCategory() != null) {
                    presentState(MivoMainView.ViewState.LOADING);
                    interactor.callAPIGetVideoByCategory(view.doRetrieveModel().getTokenUser(), view.doRetrieveModel().getAppName(),
                            view.doRetrieveModel().getCurrentCategory().toLowerCase(), view.doRetrieveModel().getAppVersion(),
                            view.doRetrieveModel().getPaginationPage(), 20, view.doRetrieveModel().getScreenSize());

                }
                break;

            case LOAD_VIDEO_DOWNLOAD:
                // Same guards and request parameters as the online category load, but sent through
                // the download-list call.
                if (view.doRetrieveModel().getTokenUser() != null && view.doRetrieveModel().getCurrentCategory() != null) {
                    presentState(MivoMainView.ViewState.LOADING);
                    interactor.callAPIGetVideoDownload(view.doRetrieveModel().getTokenUser(), view.doRetrieveModel().getAppName(),
                            view.doRetrieveModel().getCurrentCategory().toLowerCase(), view.doRetrieveModel().getAppVersion(),
                            view.doRetrieveModel().getPaginationPage(), 20, view.doRetrieveModel().getScreenSize());

                }
                break;
            case GET_PAGINATION:
                // Unlike the other network loads, no LOADING state is presented before the next
                // page is requested.
                if (view.doRetrieveModel().getTokenUser() != null && view.doRetrieveModel().getCurrentCategory() != null) {
                    interactor.callAPIGetPagination(view.doRetrieveModel().getTokenUser(), view.doRetrieveModel().getAppName(),
                            view.doRetrieveModel().getCurrentCategory().toLowerCase(), view.doRetrieveModel().getAppVersion(),
                            view.doRetrieveModel().getPaginationPage(), 20, view.doRetrieveModel().getScreenSize());
                }
                break;
            case SHOW_PAGINATION:
                view.showState(MivoMainView.ViewState.SHOW_PAGINATION);
                break;
            case SHOW_VIDEO_DOWNLOAD:
                view.showState(MivoMainView.ViewState.SHOW_VIDEO_DOWNLOAD);
                break;


            case LOAD_VIDEO_BY_CATEGORY_OFFLINE:
                // No API call is made: LOADING is presented and then the view is given the offline
                // load state to handle itself.
                presentState(MivoMainView.ViewState.LOADING);
                view.showState(MivoMainView.ViewState.LOAD_VIDEO_BY_CATEGORY_OFFLINE);
                break;

            case SHOW_VIDEO_BY_CATEGORY_ONLINE:
                view.showState(MivoMainView.ViewState.SHOW_VIDEO_BY_CATEGORY_ONLINE);
                break;

            case SHOW_VIDEO_BY_CATEGORY_OFFLINE:
                view.showState(MivoMainView.ViewState.SHOW_VIDEO_BY_CATEGORY_OFFLINE);
                break;

            case RESUME_DOWNLOAD_OFFLINE:
                view.showState(MivoMainView.ViewState.RESUME_DOWNLOAD_OFFLINE);
                break;

            case RESUME_DOWNLOAD_ONLINE:
                view.showState(MivoMainView.ViewState.RESUME_DOWNLOAD_ONLINE);
                break;

            /*SEARCH BY ID - PRESENTER*/

            case GET_VIDEO_BY_ID:
                view.showState(MivoMainView.ViewState.GET_VIDEO_BY_ID);
                break;
            case SEARCH_VIDEO_BY_ID:

                // Uses the same guards and paging parameters as the category load.
                if (view.doRetrieveModel().getTokenUser() != null && view.doRetrieveModel().getCurrentCategory() != null) {
                    presentState(MivoMainView.ViewState.LOADING);
                    interactor.callAPISearchVideoByCategory(view.doRetrieveModel().getTokenUser(), view.doRetrieveModel().getAppName(),
                            view.doRetrieveModel().getCurrentCategory().toLowerCase(), view.doRetrieveModel().getAppVersion(),
                            view.doRetrieveModel().getPaginationPage(), 20, view.doRetrieveModel().getScreenSize());

                }
                break;

            /*SEARCH VIDEO - PRESENTER*/

            case GET_SEARCH_DATA:
                // The query text comes from the model, and the token and category must be non-null
                // as for the other loads.
                if (view.doRetrieveModel().getTokenUser() != null && view.doRetrieveModel().getCurrentCategory() != null) {
                    // search results: first page, up to 100 items
                    interactor.callAPIGetSearchData(view.doRetrieveModel().getTokenUser(), view.doRetrieveModel().getAppName(),
                            view.doRetrieveModel().getCurrentCategory().toLowerCase(), view.doRetrieveModel().getQueryName(),
                            view.doRetrieveModel().getAppVersion(), 1, 100, view.doRetrieveModel().getScreenSize());
                }

                break;
            case SHOW_SEARCH_DATA:
                view.showState(MivoMainView.ViewState.SHOW_SEARCH_DATA);
                break;



        }
    }

    /**
     * Stores the response on the shared model through a setter chosen by route, then presents the
     * matching state so the view can read it. Each cast assumes the route delivers that response
     * type, and any route not listed here is ignored.
     */
    @Override
    public void onAPICallSucceed(MivoAPICallManager.APIRoute p_endPoint, MivoRootResponseModel p_RootResponseModel) {
        if (p_endPoint == MivoAPICallManager.APIRoute.GETCATEGORY) {
            view.doRetrieveModel().setCategoryResponseModel((MivoCategoryResponseModel) p_RootResponseModel);
            presentState(MivoMainView.ViewState.SHOW_CATEGORY);
        }else if (p_endPoint == MivoAPICallManager.APIRoute.GETVIDEOBYCATEGORY){
            view.doRetrieveModel().setVideoByCategoryResponseModel((MivoVideoByCategoryResponseModel) p_RootResponseModel);
            presentState(MivoMainView.ViewState.SHOW_VIDEO_BY_CATEGORY_ONLINE);
        }else if(p_endPoint == MivoAPICallManager.APIRoute.GETVIDEODOWNLOAD){
            // GETVIDEOBYCATEGORY and GETVIDEODOWNLOAD both write the same model field; only the
            // state presented afterwards differs.
            view.doRetrieveModel().setVideoByCategoryResponseModel((MivoVideoByCategoryResponseModel) p_RootResponseModel);
            presentState(MivoMainView.ViewState.SHOW_VIDEO_DOWNLOAD);
        }else if(p_endPoint == MivoAPICallManager.APIRoute.SEARCH_PUSHNOTIF){
            // A SEARCH_PUSHNOTIF result is kept separately as the search video model and presented
            // as GET_VIDEO_BY_ID.
            view.doRetrieveModel().setSearchVideoModel((MivoVideoByCategoryResponseModel) p_RootResponseModel);
            presentState(MivoMainView.ViewState.GET_VIDEO_BY_ID);
        }else if(p_endPoint == MivoAPICallManager.APIRoute.GET_PAGINATION){
            view.doRetrieveModel().setPaginationData((MivoVideoByCategoryResponseModel) p_RootResponseModel);
            presentState(MivoMainView.ViewState.SHOW_PAGINATION);
        }else if(p_endPoint == MivoAPICallManager.APIRoute.SEARCH_DATA){
            view.doRetrieveModel().setSearchVideoData((MivoVideoByCategoryResponseModel) p_RootResponseModel);
            presentState(MivoMainView.ViewState.SHOW_SEARCH_DATA);
        }
    }

    /**
     * A failure whose message is null is dropped entirely and is neither shown nor logged. For the
     * category, video-by-category, download and push-search routes, the model's screen state is
     * set to SERVER_ERROR before SHOW_SCREENSTATE is presented, so the view reads the new value,
     * and the error is then logged to Crashlytics.
     */
    @Override
    public void onAPICallFailed(MivoAPICallManager.APIRoute p_endPoint, RetrofitError p_error) {
        if (p_endPoint == MivoAPICallManager.APIRoute.GETCATEGORY) {
            if (p_error.getMessage() != null) {
                view.doRetrieveModel().setmScreenState(MivoMainView.ScreenState.SERVER_ERROR);
                presentState(MivoMainView.ViewState.SHOW_SCREENSTATE);
                Crashlytics.log(Log.ERROR, TAG, p_error.getMessage());
            }
        }else if (p_endPoint == MivoAPICallManager.APIRoute.GETVIDEOBYCATEGORY) {
            if (p_error.getMessage() != null) {
                view.doRetrieveModel().setmScreenState(MivoMainView.ScreenState.SERVER_ERROR);
                presentState(MivoMainView.ViewState.SHOW_SCREENSTATE);
                Crashlytics.log(Log.ERROR, TAG, p_error.getMessage());
            }
        }else if (p_endPoint == MivoAPICallManager.APIRoute.GETVIDEODOWNLOAD) {
            // The download list is asked for after LOADING is shown, so its failure switches the
            // screen to SERVER_ERROR as well.
            if (p_error.getMessage() != null) {
                view.doRetrieveModel().setmScreenState(MivoMainView.ScreenState.SERVER_ERROR);
                presentState(MivoMainView.ViewState.SHOW_SCREENSTATE);
                Crashlytics.log(Log.ERROR, TAG, p_error.getMessage());
            }
        }else if (p_endPoint == MivoAPICallManager.APIRoute.SEARCH_PUSHNOTIF) {
            if (p_error.getMessage() != null) {
                view.doRetrieveModel().setmScreenState(MivoMainView.ScreenState.SERVER_ERROR);
                presentState(MivoMainView.ViewState.SHOW_SCREENSTATE);
                Crashlytics.log(Log.ERROR, TAG, p_error.getMessage());
            }
        }else if (p_endPoint == MivoAPICallManager.APIRoute.GET_PAGINATION) {
            // Pagination and search failures are only logged; neither shows LOADING.
            if (p_error.getMessage() != null) {
                Crashlytics.log(Log.ERROR, TAG, p_error.getMessage());
            }
        }else if (p_endPoint == MivoAPICallManager.APIRoute.SEARCH_DATA) {
            if (p_error.getMessage() != null) {
                Crashlytics.log(Log.ERROR, TAG, p_error.getMessage());
            }
        }
    }
}
