package com.nortetia.roav.charger.viva.call.ui;

import com.nortetia.roav.base.ui.IView;
import com.nortetia.roav.charger.viva.call.model.ContactModel;
import com.nortetia.roav.charger.viva.call.model.PhoneModel;
import com.nortetia.roav.charger.viva.call.presenter.ICallPresenter;

/**
 * View half of the call screen, driven by an ICallPresenter; the four set*State methods switch the
 * voice assistant indicator between idle, thinking, listening and speaking.
 */
public interface ICallView extends IView<ICallPresenter> {
    void onGetContactModel(ContactModel contactModel);
    void onGetPhoneModel(PhoneModel phoneModel);
    void onCallLabel(int resId);
    void onConfirm(boolean x);
    void onCallEnd();
    void onNoResultEvent();
    void onSequence(int wid);
    void setIDLEState();
    void setThinkingState();
    void setListeningState();
    void setSpeakingState();
}
