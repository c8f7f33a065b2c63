package com.nortetia.roav.charger.viva.home.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 切换模式的 eventBus
 */

public class SwitchSkinEvent {
    /**
     * Source-retention marker with no value list, so nothing checks the string; callers must pass
     * DAY_MODE or NIGHE_MODE themselves.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD})
    public @interface SkinMode {
    }

    // 日间模式
    public static final String DAY_MODE = "DAY_MODE";

    // 夜间模式
    public static final String NIGHE_MODE = "NIGHT_MODE";

    // 日间模式：@SkinMode DAY_MODE, 夜间模式：@SkinMode NIGHE_MODE
    public String skinMode;
    /**
     * Lets subscribers tell a voice-driven switch from one the user made in the UI.
     */
    public boolean isFromVoiceEvent;

    /**
     * skinMode is stored as given, so a value other than the two constants also gets through.
     */
    public SwitchSkinEvent(@SkinMode String skinMode, boolean isFromVoiceEvent) {
        this.skinMode = skinMode;
        this.isFromVoiceEvent = isFromVoiceEvent;
    }
}
