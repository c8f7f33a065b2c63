package com.nortetia.roav.charger.viva.ui.settings;

import com.nortetia.roav.base.ui.IView;
import com.nortetia.roav.charger.viva.config.Language;

/**
 * View side of general settings; the presenter pushes current states into these setters.
 */
public interface IChargerGeneralView extends IView<IChargerGeneralPresenter>{

    void setSkinModeText(String text);

    void setLocationStateText(boolean isOpen);

    void setBrightnessText(String text);

    void setVoiceActiveApp(boolean isOpen);

    void setWelcome(boolean value);

    void setLanguage(Language currentLanguage);
}
