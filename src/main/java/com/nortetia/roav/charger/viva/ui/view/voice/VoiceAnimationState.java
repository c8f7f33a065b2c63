package com.nortetia.roav.charger.viva.ui.view.voice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Integer states for the voice visuals.
 */
public class VoiceAnimationState {
    public static final int LISTEN = 0;
    public static final int SPEAK = 1;
    public static final int THINK = 2;
    public static final int DEFAULT = 3;
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE {
    }
}
