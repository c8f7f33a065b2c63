package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.media.AudioManager;
import android.media.MediaRecorder;

/**
 * Provides wrappers for the audio-related fields of the MediaRecorder and AudioManager classes.
 */
public class Audio {
    /**
     * Indicates the audio source
     */
    public static final int DEFAULT_AUDIO_SOURCE;

    /**
     * Indicates the audio stream
     */
    public static int DEFAULT_AUDIO_STREAM;

    /**
     * This is the volume index output for Bluetooth headset.
     */
    public final static int BLUETOOTH_STREAM;

    /**
     * This is the volume index output for music headset.
     */
    public final static int MUSIC_STREAM;

    /**
     * This is the volume index output for voice call headset.
     */
    public final static int VOICE_CALL_STREAM;

    static {
        Reflection reflection = new Reflection();

        // The VOICE_RECOGNITION source is looked up by reflection because it may be absent; a null
        // result falls back to the DEFAULT source.
        Integer astmp = (Integer) reflection.getFieldValue(MediaRecorder.AudioSource.class, "VOICE_RECOGNITION");
        if (astmp == null) {
            DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;
        } else {
            DEFAULT_AUDIO_SOURCE = astmp.intValue();
        }

        if (AndroidVersion.USE_MUSIC_STREAM_FOR_BLUETOOTH) {
            DEFAULT_AUDIO_STREAM = AudioManager.STREAM_MUSIC;
        } else {
            DEFAULT_AUDIO_STREAM = AudioManager.STREAM_RING;
        }

        // Unboxing throws NullPointerException if the field is absent, which fails class
        // initialization.
        BLUETOOTH_STREAM = (Integer) reflection.getFieldValue(AudioManager.class, "STREAM_BLUETOOTH_SCO");
        MUSIC_STREAM = AudioManager.STREAM_MUSIC; // 3
        VOICE_CALL_STREAM = AudioManager.STREAM_VOICE_CALL; // 0
    }

}
