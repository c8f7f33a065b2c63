package com.nortetia.roav.charger.viva.ui.settings;

import com.nortetia.roav.base.presenter.IPresenter;

/**
 * Presenter for the general settings screen; the view forwards user toggles here.
 */
public interface IChargerGeneralPresenter extends IPresenter<IChargerGeneralView> {
    void switchMap();

    void switchLight();

    void switchVoiceActiveApp(boolean isChecked);

    void onVisible();
}
