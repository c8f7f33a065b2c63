package com.nortetia.roav.player.v2;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Catch-all mapper that accepts every URI as a progressive stream; it returns non-null and so ends
 * the mapper search.
 */
public class ExtractorMediaSourceMapper implements MediaSourceMapper {

    private final ExtractorsFactory mExtractorsFactory;

    public ExtractorMediaSourceMapper(ExtractorsFactory extractorsFactory) {
        mExtractorsFactory = extractorsFactory;
    }

    @Override
    public MediaSource accept(Uri uri, DataSource.Factory dataSourceFactory) {
        // Null handler and listener, so no load events are reported.
        return new ExtractorMediaSource(uri, dataSourceFactory, mExtractorsFactory, null, null);
    }

}
