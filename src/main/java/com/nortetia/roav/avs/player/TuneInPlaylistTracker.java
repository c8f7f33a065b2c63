package com.nortetia.roav.avs.player;

import android.net.Uri;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.util.List;

/**
 * Loads the initial TuneIn link once and reports the parsed URL list to the listener.
 */
public class TuneInPlaylistTracker implements Loader.Callback<ParsingLoadable<TuneInPlaylist>> {

    public interface OnPlaylistFoundListener{
        void onPlaylistFound(List<String> urls);
    }

    private final Uri initialPlaylistUri;
    private final DataSource.Factory dataSourceFactory;
    private final Loader initialPlaylistLoader;
    private final OnPlaylistFoundListener listener;
    private final TuneInPlaylistParser playlistParser;

    public TuneInPlaylistTracker(Uri initialPlaylistUri, DataSource.Factory dataSourceFactory, OnPlaylistFoundListener listener) {
        this.initialPlaylistUri = initialPlaylistUri;
        this.dataSourceFactory = dataSourceFactory;
        this.listener=listener;
        initialPlaylistLoader = new Loader("TuneInPlaylistTracker:MasterPlaylist");
        playlistParser=new TuneInPlaylistParser();
    }

    @Override
    public void onLoadCompleted(ParsingLoadable<TuneInPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
        // Called on the loader's callback thread; the listener receives the parser's list itself.
        listener.onPlaylistFound(loadable.getResult().urls);
    }

    @Override
    public void onLoadCanceled(ParsingLoadable<TuneInPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {

    }

    @Override
    public int onLoadError(ParsingLoadable<TuneInPlaylist> loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error) {
        // Parse failures are fatal; any other IOException, including the parser's own "format"
        // errors, is retried.
        return error instanceof ParserException ? Loader.DONT_RETRY_FATAL : Loader.RETRY;
    }


    public void start(){
        // The parser needs its own DataSource for the nested pls and m3u fetches, separate from
        // the one the loadable uses.
        playlistParser.setDataSource(dataSourceFactory.createDataSource());

        // data type 4: manifest
        ParsingLoadable<TuneInPlaylist> masterPlaylistLoadable = new ParsingLoadable<>(dataSourceFactory.createDataSource(),
                initialPlaylistUri,
                4,
                playlistParser);
        // A minimum retry count of 1 is passed to startLoading.
        initialPlaylistLoader.startLoading(masterPlaylistLoadable, this, 1);
    }

    public void release(){
        initialPlaylistLoader.release();
    }

    public void maybeThrowPrimaryPlaylistRefreshError() throws IOException {
        // Rethrows a fatal load error, or one that has gone past the retry limit, to the player.
        initialPlaylistLoader.maybeThrowError();
    }

}
