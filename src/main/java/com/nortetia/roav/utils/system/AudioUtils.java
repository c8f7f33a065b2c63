package com.nortetia.roav.utils.system;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio service helpers: the AudioManager, output routing and stream volumes.
 */
public final class AudioUtils {
    /**
     * Scale for {@link #getStreamVolumeByUnit}: HUNDRED gives 0..100.
     */
    public enum VOLUME_UNIT {
        HUNDRED(100);

        final int max;

        VOLUME_UNIT(int max) {
            this.max = max;
        }
    }

    private AudioUtils() {
    }

    public static AudioManager getManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioOutputManager getOutputManager(Context context) {
        return new AudioOutputManager(context);
    }

    public static void setStreamMaxVolume(Context context, int stream) {
        AudioManager manager = getManager(context);
        manager.setStreamVolume(stream, manager.getStreamMaxVolume(stream), 0);
    }

    /**
     * The stream's volume on the unit's scale, e.g. 7 of 15 with HUNDRED gives 46.67.
     */
    public static float getStreamVolumeByUnit(Context context, int stream, VOLUME_UNIT unit) {
        AudioManager manager = getManager(context);
        int max = manager.getStreamMaxVolume(stream);
        return max <= 0 ? 0 : manager.getStreamVolume(stream) * (float) unit.max / max;
    }
}
