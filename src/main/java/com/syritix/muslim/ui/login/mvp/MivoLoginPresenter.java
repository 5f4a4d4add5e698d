/*
 * Entry point through which the view asks for the next login step.
 */
package com.syritix.muslim.ui.login.mvp;

public interface MivoLoginPresenter {
    void presentState(MivoLoginView.ViewState state);
}
