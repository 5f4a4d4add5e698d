/*
 * Hands each state it receives straight back to the view, one case for each ViewState value. It
 * keeps no state of its own besides the view it was constructed with.
 */
package com.syritix.muslim.ui.settings.mvp;

/**
 * Settings makes no API calls, so every state goes straight back to the view.
 */
public class MivoSettingsPresenterImpl implements MivoSettingsPresenter {

    private MivoSettingsView view;

    public MivoSettingsPresenterImpl(MivoSettingsView view) {
        this.view = view;
    }

    @Override
    public void presentState(MivoSettingsView.ViewState state) {
        switch (state) {
            case IDLE:
                view.showState(MivoSettingsView.ViewState.IDLE);
                break;
            case LOADING:
                view.showState(MivoSettingsView.ViewState.LOADING);
                break;
            case TOAST:
                view.showState(MivoSettingsView.ViewState.TOAST);
                break;
        }
    }
}
