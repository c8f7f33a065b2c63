package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;

/**
 * Part of the ExoPlayer r2.5 stand-in: the local data sources (file, asset, content, raw resource) read an
 * InputStream opened for the URI and tell their listener of the transfer.
 */
abstract class InputStreamDataSource implements DataSource {

    private final TransferListener<? super DataSource> listener;
    private Uri uri;
    private InputStream inputStream;

    InputStreamDataSource(TransferListener<? super DataSource> listener) {
        this.listener = listener;
    }

    /** Opens the stream of the URI. */
    abstract InputStream openInputStream(Uri uri) throws IOException;

    /** The length of the stream just opened, or {@link C#LENGTH_UNSET}. */
    abstract long getLength(InputStream inputStream) throws IOException;

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        inputStream = openInputStream(uri);
        if (listener != null) {
            listener.onTransferStart(this, dataSpec);
        }
        return getLength(inputStream);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = inputStream.read(buffer, offset, readLength);
        if (read > 0 && listener != null) {
            listener.onBytesTransferred(this, read);
        }
        return read < 0 ? C.RESULT_END_OF_INPUT : read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (inputStream != null) {
            try {
                inputStream.close();
            } finally {
                inputStream = null;
                if (listener != null) {
                    listener.onTransferEnd(this);
                }
            }
        }
    }
}
