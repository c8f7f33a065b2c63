package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer r2.5's DataSourceInputStream: reads a {@link DataSource} opened with a {@link DataSpec}
 * as an InputStream; the source is opened on the first read (or {@link #open()}) and closed with the stream.
 */
public final class DataSourceInputStream extends InputStream {

    private final DataSource dataSource;
    private final DataSpec dataSpec;
    private final byte[] singleByte = new byte[1];
    private boolean opened;
    private boolean closed;
    private long length;

    public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    /** Opens the source, once. */
    public void open() throws IOException {
        if (!opened) {
            length = dataSource.open(dataSpec);
            opened = true;
        }
    }

    /** The length the source gave when opened, or {@link com.google.android.exoplayer2.C#LENGTH_UNSET}. */
    public long getLength() {
        return length;
    }

    @Override
    public int read() throws IOException {
        return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
        open();
        if (length == 0) {
            return 0;
        }
        int read = dataSource.read(buffer, offset, length);
        return read < 0 ? -1 : read;
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            if (opened) {
                dataSource.close();
            }
        }
    }
}
