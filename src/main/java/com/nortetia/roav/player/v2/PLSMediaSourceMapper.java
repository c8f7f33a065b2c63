package com.nortetia.roav.player.v2;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Accepts URIs whose path extension is exactly "pls" and wraps them in a PLSMediaSource.
 */
public class PLSMediaSourceMapper implements MediaSourceMapper {

    @Override
    public MediaSource accept(Uri uri, DataSource.Factory dataSourceFactory) {
        MediaSource mediaSource = null;
        String uriStr = uri.getPath();

        if (uriStr != null && uriStr.length() != 0) {
            // The same dot rule as the HLS mapper applies; a path with no dot must equal "pls" in
            // full.
            String ext = uriStr.substring(uriStr.lastIndexOf(".") + 1);
            if (ext.equals("pls")) {
                mediaSource = new PLSMediaSource(uri, dataSourceFactory);
            }
        }
        return mediaSource;
    }

}
