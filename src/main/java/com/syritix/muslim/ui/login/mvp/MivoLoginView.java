/*
 * Contract the login fragment fulfils: it renders the states the presenter sends and provides the
 * model both sides share.
 */
package com.syritix.muslim.ui.login.mvp;

public interface MivoLoginView {

    enum ViewState {
        TOAST,
        HAS_LOGGED_IN,
        FORCE_UPDATE,
        FORCE_UPDATE_SUCCESS,
        FORCE_UPDATE_FAILURE,
        ALERT_DIALOG,
        CONFIG_APP,
        SUCCESS_CONFIG_APP,
        ERROR_CONFIG_APP,
    }

    void showState(MivoLoginView.ViewState state);

    MivoLoginModel doRetrieveModel();
}
