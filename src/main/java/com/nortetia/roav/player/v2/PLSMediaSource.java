package com.nortetia.roav.player.v2;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.nortetia.roav.player.util.PLSParseUtils;

import java.io.IOException;
import java.util.List;

/**
 * Loads a PLS file, then delegates all playback to a source built for its first URL.
 */
public class PLSMediaSource implements MediaSource, Loader.Callback<ParsingLoadable<List<String>>> {

    private final Uri manifestUri;
    private final DataSource.Factory dataSourceFactory;
    private Loader initialPlaylistLoader;
    private MediaSource mediaSource;
    private ExoPlayer player;
    private Listener sourceListener;

    public PLSMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory) {
        this.manifestUri = manifestUri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener) {
        this.player = player;
        this.sourceListener = listener;
        initialPlaylistLoader = new Loader("PLSMediaSource:MasterPlaylist");
        DataSource dataSource = dataSourceFactory.createDataSource();
        // The parser rejects an empty playlist, which is then retried because it is not a
        // ParserException.
        ParsingLoadable<List<String>> loadable = new ParsingLoadable<>(dataSource, manifestUri, 4, (uri, inputStream) -> {
            List<String> list = PLSParseUtils.parsePLS(inputStream);
            if (list == null || list.isEmpty())
                throw new IOException("No url found in pls file");
            return list;
        });
        // Allows a minimum of one retry for this load.
        initialPlaylistLoader.startLoading(loadable, this, 1);
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        initialPlaylistLoader.maybeThrowError();
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator) {
        // Only valid after the playlist loaded, because the delegate is null until then.
        return mediaSource.createPeriod(id, allocator);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        mediaSource.releasePeriod(mediaPeriod);
    }

    @Override
    public void releaseSource() {
        if (initialPlaylistLoader != null) {
            // The delegate created after loading is not released here.
            initialPlaylistLoader.release();
        }
    }

    @Override
    public void onLoadCompleted(ParsingLoadable<List<String>> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        // Play the first url from the playlist
        List<String> list = loadable.getResult();
        String url = list.get(0);
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Same extension rule as the HLS mapper, but without a dot check.
        if (path.endsWith("m3u") || path.endsWith("m3u8")) {
            mediaSource = new HlsMediaSource(uri, dataSourceFactory, null, null);
        } else {
            mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
        }
        // Forwards the delegate's timeline refreshes to the outer listener as if they were this
        // source's own.
        mediaSource.prepareSource(player, false, (timeline, manifest) -> sourceListener.onSourceInfoRefreshed(timeline, manifest));
    }

    @Override
    public void onLoadCanceled(ParsingLoadable<List<String>> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    }

    @Override
    public int onLoadError(ParsingLoadable<List<String>> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error) {
        if (error instanceof ParserException) {
            // Parse failures are fatal; other IO errors retry.
            return Loader.DONT_RETRY_FATAL;
        }
        return Loader.RETRY;
    }
}
