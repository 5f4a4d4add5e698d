package com.syritix.muslim.ui.settings.mvp;

/**
 * Contract between the settings screen and its presenter: the view hands over its model and shows
 * whatever state the presenter sends.
 */
public interface MivoSettingsView {

    enum ViewState {
        IDLE, LOADING, TOAST
    }

    /**
     * Hands the presenter the model the screen holds.
     */
    MivoSettingsModel doRetrieveModel();

    void showState(ViewState state);
}
