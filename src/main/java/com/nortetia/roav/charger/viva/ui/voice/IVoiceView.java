package com.nortetia.roav.charger.viva.ui.voice;

import com.nortetia.roav.base.ui.IView;

/**
 * View contract driven by IVoicePresenter for the voice screen states.
 */
public interface IVoiceView extends IView<IVoicePresenter> {

    void setLDLEState(int state);

    void setListeningState(int anchortime);

    void updateConnectState(boolean isConnected);

    void updateAlexaState();

    /**
     * Returns an int result to the presenter.
     */
    int showWelcomeView();

    void hideWelcomeView(boolean animEnabled);

    void showCommandGuideView();

    void hideCommandGuideView(boolean animEnabled);

    void closeProgressDialog();

    void showKeepAliveView();

    void setThinkingState();

    void setSpeakingState();

    void showTestCommandView();

    void hideTestCommandView();

    void showTestFeedbackView();

    void hideTestFeedbackView();

    /**
     * Lets the presenter skip UI updates while the view is stopped.
     */
    boolean isViewStop();
}
