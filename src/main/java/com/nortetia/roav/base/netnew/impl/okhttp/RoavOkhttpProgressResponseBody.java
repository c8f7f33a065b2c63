package com.nortetia.roav.base.netnew.impl.okhttp;

import com.nortetia.roav.base.netnew.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 支持进度回调的ResponseBody: reports the percent read to the listener each time it changes.
 */
public class RoavOkhttpProgressResponseBody extends ResponseBody {

    protected ResponseBody delegate;
    protected ProgressListener listener;
    private BufferedSource bufferedSource;

    public RoavOkhttpProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new CountingSource(delegate.source()));
        }
        return bufferedSource;
    }

    protected final class CountingSource extends ForwardingSource {
        private long bytesRead = 0;
        private int progress = -1;

        public CountingSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long read = super.read(sink, byteCount);
            long contentLength = contentLength();
            if (read != -1) {
                bytesRead += read;
            }
            // unknown length reports no progress
            int pro = contentLength <= 0 ? 0 : (int) (bytesRead * 100 / contentLength);
            if (listener != null && pro != progress) {
                progress = pro;
                listener.onProgress(pro);
            }
            return read;
        }
    }
}
