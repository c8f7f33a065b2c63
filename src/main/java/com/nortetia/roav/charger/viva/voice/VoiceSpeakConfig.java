package com.nortetia.roav.charger.viva.voice;

import java.util.Locale;

/**
 * VoiceSpeakConfig is the config for speaker.
 */

public final class VoiceSpeakConfig {

    int streamType;
    float volume;
    float speechRate;
    float pitch;
    Locale locale;

    /**
     * The defaults are normal rate, volume and pitch, with the device locale and stream type 1.
     */
    private VoiceSpeakConfig() {
        speechRate = 1.0f;
        locale = Locale.getDefault();
        streamType = 1;
        volume = 1.0f;
        pitch = 1.0f;
    }

    /**
     * build returns the same instance the setters changed, so calling the setters after build
     * still changes that config.
     */
    public static final class Builder {

        private VoiceSpeakConfig config;

        public Builder() {
            config = new VoiceSpeakConfig();
        }

        public Builder setStreamType(int streamType) {
            config.streamType = streamType;
            return this;
        }

        public Builder setVolume(float volume) {
            config.volume = volume;
            return this;
        }

        public Builder setSpeechRate(float speechRate) {
            config.speechRate = speechRate;
            return this;
        }

        public Builder setLanguage(Locale locale) {
            config.locale = locale;
            return this;
        }

        public Builder setPitch(float pitch) {
            config.pitch = pitch;
            return this;
        }

        /**
         * No checks are made here; values reach the speakers as given.
         */
        public VoiceSpeakConfig build() {
            return config;
        }
    }

}
