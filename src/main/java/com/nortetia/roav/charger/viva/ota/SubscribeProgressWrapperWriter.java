package com.nortetia.roav.charger.viva.ota;

import java.io.IOException;

import rx.Subscriber;

/**
 * Wraps another Writer and reports the running byte total to a subscriber roughly every
 * mPublishInterval bytes.
 */
public class SubscribeProgressWrapperWriter implements Writer {
    private Writer mWriter;
    private Subscriber<? super Long> mSubscriber;
    //每隔mPublishInterval个字节发布一次进度
    private int mPublishInterval;
    private long mWrittenLength;
    private int mPublishCount;

    public SubscribeProgressWrapperWriter(
            Writer writer,
            Subscriber<? super Long> subscriber,
            int publishInterval) {
        mWriter = writer;
        mSubscriber = subscriber;
        mPublishInterval = publishInterval;
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int offset, int length) throws IOException {
        mWriter.write(b, offset, length);
        mWrittenLength += length;
        // mPublishCount starts at 0, so the first write always publishes; with interval 1024,
        // later reports fire once the total reaches 1024, 2048 and so on.
        if (mWrittenLength >= mPublishInterval * mPublishCount) {
            mPublishCount++;
            mSubscriber.onNext(mWrittenLength);
        }
    }

    @Override
    public void close() throws IOException {
        // Only completes the subscriber; the wrapped writer is not closed here.
        mSubscriber.onCompleted();
    }
}
