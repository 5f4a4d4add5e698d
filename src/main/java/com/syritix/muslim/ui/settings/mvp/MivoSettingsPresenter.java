package com.syritix.muslim.ui.settings.mvp;

/**
 * Receives the view states the settings screen moves through.
 */
public interface MivoSettingsPresenter {
    /**
     * The view calls this, and the presenter decides which state the view then shows.
     */
    void presentState(MivoSettingsView.ViewState state);
}
