package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer r2.5's ParsingLoadable: loads a URI through a data source and parses it into an object.
 */
public final class ParsingLoadable<T> implements Loader.Loadable {

    /** Parses loaded data. */
    public interface Parser<T> {

        T parse(Uri uri, InputStream inputStream) throws IOException;
    }

    public final DataSpec dataSpec;
    /** The type of the data (4: a manifest); kept for the caller. */
    public final int type;
    private final DataSource dataSource;
    private final Parser<? extends T> parser;
    private volatile T result;
    private volatile boolean isCanceled;

    public ParsingLoadable(DataSource dataSource, Uri uri, int type, Parser<? extends T> parser) {
        this.dataSource = dataSource;
        this.dataSpec = new DataSpec(uri, 1);
        this.type = type;
        this.parser = parser;
    }

    /** The parsed object, or null before the load completed. */
    public T getResult() {
        return result;
    }

    @Override
    public void cancelLoad() {
        isCanceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return isCanceled;
    }

    @Override
    public void load() throws IOException {
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
        try {
            inputStream.open();
            result = parser.parse(dataSource.getUri(), inputStream);
        } finally {
            Util.closeQuietly(inputStream);
        }
    }
}
