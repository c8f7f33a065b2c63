package com.nortetia.roav.charger.viva.ui.settings;

import com.nortetia.roav.base.ui.IView;

/**
 * Receives the firmware version, device mode and account state shown on the settings screen.
 */
public interface IChargerSettingsView extends IView<IChargerSettingsPresenter> {
    void setFirmwareVersion(String s);

    void setProDeviceMode(String text);

    void setNeedUpdateFirmware(boolean needUpdate);
    void setAmazionAccountState(String state);
}
