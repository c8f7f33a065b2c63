package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r2.5's ExtractorMediaSource: a progressive stream read through a data source and decoded
 * by the extractor that recognises it. Its timeline has an unknown duration until the extractor knows it. A load
 * error is reported at once (no retries) and the event listener is told nothing.
 */
public final class ExtractorMediaSource implements MediaSource {

    /** Told of load events; the stand-in reports none. */
    public interface EventListener {
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final ExtractorsFactory extractorsFactory;
    private volatile Listener sourceListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener) {
        sourceListener = listener;
        listener.onSourceInfoRefreshed(new SinglePeriodTimeline(C.TIME_UNSET, false), null);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator) {
        return new ExtractorMediaPeriod(dataSourceFactory.createDataSource());
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        mediaPeriod.release();
    }

    @Override
    public void releaseSource() {
        sourceListener = null;
    }

    private final class ExtractorMediaPeriod implements MediaPeriod {

        private final DataSource dataSource;
        private volatile DataSourceInputStream inputStream;
        private Extractor extractor;

        private ExtractorMediaPeriod(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        @Override
        public void prepare() throws IOException {
            inputStream = new DataSourceInputStream(dataSource, new DataSpec(uri, 0));
            inputStream.open();
            extractor = extractorsFactory.createExtractor(inputStream, inputStream.getLength());
            Listener listener = sourceListener;
            if (extractor.getDurationUs() != C.TIME_UNSET && listener != null) {
                listener.onSourceInfoRefreshed(new SinglePeriodTimeline(extractor.getDurationUs(), true), null);
            }
        }

        @Override
        public int getSampleRate() {
            return extractor.getSampleRate();
        }

        @Override
        public int getChannelCount() {
            return extractor.getChannelCount();
        }

        @Override
        public int read(short[] buffer) throws IOException {
            return extractor.read(buffer);
        }

        @Override
        public void release() {
            Util.closeQuietly(inputStream);
        }
    }
}
