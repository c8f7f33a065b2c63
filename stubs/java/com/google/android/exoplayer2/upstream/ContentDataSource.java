package com.google.android.exoplayer2.upstream;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer r2.5's ContentDataSource: reads a content:// URI through the content resolver.
 */
public final class ContentDataSource extends InputStreamDataSource {

    private final ContentResolver resolver;
    private long length;

    public ContentDataSource(Context context, TransferListener<? super DataSource> listener) {
        super(listener);
        resolver = context.getContentResolver();
    }

    @Override
    InputStream openInputStream(Uri uri) throws IOException {
        AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r");
        if (descriptor == null) {
            throw new FileNotFoundException("Could not open file descriptor for: " + uri);
        }
        length = descriptor.getLength();
        return descriptor.createInputStream();
    }

    @Override
    long getLength(InputStream inputStream) {
        return length;
    }
}
