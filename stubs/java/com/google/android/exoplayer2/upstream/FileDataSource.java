package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer r2.5's FileDataSource: reads a local file (a path or a file:// URI).
 */
public final class FileDataSource extends InputStreamDataSource {

    public FileDataSource(TransferListener<? super DataSource> listener) {
        super(listener);
    }

    @Override
    InputStream openInputStream(Uri uri) throws IOException {
        return new FileInputStream(uri.getPath());
    }

    @Override
    long getLength(InputStream inputStream) throws IOException {
        return ((FileInputStream) inputStream).getChannel().size();
    }
}
