package com.nortetia.roav.avs.player;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.nortetia.roav.player.v2.MediaSourceMapper;

/**
 * Maps Pandora URLs whose token is marked as invalid to a media source that plays nothing.
 */
public class InvalidPandoraMediaSourceMapper implements MediaSourceMapper {

    @Override
    public MediaSource accept(Uri uri, DataSource.Factory dataSourceFactory) {
        String token = uri.getQueryParameter("token");
        if (token != null && token.contains("DEVICEMONKEYBAD")) {
            return new InvalidPandoraMediaSource();
        }
        return null;
    }
}
