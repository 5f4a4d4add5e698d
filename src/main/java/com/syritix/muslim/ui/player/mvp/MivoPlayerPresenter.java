/*
 * Single entry point through which the view asks for a ViewState to be handled.
 */
package com.syritix.muslim.ui.player.mvp;

public interface MivoPlayerPresenter {

    void presentState(MivoPlayerView.ViewState state);

}
