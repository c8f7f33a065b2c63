package com.nortetia.roav.avs.player;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.nortetia.roav.player.v2.MediaSourceMapper;

/**
 * Returns a TuneIn source only when the last path segment is exactly Tune.ashx (case-sensitive),
 * and null otherwise.
 */
public class TuneInMediaSourceMapper implements  MediaSourceMapper{
    private static final String TUNE_LINK_SUFFIX="Tune.ashx";
    @Override
    public MediaSource accept(Uri uri, DataSource.Factory dataSourceFactory) {
        if(TUNE_LINK_SUFFIX.equals(uri.getLastPathSegment())){
             return new TuneInMediaSource(uri,dataSourceFactory);
        }else{
            return null;
        }
    }
}
