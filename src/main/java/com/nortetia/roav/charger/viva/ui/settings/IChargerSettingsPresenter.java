package com.nortetia.roav.charger.viva.ui.settings;

import com.nortetia.roav.base.presenter.IPresenter;

/**
 * Presenter for device settings: firmware upgrade, device switching and refresh on show.
 */
public interface IChargerSettingsPresenter extends IPresenter<IChargerSettingsView> {
    void onVisible();

    void upgradeDevice();

    void switchDevice();
}
