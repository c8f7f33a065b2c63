package com.nortetia.roav.player.v2;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;

/**
 * Reads a file that is still being written (rww://path): a read waits until data arrives, and the file ends when
 * the writer appends the "EOF" marker, whose bytes are never returned. While the marker is missing the last
 * {@link #EOF_LENGTH} bytes are held back, since they may be its start.
 */
public class RWWFileDataSource implements DataSource {
    private static final byte[] EOF = "EOF".getBytes();
    private static final int EOF_LENGTH = EOF.length;
    private static final int WAIT_INTERVAL = 50;

    private final TransferListener<? super DataSource> mListener;
    private RandomAccessFile mRWWAccessFile;
    private Uri mUri;
    private long mPosition;
    private boolean hasEOF;

    public RWWFileDataSource(TransferListener<? super DataSource> listener) {
        mListener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        mUri = dataSpec.uri;
        mRWWAccessFile = new RandomAccessFile(mUri.getPath(), "r");
        mPosition = 0;
        hasEOF = false;
        if (mListener != null) {
            mListener.onTransferStart(this, dataSpec);
        }
        // The length is not known until the marker is written.
        return C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        long available;
        // The marker is looked for on every pass, so a marker written while waiting ends the wait.
        while ((available = mRWWAccessFile.length() - EOF_LENGTH - mPosition) <= 0) {
            if (hasEOF || (hasEOF = endsWithEOF())) {
                return C.RESULT_END_OF_INPUT;
            }
            try {
                Thread.sleep(WAIT_INTERVAL);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        mRWWAccessFile.seek(mPosition);
        int read = mRWWAccessFile.read(buffer, offset, (int) Math.min(readLength, available));
        if (read > 0) {
            mPosition += read;
            if (mListener != null) {
                mListener.onBytesTransferred(this, read);
            }
        }
        return read;
    }

    private boolean endsWithEOF() throws IOException {
        long length = mRWWAccessFile.length();
        if (length < EOF_LENGTH) {
            return false;
        }
        byte[] tail = new byte[EOF_LENGTH];
        mRWWAccessFile.seek(length - EOF_LENGTH);
        mRWWAccessFile.readFully(tail);
        return java.util.Arrays.equals(tail, EOF);
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public void close() throws IOException {
        mUri = null;
        if (mRWWAccessFile != null) {
            try {
                mRWWAccessFile.close();
            } finally {
                mRWWAccessFile = null;
                if (mListener != null) {
                    mListener.onTransferEnd(this);
                }
            }
        }
    }
}
