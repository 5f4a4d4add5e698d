/*
 * Single entry point through which a view state is handed to the presenter.
 */
package com.syritix.muslim.ui.main.mvp;

public interface MivoMainPresenter {
    void presentState(MivoMainView.ViewState state);
}
