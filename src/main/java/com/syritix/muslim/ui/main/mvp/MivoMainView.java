/*
 * Contract between the main screen and its presenter: the presenter reads and writes a shared
 * model through doRetrieveModel and pushes one of the ViewState values to showState.
 */
package com.syritix.muslim.ui.main.mvp;

public interface MivoMainView {
    enum ViewState{

        IDLE, LOADING, TOAST, SHOW_SCREENSTATE, LOAD_LIST_VIDEO,
        LOAD_CATEGORY, SHOW_CATEGORY, LOAD_VIDEO_BY_CATEGORY_ONLINE,
        LOAD_VIDEO_BY_CATEGORY_OFFLINE, SHOW_VIDEO_BY_CATEGORY_ONLINE,
        SHOW_VIDEO_BY_CATEGORY_OFFLINE, RESUME_DOWNLOAD_ONLINE, RESUME_DOWNLOAD_OFFLINE,
        SHOW_VIDEO_DOWNLOAD, LOAD_VIDEO_DOWNLOAD, SEARCH_VIDEO_BY_ID, GET_VIDEO_BY_ID,
        GET_PAGINATION, SHOW_PAGINATION, GET_SEARCH_DATA, SHOW_SEARCH_DATA
    }

    /**
     * The presenter sets SERVER_ERROR on the model when a request fails.
     */
    enum ScreenState{

        NORMAL, SERVER_ERROR

    }

    MivoMainModel doRetrieveModel();
    void showState(ViewState p_ViewState);
}
