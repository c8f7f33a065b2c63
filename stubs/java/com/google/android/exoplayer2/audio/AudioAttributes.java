package com.google.android.exoplayer2.audio;

/**
 * Stand-in for ExoPlayer r2.5's AudioAttributes: the usage and content type (android.media.AudioAttributes values)
 * the audio is played with.
 */
public final class AudioAttributes {

    /** Builds attributes; media usage and unknown content type unless set. */
    public static final class Builder {

        private int usage = android.media.AudioAttributes.USAGE_MEDIA;
        private int contentType = android.media.AudioAttributes.CONTENT_TYPE_UNKNOWN;

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(usage, contentType);
        }
    }

    public final int usage;
    public final int contentType;

    private AudioAttributes(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
    }

    /** The platform attributes. */
    android.media.AudioAttributes getPlatformAudioAttributes() {
        return new android.media.AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
    }
}
