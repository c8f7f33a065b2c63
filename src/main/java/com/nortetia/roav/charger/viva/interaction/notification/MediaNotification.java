package com.nortetia.roav.charger.viva.interaction.notification;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Describe current media notification
 */
public final class MediaNotification {
    public String name;
    public String artist;
    public String album;
    public boolean isPlaying;
    public boolean enableNext;
    public boolean enablePrevious;
    public Bitmap coverImage;

    /**
     * check media notification params is same to the params
     *
     * @param another media notification
     * @return true, if all params is same
     */
    public boolean isSame(MediaNotification another) {
        return null != another
                && TextUtils.equals(another.name, name)
                && TextUtils.equals(another.artist, artist)
                && TextUtils.equals(another.album, album)
                && another.isPlaying == isPlaying
                && another.enableNext == enableNext
                && another.enablePrevious == enablePrevious
                && another.coverImage == coverImage;
    }
}
