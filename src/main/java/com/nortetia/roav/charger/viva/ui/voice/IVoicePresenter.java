package com.nortetia.roav.charger.viva.ui.voice;

import com.nortetia.roav.base.presenter.IPresenter;

/**
 * Presenter for the voice screen.
 */
public interface IVoicePresenter extends IPresenter<IVoiceView> {

    void playWelcomeVoice();

    void onResume();

    /**
     * 登录亚马逊
     */
    void amazonlogin();

}
