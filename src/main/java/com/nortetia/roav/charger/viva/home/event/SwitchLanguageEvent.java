package com.nortetia.roav.charger.viva.home.event;

import com.nortetia.roav.charger.viva.config.Language;

/**
 * Description: 切换语言的通知
 */

public class SwitchLanguageEvent {

    private Language mLanguage;

    /**
     * The language is stored as given and may be null.
     */
    public SwitchLanguageEvent(Language language) {
        mLanguage = language;
    }

    public Language getLanguage() {
        return mLanguage;
    }
}
