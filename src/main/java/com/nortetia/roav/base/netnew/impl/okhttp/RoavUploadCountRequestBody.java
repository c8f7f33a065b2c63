package com.nortetia.roav.base.netnew.impl.okhttp;

import com.nortetia.roav.base.infra.LogInfra;
import com.nortetia.roav.base.netnew.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 支持进度回调的RequestBody
 */
public class RoavUploadCountRequestBody extends RequestBody {

    static final String TAG = RoavUploadCountRequestBody.class.getSimpleName();

    protected RequestBody delegate;
    protected ProgressListener listener;
    protected CountingSink countingSink;


    /**
     * Wraps delegate so each chunk written reports upload percent to listener, which must not be
     * null.
     */
    public RoavUploadCountRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * An IOException from the delegate is reported as -1, the same as an unknown length.
     */
    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting sink per writeTo, so a retried write starts counting from zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();  //必须调用flush，否则最后一部分数据可能不会被写入
    }


    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            bytesWritten += byteCount;
            // Looked up again on every chunk. For example, 512 of 2048 bytes reports 25.
            long contentLength = contentLength();
            // unknown length reports no progress
            int progress = contentLength == -1 ? 0 : (int) (bytesWritten * 100 / contentLength);
            LogInfra.Log.d(TAG, "write progress=" + progress);

            listener.onProgress(progress);
        }
    }


}
