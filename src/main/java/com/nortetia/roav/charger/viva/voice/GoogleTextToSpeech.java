package com.nortetia.roav.charger.viva.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.nortetia.roav.utils.system.LauncherUtils;

/**
 * Google TextToSpeech
 */
class GoogleTextToSpeech extends DefaultTextToSpeech {
    /**
     * Engine package name, checked for installation and passed to TextToSpeech to pick this
     * engine.
     */
    static final String ENGINE_NAME = "com.google.android.tts";

    GoogleTextToSpeech(TextToSpeech textToSpeech) {
        super(textToSpeech);
    }

    static boolean isInstalled(Context context) {
        return LauncherUtils.isInstalled(context, ENGINE_NAME);
    }

}
