package com.nortetia.roav.charger.viva.interaction.audio;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.component.MediaButtonReceiver;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeStateWatcher;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakCallback;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakListener;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Publishes assistant and music state to a media session so that controllers and Bluetooth devices
 * see play or pause and track details, and forwards media buttons to MediaButtonReceiver.
 */
public class MediaSessionControlInstaller implements InteractionInstaller, MediaSessionCompat.OnActiveChangeListener {

    /**
     * Milliseconds to wait on Bluetooth A2DP before showing idle, in case other audio starts.
     */
    private static final int A2DP_IDLE_TIME = 5000;

    private Context mContext;
    private MediaSessionCompat mMediaSessionCompat;
    private Handler mHandler;
    private AudioManager mAudioManager;

    private MetaTrack mMetaTrack;
    private MetaTrack mEffectiveMetaTrack;
    private boolean isSessionActive;
    /**
     * Stays false until music, an alert or a clear event arrives; until then updateMediaSession
     * publishes nothing.
     */
    private boolean isSessionNeedActive;
    private boolean isInListening;
    private boolean isInSpeaking;
    private boolean isInAlerting;
    private boolean isInThinking;
    private boolean isInPlaying;

    public MediaSessionControlInstaller(Context context) {
        mContext = context;
        mHandler = new Handler();
    }

    @Override
    public void install() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMediaSessionCompat = createMediaSession();
        mMediaSessionCompat.setActive(true);
        mMediaSessionCompat.addOnActiveChangeListener(this);

        mMetaTrack = createDefaultTrack();
        mEffectiveMetaTrack = mMetaTrack.copy();

        mStateWatcher.watch();
        VoiceSpeakManager.getInstance().registerSpeakListener(mSpeakListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        mMediaSessionCompat.setActive(false);
        mMediaSessionCompat.removeOnActiveChangeListener(this);
        mMediaSessionCompat.release();

        mStateWatcher.unwatch();
        VoiceSpeakManager.getInstance().unregisterSpeakListener(mSpeakListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActiveChanged() {
        boolean sessionActive = isSessionActive;
        boolean active = mMediaSessionCompat.isActive();
        if (sessionActive != active) {
            AVSLog.i("Media session active changed: " + sessionActive + " -> " + active);
        }
        isSessionActive = active;
    }

    @Subscribe
    public void updateMusicTrack(MusicTrack musicTrack) {
        isSessionNeedActive = true;
        MediaButtonReceiver.resetCommandState();
        if (isInListening || isInThinking || isInSpeaking || isInAlerting) {
            return;
        }
        mMetaTrack.name = musicTrack.name;
        mMetaTrack.artist = musicTrack.artist;
        mMetaTrack.album = musicTrack.album;
        mMetaTrack.coverBitmap = musicTrack.coverBitmap;
        mMetaTrack.position = musicTrack.position;
        mMetaTrack.duration = musicTrack.duration;
        mMetaTrack.enablePrevious = musicTrack.enablePrevious;
        mMetaTrack.enableNext = musicTrack.enableNext;
        mMetaTrack.isPlaying = musicTrack.isMusicPlaying;
        // Speed is 1 while playing and 0 when paused, so position moves only during playback.
        mMetaTrack.speed = musicTrack.isMusicPlaying ? 1.0f : 0.0f;
        updateMediaSession(mMetaTrack);
    }

    @Subscribe
    public void clearMedia(ClearMediaEvent event) {
        isSessionNeedActive = true;
        mMetaTrack = createDefaultTrack();
        // A cleared session still shows playing if any voice or music state is on.
        mMetaTrack.isPlaying = isInListening || isInThinking || isInSpeaking || isInAlerting || isInPlaying;
        updateMediaSession(mMetaTrack);
    }

    private RecognizeStateWatcher mStateWatcher = new RecognizeStateWatcher() {
        @Override
        protected void handleState(int mode, int state) {
            // Every voice state sets speed to 0 so that, if the published track moving,
            // handleTrackAfterStateChanged pushes it at once; music start and stop leave speed
            // alone.
            switch (state) {
                case 1: // listening started
                    isInListening = true;
                    mMetaTrack.speed = 0.0f;
                    break;
                case 2: // listening ended
                    isInListening = false;
                    mMetaTrack.speed = 0.0f;
                    break;
                case 3: // thinking started
                    isInThinking = true;
                    mMetaTrack.speed = 0.0f;
                    break;
                case 4: // thinking ended
                    isInThinking = false;
                    mMetaTrack.speed = 0.0f;
                    break;
                case 5: // speaking started
                    isInSpeaking = true;
                    mMetaTrack.speed = 0.0f;
                    break;
                case 6: // speaking ended
                    isInSpeaking = false;
                    mMetaTrack.speed = 0.0f;
                    break;
                case 7: // alert started
                    isSessionNeedActive = true;
                    isInAlerting = true;
                    mMetaTrack.speed = 0.0f;
                    break;
                case 8: // alert ended
                    isInAlerting = false;
                    mMetaTrack.speed = 0.0f;
                    break;
                case 9: // music started
                    isSessionNeedActive = true;
                    isInPlaying = true;
                    break;
                case 10: // music stopped
                    isInPlaying = false;
                    break;
            }
            handleTrackAfterStateChanged();
        }
    };
    private VoiceSpeakListener mSpeakListener = new VoiceSpeakCallback() {
        @Override
        public void onSpeakPrepare(Object o, int type) {
            // Only speech of type 0 counts as speaking; other types leave the session as it is.
            if (type == 0) {
                isInSpeaking = true;
                mMetaTrack.speed = 0.0f;
                handleTrackAfterStateChanged();
            }
        }

        @Override
        public void onSpeakStop(Object o, int type) {
            if (type == 0) {
                isInSpeaking = false;
                mMetaTrack.speed = 0.0f;
                handleTrackAfterStateChanged();
            }
        }
    };

    private MediaSessionCompat createMediaSession() {
        ComponentName componentName = new ComponentName(mContext, MediaButtonReceiver.class);
        MediaSessionCompat mediaSessionCompat;
        // From Android 12 on a mutable PendingIntent is passed for media button delivery; earlier
        // versions pass null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.setComponent(new ComponentName(mContext, MediaButtonReceiver.class));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            mediaSessionCompat = new MediaSessionCompat(mContext, "VivaMediaSession", componentName, pendingIntent);
        } else {
            mediaSessionCompat = new MediaSessionCompat(mContext, "VivaMediaSession", componentName,
                    null);
        }
        mediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        mediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                intent.setComponent(new ComponentName(mContext, MediaButtonReceiver.class));
                intent.putExtras(mediaButtonIntent);
                mContext.sendBroadcast(intent);
                return true;
            }
        }, new Handler(Looper.getMainLooper()));
        return mediaSessionCompat;
    }

    private MetaTrack createDefaultTrack() {
        MetaTrack defaultTrack = new MetaTrack();
        defaultTrack.name = "Roav VIVA";
        defaultTrack.artist = null;
        defaultTrack.duration = 0;
        defaultTrack.position = 0;
        defaultTrack.isPlaying = false;
        defaultTrack.speed = 0.0f;
        defaultTrack.album = null;
        defaultTrack.enableNext = false;
        defaultTrack.enablePrevious = false;
        return defaultTrack;
    }

    /**
     * Any pending idle update is cancelled first. Nothing is published if it equals the last
     * published track, which keeps session writes and logs for real changes only.
     */
    private synchronized void updateMediaSession(MetaTrack metaTrack) {
        mHandler.removeCallbacksAndMessages(null);
        if (!isSessionNeedActive) {
            return;
        }
        if (metaTrack.equals(mEffectiveMetaTrack)) {
            return;
        }
        if (!mMediaSessionCompat.isActive()) {
            AVSLog.i("Media session active changed: false -> true");
        }
        // Activated again on every real update, since the idle path may have turned the session
        // off.
        mMediaSessionCompat.setActive(true);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, metaTrack.name);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, metaTrack.album);
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, metaTrack.artist);
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, metaTrack.duration);
        if (metaTrack.coverBitmap != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, metaTrack.coverBitmap);
        }
        mMediaSessionCompat.setMetadata(builder.build());

        long actions;
        if (metaTrack.isPlaying) {
            actions = PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions = PlaybackStateCompat.ACTION_PLAY;
        }
        if (metaTrack.enablePrevious) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (metaTrack.enableNext) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(metaTrack.isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        metaTrack.position, metaTrack.isPlaying ? metaTrack.speed : 0.0f);
        mMediaSessionCompat.setPlaybackState(stateBuilder.build());

        if (mEffectiveMetaTrack.isPlaying && !metaTrack.isPlaying) {
            AVSLog.i("Media session state changed: playing -> paused");
        }
        if (!mEffectiveMetaTrack.isPlaying && metaTrack.isPlaying) {
            AVSLog.i("Media session state changed: paused -> playing");
        }
        if (metaTrack.name != null && !TextUtils.equals(metaTrack.name, mEffectiveMetaTrack.name)) {
            AVSLog.i("Media track update: " + metaTrack.name + " - " + metaTrack.artist);
        }
        // A copy is stored so later edits to mMetaTrack do not change what was published.
        mEffectiveMetaTrack = metaTrack.copy();
    }

    private void handleTrackAfterStateChanged() {
        mHandler.removeCallbacksAndMessages(null);
        // Playing is on when any voice state or music is active.
        mMetaTrack.isPlaying = isInListening || isInThinking || isInSpeaking || isInAlerting || isInPlaying;
        if (mEffectiveMetaTrack.speed != mMetaTrack.speed) {
            updateMediaSession(mMetaTrack);
            return;
        }
        // A change of speed, a playing state or no A2DP output is published at once; only an idle
        // state over A2DP waits.
        if (mMetaTrack.isPlaying || !mAudioManager.isBluetoothA2dpOn()) {
            updateMediaSession(mMetaTrack);
            return;
        }
        // After 5000 ms, if still idle: with no other audio, show paused; if other audio is
        // playing, turn the session off so that player's session gets the media buttons.
        mHandler.postDelayed(() -> {
            if (!mMetaTrack.isPlaying) {
                if (!mAudioManager.isMusicActive()) {
                    updateMediaSession(mMetaTrack);
                } else if (mMediaSessionCompat.isActive()) {
                    mMediaSessionCompat.setActive(false);
                }
            }
        }, A2DP_IDLE_TIME);
    }

    /**
     * Snapshot of what the media session shows; equals compares every field so duplicates are
     * skipped.
     */
    private static class MetaTrack {
        private String name;
        private String artist;
        private String album;
        private Bitmap coverBitmap;
        private long position;
        private long duration;
        private boolean isPlaying;
        private boolean enablePrevious;
        private boolean enableNext;
        private float speed;

        private MetaTrack copy() {
            MetaTrack metaTrack = new MetaTrack();
            metaTrack.name = name;
            metaTrack.artist = artist;
            metaTrack.album = album;
            metaTrack.coverBitmap = coverBitmap;
            metaTrack.position = position;
            metaTrack.duration = duration;
            metaTrack.enablePrevious = enablePrevious;
            metaTrack.enableNext = enableNext;
            metaTrack.isPlaying = isPlaying;
            metaTrack.speed = speed;
            return metaTrack;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MetaTrack)) return false;

            MetaTrack metaTrack = (MetaTrack) o;

            if (isPlaying != metaTrack.isPlaying) return false;
            if (enablePrevious != metaTrack.enablePrevious) return false;
            if (enableNext != metaTrack.enableNext) return false;
            if (position != metaTrack.position) return false;
            if (duration != metaTrack.duration) return false;
            if (Float.compare(metaTrack.speed, speed) != 0) return false;
            if (album != null ? !album.equals(metaTrack.album) : metaTrack.album != null) return false;
            if (artist != null ? !artist.equals(metaTrack.artist) : metaTrack.artist != null) return false;
            if (name != null ? !name.equals(metaTrack.name) : metaTrack.name != null) return false;
            // The cover compares by Bitmap.equals, so a new Bitmap with the same pixels may still
            // count as a change.
            return coverBitmap != null ? coverBitmap.equals(metaTrack.coverBitmap) : metaTrack.coverBitmap == null;
        }

        @Override
        public int hashCode() {
            int result = album != null ? album.hashCode() : 0;
            result = 31 * result + (artist != null ? artist.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (isPlaying ? 1 : 0);
            result = 31 * result + (enablePrevious ? 1 : 0);
            result = 31 * result + (enableNext ? 1 : 0);
            result = 31 * result + (int) (position ^ (position >>> 32));
            result = 31 * result + (int) (duration ^ (duration >>> 32));
            result = 31 * result + (speed != +0.0f ? Float.floatToIntBits(speed) : 0);
            result = 31 * result + (coverBitmap != null ? coverBitmap.hashCode() : 0);
            return result;
        }
    }
}
