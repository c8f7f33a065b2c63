package com.nortetia.roav.utils.buffer;

import java.io.Closeable;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * In-memory FIFO byte queue, safe to write and read from different threads. Reads never block:
 * they return -1 when nothing is queued or the buffer is closed. Writes after close are dropped.
 */
public class Buffer implements Closeable {
    private final ArrayDeque<byte[]> mChunks = new ArrayDeque<>();
    /** Read position inside the first chunk. */
    private int mHeadOffset;
    private long mSize;
    private boolean mClosed;

    public void write(byte[] bytes) {
        if (bytes != null) {
            write(bytes, 0, bytes.length);
        }
    }

    public synchronized void write(byte[] bytes, int off, int len) {
        if (mClosed || bytes == null || len <= 0) {
            return;
        }
        byte[] chunk = new byte[len];
        System.arraycopy(bytes, off, chunk, 0, len);
        mChunks.addLast(chunk);
        mSize += len;
    }

    public int read(byte[] bytes) {
        return read(bytes, 0, bytes.length);
    }

    /**
     * Moves up to len queued bytes into bytes; returns the count, or -1 when empty or closed.
     */
    public synchronized int read(byte[] bytes, int off, int len) {
        if (mClosed || mSize == 0) {
            return -1;
        }
        int read = 0;
        while (read < len && !mChunks.isEmpty()) {
            byte[] head = mChunks.peekFirst();
            int n = Math.min(len - read, head.length - mHeadOffset);
            System.arraycopy(head, mHeadOffset, bytes, off + read, n);
            read += n;
            mHeadOffset += n;
            if (mHeadOffset == head.length) {
                mChunks.removeFirst();
                mHeadOffset = 0;
            }
        }
        mSize -= read;
        return read;
    }

    /**
     * Number of bytes queued.
     */
    public synchronized long size() {
        return mSize;
    }

    public synchronized void clear() {
        mChunks.clear();
        mHeadOffset = 0;
        mSize = 0;
    }

    @Override
    public synchronized void close() {
        mClosed = true;
        clear();
    }

    /**
     * A stream that drains this buffer; it ends when the buffer is empty or closed.
     */
    public InputStream inputStream() {
        return new InputStream() {
            @Override
            public int read() {
                byte[] one = new byte[1];
                return Buffer.this.read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return len == 0 ? 0 : Buffer.this.read(b, off, len);
            }

            @Override
            public int available() {
                return (int) Math.min(Integer.MAX_VALUE, size());
            }
        };
    }
}
