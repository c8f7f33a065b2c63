package com.nortetia.roav.avs.player;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.nortetia.roav.avs.log.AVSLog;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Resolves a TuneIn link to its real stream URLs, then hands off to an HLS or extractor source
 * built for the first of them.
 */
public class TuneInMediaSource implements MediaSource ,TuneInPlaylistTracker.OnPlaylistFoundListener{
    private final Uri manifestUri;
    private final DataSource.Factory dataSourceFactory;
    private TuneInPlaylistTracker playlistTracker;
    private MediaSource mediaSource;
    private Deque<String> playlist;
    private ExoPlayer player;
    private Listener sourceListener;
    public TuneInMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory) {
        this.manifestUri = manifestUri;
        this.dataSourceFactory = dataSourceFactory;
        playlist = new ArrayDeque<>();
    }

    @Override
    public void prepareSource(ExoPlayer player1, boolean isTopLevelSource, Listener listener) {
        this.player = player1;
        sourceListener=listener;
        // The inner source does not exist until the tracker reports the playlist, so createPeriod
        // and releasePeriod must not run before then.
        playlistTracker = new TuneInPlaylistTracker(manifestUri, dataSourceFactory, this);
        playlistTracker.start();
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        playlistTracker.maybeThrowPrimaryPlaylistRefreshError();
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator) {
        return mediaSource.createPeriod(id, allocator);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        mediaSource.releasePeriod(mediaPeriod);
    }

    /**
     * Only the tracker is released here; the inner mediaSource is not.
     */
    @Override
    public void releaseSource() {
        if (playlistTracker != null) {
            playlistTracker.release();
            playlistTracker = null;
        }
    }

    @Override
    public void onPlaylistFound(List<String> list) {
        // Every URL found is queued, but each call to startPlay plays only the head of the queue.
        playlist.addAll(list);
        startPlay();
    }

    private void startPlay() {
        // An empty playlist returns quietly, so no source info is ever reported to the player.
        String currentPlayUrl = playlist.poll();
        if (currentPlayUrl == null) {
            return;
        }
        AVSLog.i("real play: " + currentPlayUrl);
        Uri uri = Uri.parse(currentPlayUrl);
        String path = uri.getPath();
        // The choice goes by path suffix, so query parameters do not affect it; a null path would
        // throw here.
        if (path.endsWith("m3u") || path.endsWith("m3u8")) {
            mediaSource = new HlsMediaSource(uri, dataSourceFactory, null , null );
        } else {
            mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
        }
        // Timeline updates from the inner source are passed through unchanged to the player's
        // listener.
        mediaSource.prepareSource(player,false,(timeline,manifest)->{
            sourceListener.onSourceInfoRefreshed(timeline,manifest);
        });
    }
}
