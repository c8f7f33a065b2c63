package com.nortetia.roav.player.v2;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Accepts URIs whose path ends in ".m3u" or ".m3u8"; the match is case sensitive and the query is
 * ignored.
 */
public class HLSMediaSourceMapper implements MediaSourceMapper {

    @Override
    public MediaSource accept(Uri uri, DataSource.Factory dataSourceFactory) {
        MediaSource mediaSource = null;
        String uriStr = uri.getPath();

        if (uriStr != null && uriStr.length() != 0) {
            // Without a dot the whole path is compared, since lastIndexOf gives -1 and the
            // substring starts at 0.
            String ext = uriStr.substring(uriStr.lastIndexOf(".") + 1);
            if (ext.equals("m3u") || ext.equals("m3u8")) {
                mediaSource = new HlsMediaSource(uri, dataSourceFactory, null, null);
            }
        }
        return mediaSource;
    }

}
