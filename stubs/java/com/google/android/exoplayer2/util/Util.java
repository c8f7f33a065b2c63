package com.google.android.exoplayer2.util;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for ExoPlayer r2.5's Util: the helpers its callers use.
 */
public final class Util {

    private Util() {
    }

    /** The audio usage ({@link AudioAttributes} USAGE_*) of a legacy stream type. */
    public static int getAudioUsageForStreamType(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_ALARM:
                return AudioAttributes.USAGE_ALARM;
            case AudioManager.STREAM_NOTIFICATION:
                return AudioAttributes.USAGE_NOTIFICATION;
            case AudioManager.STREAM_RING:
                return AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
            case AudioManager.STREAM_SYSTEM:
                return AudioAttributes.USAGE_ASSISTANCE_SONIFICATION;
            case AudioManager.STREAM_VOICE_CALL:
                return AudioAttributes.USAGE_VOICE_COMMUNICATION;
            default:
                return AudioAttributes.USAGE_MEDIA;
        }
    }

    /** The audio content type ({@link AudioAttributes} CONTENT_TYPE_*) of a legacy stream type. */
    public static int getAudioContentTypeForStreamType(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_ALARM:
            case AudioManager.STREAM_NOTIFICATION:
            case AudioManager.STREAM_RING:
            case AudioManager.STREAM_SYSTEM:
                return AudioAttributes.CONTENT_TYPE_SONIFICATION;
            case AudioManager.STREAM_VOICE_CALL:
                return AudioAttributes.CONTENT_TYPE_SPEECH;
            default:
                return AudioAttributes.CONTENT_TYPE_MUSIC;
        }
    }

    /** Whether the URI names a local file: no scheme, or "file". */
    public static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || "file".equals(scheme);
    }

    /** Closes, ignoring any IOException. */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Ignored.
        }
    }
}
