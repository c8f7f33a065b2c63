package com.nortetia.roav.player.v2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.nortetia.roav.player.AudioPlayerListener;
import com.nortetia.roav.player.IAudioPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an audio-only player in a STOPPED, IN_READY, PLAYING, PAUSED state machine and reports
 * progress to the listener every UPDATE_PROGRESS_INTERVAL milliseconds on a background looper.
 */
public class AudioPlayer2 implements IAudioPlayer, Player.EventListener {

    private static final int UPDATE_PROGRESS_INTERVAL = 100;
    private SimpleExoPlayer mPlayer;
    private AudioPlayerListener mListener;
    private Handler mLoopHandler;
    /**
     * A single instance so removeCallbacks can find and cancel the pending tick.
     */
    private Runnable mUpdatePlayProgressTask = () -> updatePlayProgress();
    private IAudioPlayer.State mState;
    private HandlerThread mHandlerThread;
    private String mDataSourceUrl;
    private Timeline.Period mPopulatedPeriod;
    private long mPositionInWindowMs;
    private DataSource.Factory mDataSourceFactory;
    private List<MediaSourceMapper> mMappers;

    public AudioPlayer2(Context context, int streamType) {

        AdaptiveTrackSelection.Factory trackSelectFactory = new AdaptiveTrackSelection.Factory(/* bandwidthMeter= */ null);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectFactory);
        AudioRenderFactory renderersFactory = new AudioRenderFactory(context);
        mPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
        int audioUsage = Util.getAudioUsageForStreamType(streamType);
        int audioContentType = Util.getAudioContentTypeForStreamType(streamType);
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(audioUsage)
                .setContentType(audioContentType)
                .build());
        mPlayer.addListener(this);

        mDataSourceFactory = new AudioDataSourceFactory(context);
        mPopulatedPeriod = new Timeline.Period();

        mState = IAudioPlayer.State.STOPPED;
        mHandlerThread = new HandlerThread("AudioPlayer2") {
            @Override
            protected void onLooperPrepared() {
                // The handler exists only once the thread's looper is ready, so it can briefly be
                // null after construction; updatePlayProgress checks for that.
                mLoopHandler = new Handler(getLooper());
            }
        };
        mHandlerThread.start();
        mMappers = new ArrayList<>();
        mMappers.add(new HLSMediaSourceMapper());
        mMappers.add(new PLSMediaSourceMapper());
        // Mappers are tried in order; the extractor mapper accepts any URI and must stay last.
        mMappers.add(new ExtractorMediaSourceMapper(new DefaultExtractorsFactory()));
    }

    @Override
    public void setAudioPlayerListener(AudioPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void play(String uri, long pos) {
        if (mState != IAudioPlayer.State.STOPPED) {
            // Stopping first reports onPlayStop for the previous URL before the new one starts.
            stop();
        }
        if (TextUtils.isEmpty(uri)) {
            if (mListener != null) {
                mListener.onPlayError(uri, new IOException("play uri is empty."));
            }
            return;
        }
        mDataSourceUrl = uri;
        mState = IAudioPlayer.State.IN_READY;
        mPlayer.setPlayWhenReady(true);
        // A null result here means no mapper matched, which cannot happen while the extractor
        // mapper is present.
        mPlayer.prepare(findMediaSource(Uri.parse(uri)));
        mPlayer.seekTo(pos);
        if (mListener != null) {
            mListener.onPlayPrepare(uri, pos);
        }
    }

    private MediaSource findMediaSource(Uri uri) {
        for (MediaSourceMapper mapper : mMappers) {
            MediaSource mediaSource = mapper.accept(uri, mDataSourceFactory);
            if (mediaSource != null) {
                return mediaSource;
            }
        }
        return null;
    }

    public void addMediaSourceMapper(MediaSourceMapper mapper) {
        // Insert before the catch-all extractor mapper
        int index = 0;
        for (MediaSourceMapper mediaSourceMapper : mMappers) {
            if (mediaSourceMapper instanceof ExtractorMediaSourceMapper) {
                index = mMappers.indexOf(mediaSourceMapper);
                break;
            }
        }
        mMappers.add(index, mapper);
    }

    @Override
    public void pause() {
        if (mState == IAudioPlayer.State.PLAYING || mState == IAudioPlayer.State.IN_READY) {
            mLoopHandler.removeCallbacks(mUpdatePlayProgressTask);
            mPlayer.setPlayWhenReady(false);
            mState = IAudioPlayer.State.PAUSED;
            if (mListener != null) {
                mListener.onPlayPause(mDataSourceUrl);
            }
        }
    }

    @Override
    public void resume() {
        if (mState == IAudioPlayer.State.PAUSED) {
            mPlayer.setPlayWhenReady(true);
            mState = IAudioPlayer.State.PLAYING;
            if (mListener != null) {
                mListener.onPlayResume(mDataSourceUrl);
            }
        }
    }

    @Override
    public void stop() {
        if (mState != IAudioPlayer.State.STOPPED) {
            mLoopHandler.removeCallbacks(mUpdatePlayProgressTask);
            String dataSourceUrl = mDataSourceUrl;
            mPlayer.stop();
            mState = IAudioPlayer.State.STOPPED;
            mDataSourceUrl = null;
            if (mListener != null) {
                mListener.onPlayStop(dataSourceUrl);
            }
        }
    }

    @Override
    public IAudioPlayer.State getState() {
        return mState;
    }

    @Override
    public void release() {
        stop();
        // Clears all pending ticks before quitting the thread so none run against a released
        // player.
        mLoopHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();
        mPlayer.removeListener(this);
        mPlayer.release();
    }

    @Override
    public void setVolume(float volume) {
        mPlayer.setVolume(volume);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Events arriving after stop are ignored because stop clears the URL.
        if (mDataSourceUrl == null) return;

        if (playWhenReady && playbackState == Player.STATE_READY) {
            if (mState == IAudioPlayer.State.IN_READY && mListener != null) {
                Timeline timeline = mPlayer.getCurrentTimeline();
                if (!timeline.isEmpty()) {
                    // Records the period offset at start so later ticks can report position
                    // relative to where playback began.
                    mPositionInWindowMs = timeline.getPeriod(mPlayer.getCurrentPeriodIndex(), mPopulatedPeriod).getPositionInWindowMs();
                }
                mListener.onPlayStart(mDataSourceUrl);
            }
            mState = IAudioPlayer.State.PLAYING;
        }

        if (playbackState == Player.STATE_ENDED) {
            stop();
        } else {
            updatePlayProgress();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (mListener != null) {
            mListener.onPlayError(mDataSourceUrl, error);
        }
        stop();
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    final void updatePlayProgress() {
        if (mLoopHandler == null || mPlayer == null || mListener == null || mDataSourceUrl == null
                || mState != IAudioPlayer.State.PLAYING) {
            return;
        }
        mLoopHandler.removeCallbacks(mUpdatePlayProgressTask);
        int state = mPlayer.getPlaybackState();
        if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
            long duration = mPlayer.getDuration();
            long bufferedPosition = mPlayer.getBufferedPosition();
            long position = mPlayer.getCurrentPosition();
            Timeline timeline = mPlayer.getCurrentTimeline();

            if (!timeline.isEmpty()) {
                long current = timeline.getPeriod(mPlayer.getCurrentPeriodIndex(), mPopulatedPeriod).getPositionInWindowMs();
                // Removes window drift of live streams; e.g. start offset 5000, now 8000, position
                // 9000 gives 6000.
                position = position - (current - mPositionInWindowMs);
                if (mPlayer.isCurrentWindowDynamic()) {
                    // Live windows have no fixed length, so -1 tells the listener the duration is
                    // unknown.
                    duration = -1;
                }
            }

            // Buffered percent, e.g. 30000 of 120000 gives 25; -1 when the duration is unknown or
            // zero.
            mListener.onPlay(mDataSourceUrl, duration, position, (int) (duration <= 0 ? -1 : (100 * bufferedPosition) / duration));
            mLoopHandler.postDelayed(mUpdatePlayProgressTask, UPDATE_PROGRESS_INTERVAL);
        }
    }

}
