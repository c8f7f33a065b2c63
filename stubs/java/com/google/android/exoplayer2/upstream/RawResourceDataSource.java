package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer r2.5's RawResourceDataSource: reads the raw resource whose id is the last path segment
 * of a rawresource:///id URI.
 */
public final class RawResourceDataSource extends InputStreamDataSource {

    private final Resources resources;

    public RawResourceDataSource(Context context, TransferListener<? super DataSource> listener) {
        super(listener);
        resources = context.getResources();
    }

    @Override
    InputStream openInputStream(Uri uri) throws IOException {
        try {
            return resources.openRawResource(Integer.parseInt(uri.getLastPathSegment()));
        } catch (NumberFormatException | Resources.NotFoundException e) {
            throw new IOException("Resource identifier must be an integer: " + uri, e);
        }
    }

    @Override
    long getLength(InputStream inputStream) {
        return C.LENGTH_UNSET;
    }
}
