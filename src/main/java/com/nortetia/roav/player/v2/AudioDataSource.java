package com.nortetia.roav.player.v2;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * Routes each DataSpec to a local source by URI scheme and falls back to the base source for
 * everything else; one open source at a time.
 */
public class AudioDataSource implements DataSource {

    /**
     * The {@link DataSource} wrapped by this instance.
     */
    private final DataSource baseDataSource;
    /**
     * {@link DataSource} for reading rww URIs.
     */
    private final DataSource rwwDataSource;
    /**
     * {@link DataSource} for reading local files.
     */
    private final DataSource fileDataSource;
    /**
     * {@link DataSource} for reading raw resources.
     */
    private final DataSource rawDataSource;
    /**
     * {@link DataSource} for reading assets.
     */
    private final DataSource assetDataSource;
    /**
     * {@link DataSource} for reading from a content URI.
     */
    private final DataSource contentDataSource;
    /**
     * The currently selected concrete {@link DataSource} that delegates calls to.
     */
    private DataSource dataSource;

    /**
     * Constructs a new instance.
     *
     * @param context         A context.
     * @param listener        An optional listener.
     * @param baseDataSource  A {@link DataSource} to use for all schemes not handled locally.
     */
    public AudioDataSource(Context context, TransferListener<? super DataSource> listener, DataSource baseDataSource) {
        // The base source is mandatory because every unhandled scheme, such as http, goes to it.
        this.baseDataSource = Assertions.checkNotNull(baseDataSource);
        rwwDataSource = new RWWFileDataSource(listener);
        fileDataSource = new FileDataSource(listener);
        rawDataSource = new RawResourceDataSource(context, listener);
        assetDataSource = new AssetDataSource(context, listener);
        contentDataSource = new ContentDataSource(context, listener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Calling open twice without close fails here; close must run first so the selected source
        // is not left open.
        Assertions.checkState(dataSource == null);
        // Choose the correct source for the scheme.
        String scheme = dataSpec.uri.getScheme();
        // Checked before the scheme tests so that URIs without a scheme and "file" URIs both reach
        // the file source.
        if (Util.isLocalFileUri(dataSpec.uri)) {
            dataSource = fileDataSource;
        } else if ("rww".equals(scheme)) {
            dataSource = rwwDataSource;
        } else if ("asset".equals(scheme)) {
            dataSource = assetDataSource;
        } else if ("content".equals(scheme)) {
            dataSource = contentDataSource;
        } else if ("rawresource".equals(scheme)) {
            dataSource = rawDataSource;
        } else {
            dataSource = baseDataSource;
        }
        // Open the source and return.
        return dataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // Reads before open or after close report end of input rather than throwing.
        return dataSource == null ? -1 : dataSource.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return dataSource == null ? null : dataSource.getUri();
    }

    @Override
    public void close() throws IOException {
        if (dataSource != null) {
            try {
                dataSource.close();
            } finally {
                // Cleared in finally so a failing close still lets the next open pass the state
                // check.
                dataSource = null;
            }
        }
    }

}
