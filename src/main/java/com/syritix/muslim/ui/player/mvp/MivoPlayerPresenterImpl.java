/*
 * Routes each requested ViewState either straight back to the view or into a server call, and
 * turns server results into further states. presentState forwards most states unchanged to
 * view.showState. Five states instead read inputs from the view's model, check the required ones
 * for null and start a request through the interactor. The interactor reports back to
 * onAPICallSucceed or onAPICallFailed, which always present IDLE first, then store the response in
 * the model or log the error. On some routes they then present a state that makes the view read
 * the stored data, calling presentState again from inside these paths.
 */
package com.syritix.muslim.ui.player.mvp;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syritix.muslim.util.api.MivoAPICallListener;
import com.syritix.muslim.util.api.MivoAPICallManager;
import com.syritix.muslim.util.api.MivoRootResponseModel;
import com.syritix.muslim.util.api.comment.MivoCommentResponseModel;
import com.syritix.muslim.util.api.main.MivoVideoByCategoryResponseModel;
import com.syritix.muslim.util.api.premium.MivoPremiumResponseModel;

import retrofit.RetrofitError;

public class MivoPlayerPresenterImpl implements MivoPlayerPresenter, MivoAPICallListener {

    /**
     * Supplies both the model, through doRetrieveModel, and the display, through showState; every
     * case depends on it being non-null.
     */
    public MivoPlayerView view;
    public MivoPlayerInteractor interactor;

    /**
     * Passing this to the interactor closes the loop: every request started here reports back to
     * this object's listener methods.
     */
    public MivoPlayerPresenterImpl(MivoPlayerView view) {
        this.view = view;

        interactor = new MivoPlayerInteractorImpl(this);
    }

    /**
     * Tag attached to every Crashlytics log line below.
     */
    private static String TAG = "MivoPlayerPresenterImpl";

    /**
     * The five request states are LOAD_VIDEO_BY_CATEGORY_ONLINE, GET_COMMENTS, POST_COMMENTS,
     * POST_PURCHASE and GET_PAGINATION; none of them is passed to showState, and if its guard
     * fails the call does nothing at all, with no loading state and no error.
     */
    @Override
    public void presentState(MivoPlayerView.ViewState state) {

        switch (state) {


            case IDLE:
                view.showState(MivoPlayerView.ViewState.IDLE);
                break;

            case LOADING:
                view.showState(MivoPlayerView.ViewState.LOADING);
                break;

            case TOAST:
                view.showState(MivoPlayerView.ViewState.TOAST);
                break;

            case BTN_PAUSE:
                view.showState(MivoPlayerView.ViewState.BTN_PAUSE);
                break;

            case BTN_PLAY:
                view.showState(MivoPlayerView.ViewState.BTN_PLAY);
                break;

            case DURATION_VIDEO:
                view.showState(MivoPlayerView.ViewState.DURATION_VIDEO);
                break;

            case RESUME_VIDEO:
                view.showState(MivoPlayerView.ViewState.RESUME_VIDEO);
                break;

            case SHOW_SCREENSTATE:
                view.showState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
                break;

            case PLAY_VIDEO:
                view.showState(MivoPlayerView.ViewState.PLAY_VIDEO);
                break;

            case LOAD_VIDEO_BY_CATEGORY_ONLINE:

                // API CALL
                if (view.doRetrieveModel().getTokenUser() != null && view.doRetrieveModel().getCurrentCategory() != null && view.doRetrieveModel().getAppVersion() != null && view.doRetrieveModel().getScreenSize() != null) {
                    // LOADING is shown only once all four inputs are present; the IDLE that either
                    // listener method presents first ends it.
                    presentState(MivoPlayerView.ViewState.LOADING);


                    // Always asks for page 1 with 20 items; the category is lowercased, so a
                    // category stored as "Music" is sent as "music". appName is passed even if
                    // null, since the guard above does not check it.
                    interactor.callAPIGetVideoByCategory(
                            view.doRetrieveModel().getTokenUser(),
                            view.doRetrieveModel().getAppName(),
                            view.doRetrieveModel().getCurrentCategory().toLowerCase(),
                            view.doRetrieveModel().getAppVersion(),
                            1,
                            20,
                            view.doRetrieveModel().getScreenSize()
                    );
                }

                break;

            case LOAD_VIDEO_BY_CATEGORY_OFFLINE:
                view.showState(MivoPlayerView.ViewState.LOAD_VIDEO_BY_CATEGORY_OFFLINE);
                break;

            case NEXT_VIDEO_OFFLINE:
                view.showState(MivoPlayerView.ViewState.NEXT_VIDEO_OFFLINE);
                break;

            case NEXT_VIDEO_ONLINE:
                view.showState(MivoPlayerView.ViewState.NEXT_VIDEO_ONLINE);
                break;

            case SHOW_VIDEO_BY_CATEGORY_ONLINE:
                view.showState(MivoPlayerView.ViewState.SHOW_VIDEO_BY_CATEGORY_ONLINE);
                break;

            case SHOW_VIDEO_BY_CATEGORY_OFFLINE:
                view.showState(MivoPlayerView.ViewState.SHOW_VIDEO_BY_CATEGORY_OFFLINE);
                break;

            case GET_COMMENTS:
                // Needs only token and app version; idVideo is an int and is sent as 0 if never
                // set. No LOADING is shown for this request.
                if (view.doRetrieveModel().getTokenUser() != null && view.doRetrieveModel().getAppVersion() != null) {

                    interactor.callAPIGetCommentCount(
                            view.doRetrieveModel().getTokenUser(),
                            view.doRetrieveModel().getIdVideo(),
                            view.doRetrieveModel().getAppVersion()
                    );
                }
                break;

            case POST_COMMENTS:
                // Same guard as GET_COMMENTS; a successful post only replaces the stored comment
                // model and presents nothing after IDLE.
                if (view.doRetrieveModel().getTokenUser() != null && view.doRetrieveModel().getAppVersion() != null) {
                    interactor.callAPIPostCommentCount(
                            view.doRetrieveModel().getIdComment(),
                            view.doRetrieveModel().getTokenUser(),
                            view.doRetrieveModel().getIdVideo(),
                            view.doRetrieveModel().getAppVersion());
                }
                break;

            case SHOW_COMMENTS:
                view.showState(MivoPlayerView.ViewState.SHOW_COMMENTS);
                break;

            case INIT_LAYOUT_PREMIUM:
                view.showState(MivoPlayerView.ViewState.INIT_LAYOUT_PREMIUM);
                break;

            case PREPARE_PURCHASE:
                view.showState(MivoPlayerView.ViewState.PREPARE_PURCHASE);
                break;

            case PURCHASE:
                view.showState(MivoPlayerView.ViewState.PURCHASE);
                break;

            case INIT_PURCHASE:
                view.showState(MivoPlayerView.ViewState.INIT_PURCHASE);
                break;

            case POST_PURCHASE:
                // Only the token is checked, and periodId is sent as 0 when never set; the LOADING
                // shown here is cleared by the IDLE that either listener method presents first.
                if (view.doRetrieveModel().getTokenUser() != null) {
                    presentState(MivoPlayerView.ViewState.LOADING);
                    interactor.callAPIPostPurchase(
                            view.doRetrieveModel().getTokenUser(),
                            view.doRetrieveModel().getPeriodId()
                    );
                }
                break;

            case LOAD_LIST_VIDEO:
                view.showState(MivoPlayerView.ViewState.LOAD_LIST_VIDEO);
                break;

            case GET_PAGINATION:
                // Unlike the first-page load, app version and screen size are not checked and no
                // LOADING is shown; the page comes from the model's paginationPage, which this
                // class never changes, and the page size stays 20.
                if (view.doRetrieveModel().getTokenUser() != null && view.doRetrieveModel().getCurrentCategory() != null) {

                    interactor.callAPIGetPagination(
                            view.doRetrieveModel().getTokenUser(),
                            view.doRetrieveModel().getAppName(),
                            view.doRetrieveModel().getCurrentCategory().toLowerCase(),
                            view.doRetrieveModel().getAppVersion(),
                            view.doRetrieveModel().getPaginationPage(),
                            20,
                            view.doRetrieveModel().getScreenSize()
                    );
                }
                break;

            case SHOW_PAGINATION:
                view.showState(MivoPlayerView.ViewState.SHOW_PAGINATION);
                break;

            default:
                break;
        }

    }

    /**
     * Presents IDLE before anything else, whatever the route, so a LOADING started by the request
     * is cleared.
     */
    @Override
    public void onAPICallFailed(MivoAPICallManager.APIRoute route, RetrofitError retrofitError) {

        presentState(MivoPlayerView.ViewState.IDLE);

        // Only a failed category load changes what the user sees; the other routes just log.
        if (route == MivoAPICallManager.APIRoute.GETVIDEOBYCATEGORY) {

            // When the error has no message, nothing beyond IDLE happens, so the server-error
            // screen depends on getMessage being non-null.
            if (retrofitError.getMessage() != null) {
                // The screen state is written into the model first because SHOW_SCREENSTATE makes
                // the view read it from there.
                view.doRetrieveModel().setmScreenState(MivoPlayerView.ScreenState.SERVER_ERROR);
                presentState(MivoPlayerView.ViewState.SHOW_SCREENSTATE);
                Crashlytics.log(Log.ERROR, TAG, retrofitError.getMessage());
            }

        } else if (route == MivoAPICallManager.APIRoute.GETCOMMENT) {

            if (retrofitError.getMessage() != null) {
                Crashlytics.log(Log.ERROR, TAG, retrofitError.getMessage());
            }

        } else if (route == MivoAPICallManager.APIRoute.POSTCOMMENT) {

            if (retrofitError.getMessage() != null) {
                Crashlytics.log(Log.ERROR, TAG, retrofitError.getMessage());
            }

        } else if (route == MivoAPICallManager.APIRoute.POSTPURCHASE) {

            if (retrofitError.getMessage() != null) {
                Crashlytics.log(Log.ERROR, TAG, retrofitError.getMessage());
            }

        } else if (route == MivoAPICallManager.APIRoute.GET_PAGINATION) {

            if (retrofitError.getMessage() != null) {
                Crashlytics.log(Log.ERROR, TAG, retrofitError.getMessage());
            }
        }
    }

    /**
     * Each cast relies on the interactor pairing routes with response types: GETVIDEOBYCATEGORY
     * and GET_PAGINATION carry MivoVideoByCategoryResponseModel, the two comment routes
     * MivoCommentResponseModel, and POSTPURCHASE MivoPremiumResponseModel. The model is stored
     * before any follow-up state is presented so the view finds the new data.
     */
    @Override
    public void onAPICallSucceed(MivoAPICallManager.APIRoute route, MivoRootResponseModel responseModel) {

        presentState(MivoPlayerView.ViewState.IDLE);

        if (route == MivoAPICallManager.APIRoute.GETVIDEOBYCATEGORY) {
            // Store video by category response model to model
            view.doRetrieveModel().setVideoByCategoryResponseModel((MivoVideoByCategoryResponseModel) responseModel);

            // Show video by category from model
            presentState(MivoPlayerView.ViewState.SHOW_VIDEO_BY_CATEGORY_ONLINE);

        } else if (route == MivoAPICallManager.APIRoute.GETCOMMENT) {
            // Store get comment response model to model
            view.doRetrieveModel().setCommentResponseModel((MivoCommentResponseModel) responseModel);

            // Show comment count from model
            presentState(MivoPlayerView.ViewState.SHOW_COMMENTS);
        } else if (route == MivoAPICallManager.APIRoute.POSTCOMMENT) {
            // Store the new comment response
            view.doRetrieveModel().setCommentResponseModel((MivoCommentResponseModel) responseModel);

        } else if (route == MivoAPICallManager.APIRoute.POSTPURCHASE) {
            // store the premium response
            view.doRetrieveModel().setPremiumResponseModel((MivoPremiumResponseModel) responseModel);


        } else if (route == MivoAPICallManager.APIRoute.GET_PAGINATION) {
            // Store pagination response model to model
            view.doRetrieveModel().setPaginationData((MivoVideoByCategoryResponseModel) responseModel);

            // Show pagination from model
            presentState(MivoPlayerView.ViewState.SHOW_PAGINATION);
        }
    }

}
