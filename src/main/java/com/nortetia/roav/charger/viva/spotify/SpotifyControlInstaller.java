package com.nortetia.roav.charger.viva.spotify;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeStateWatcher;
import com.nortetia.roav.charger.viva.nuance.utils.OrderUtil;
import com.nortetia.roav.charger.viva.spotify.event.SpotifyCanUseEvent;
import com.nortetia.roav.charger.viva.spotify.event.SpotifyControlEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.util.SpotifyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 控制Spotify 控制类
 *
 * <pre>
 * 连接Spotify失败时，会启动一个空Activity，并延迟DELAY_CONNECT后重新连接，最多MAX_CONNECT_COUNT次
 * </pre>
 */
public class SpotifyControlInstaller implements InteractionInstaller {
    /**
     * Action codes carried by SpotifyControlEvent.action and dispatched in controlSpotify; values
     * outside 101..107 are ignored.
     */
    private static final String TAG = "SpotifyControl:";
    public static final int ACTION_STOP_SELF = 101;
    public static final int ACTION_PLAY = 102;
    public static final int ACTION_PAUSE = 103;
    public static final int ACTION_PRE = 104;
    public static final int ACTION_NEXT = 105;
    public static final int ACTION_CONNECT = 106;
    public static final int ACTION_DISCONNECT = 107;
    /**
     * Milliseconds to wait after launching the empty activity before reconnecting, giving the app
     * time to start its browser service.
     */
    private static final int DELAY_CONNECT = 3000;
    /**
     * Milliseconds to wait before reading the playback state again while recognition is listening
     * or speaking.
     */
    private static final int DELAY_INIT_STATE = 5000;
    /**
     * Upper bound on reconnect attempts after onConnectionFailed; countConnect is reset to 0 on
     * success, on charger connect and in init.
     */
    private static final int MAX_CONNECT_COUNT = 5;
    /**
     * Position in milliseconds under which a single skipToPrevious is sent; at or past it, two are
     * sent.
     */
    private static final int NEED_SKIP_TWICE_TIME = 3000;
    private Context mContext;
    private Handler mHandler;
    private int countConnect = 0;
    private boolean isListening = false;
    private boolean isSpeaking = false;
    private boolean isPlaying = false;
    private boolean isAlarming = false;
    /**
     * True between init() and release(); spotifyState uses it so init and release never run twice
     * in a row.
     */
    private boolean isHasInit = false;

    public SpotifyControlInstaller(Context context) {
        mContext = context;
    }

    private MediaControllerCompat mMediaController;
    private SpotifyCallback mSpotifyCallback;

    MediaBrowserCompat mMediaBrowserCompat;
    private AudioManager mAudioManager;
    /**
     * Mirrors recognizer states into the four flags that initPlayState uses to decide whether
     * other audio belongs to this app. State 0 clears all flags; each other handled value sets or
     * clears one flag, and unhandled values leave them unchanged.
     */
    private RecognizeStateWatcher mRecognizeStateWatchernew = new RecognizeStateWatcher() {

        @Override
        protected void handleState(int appId, int state) {
            NuanceLog.i(TAG + "RecognizeState ========== " + state);
            if (state == 0) {
                // 空闲
                isListening = false;
                isSpeaking = false;
                isPlaying = false;
                isAlarming = false;
            } else if (state == 1) {
                isListening = true;
            } else if (state == 2) {
                isListening = false;
            } else if (state == 5) {
                isSpeaking = true;
            } else if (state == 6) {
                isSpeaking = false;
            } else if (state == 9) {
                // Clear the resume flag before marking playback active; onSpotifyPlaying sets it
                // again once the player reports playing.
                SpotifyManager.getInstance().saveIsNeedResumeSpotify(false);
                isPlaying = true;
            } else if (state == 10) {
                isPlaying = false;
            } else if (state == 7) {
                isAlarming = true;
            } else if (state == 8) {
                isAlarming = false;
            }
        }
    };

    final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    // A successful bind ends the retry sequence, so later failures get the full
                    // MAX_CONNECT_COUNT attempts.
                    countConnect = 0;
                    NuanceLog.i(TAG + "mConnectionCallback  onConnected");
                    try {
                        MediaSessionCompat.Token token =
                                mMediaBrowserCompat.getSessionToken();

                        // A bind without a session token gives no controller; state 5 is stored
                        // instead of the generic error state 0.
                        if (token == null) {
                            NuanceLog.e(TAG + "onConnected  token == null");
                            Tracker.sendEvent("Spotify_Token_Null");

                            onSpotifyErrorToken();
                            return;
                        }

                        // A new controller is built on every connect; initInfo moves the callback
                        // onto it.
                        mMediaController = new MediaControllerCompat(mContext, token);
                        initInfo();
                    } catch (RemoteException e) {
                        onSpotifyError();
                    }
                }

                @Override
                public void onConnectionSuspended() {
                    NuanceLog.e(TAG + "mConnectionCallback  onConnectionSuspended");
                    onSpotifyError();
                    // Rebinding is only worth trying while the charger link is up; otherwise the
                    // charger's onConnected starts the next attempt.
                    if (mConnectionManager.isConnected()) {
                        NuanceLog.e(TAG + "onConnectionSuspended ,device is connected,retry connect spotify");

                        connect();
                    }
                }

                @Override
                public void onConnectionFailed() {
                    NuanceLog.e(TAG + "onConnectionFailed  onConnectionFailed,countConnect = " + countConnect);

                    onSpotifyError();
                    // Retries stop after MAX_CONNECT_COUNT failures in a row or once the charger
                    // disconnects. For example, with the limit of 5 and 3000 ms delays, the
                    // retries span at least about 15 s.
                    if (countConnect < MAX_CONNECT_COUNT && mConnectionManager.isConnected()) {
                        NuanceLog.e(TAG + "onConnectionFailed  countConnect < MAX_CONNECT_COUNT,startSpotifyEmptyActivity and delay to connect");
                        countConnect++;
                        // Launch the empty activity before rebinding, as the class comment
                        // describes for a failed connection.
                        OrderUtil.startSpotifyEmptyActivity(mContext);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NuanceLog.e(TAG + "onConnectionFailed connect ," +
                                        "getSpotifyState = " + SpotifyManager.getInstance().getSpotifyState());
                                // Reconnect only if the state is still the error value 0 written
                                // above and the charger is still linked. Any other state means a
                                // later connect or disconnect has already changed it.
                                if (SpotifyManager.getInstance().getSpotifyState() == 0 && mConnectionManager.isConnected()) {
                                    connect();
                                }
                            }
                        }, DELAY_CONNECT);
                    }
                    // The Service has refused our connection
                }


            };


    private ChargerConnectionManager mConnectionManager = null;
    private ChargerConnectionListener mConnectionListener = new ChargerConnectionListener() {
        @Override
        public void onConnecting(String address, BluetoothDevice device) {

        }

        @Override
        public void onConnected(String address, BluetoothDevice device) {
            NuanceLog.e(TAG + "onConnected ,go to connect spotify");
            countConnect = 0;
            connect();
        }

        @Override
        public void onDisconnecting(String deviceId, BluetoothDevice bluetoothDevice, boolean isUserDisconnect) {

        }

        @Override
        public void onDisconnected(String deviceId, BluetoothDevice bluetoothDevice, boolean isUserDisconnect) {
            NuanceLog.e(TAG + "onDisconnected ,go to disconnect spotify");

            onSpotifyUnknow();
            disconnect();
        }
    };

    /**
     * Reads the current session into SpotifyManager. A missing playback state is stored as error;
     * missing metadata or an empty title is stored as state 2 and leaves the play state unread.
     */
    private void initInfo() {
        NuanceLog.i(TAG + "initInfo");
        if (mMediaController == null) {
            NuanceLog.e(TAG + "initInfo mMediaController == null");
            onSpotifyError();
            return;
        }
        // Unregister first so a repeated initInfo, either from a reconnect or from the delayed
        // retry, never leaves the callback registered twice.
        mMediaController.unregisterCallback(mSpotifyCallback);
        mMediaController.registerCallback(mSpotifyCallback);
        NuanceLog.i(TAG + "getPackageName = " + mMediaController.getPackageName());
        NuanceLog.i(TAG + "playbackState = " + mMediaController.getPlaybackState());
        PlaybackStateCompat playbackState = mMediaController.getPlaybackState();
        if (playbackState == null) {
            onSpotifyError();
            return;
        }
        MediaMetadataCompat metadata = mMediaController.getMetadata();
        if (metadata == null || TextUtils.isEmpty(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))) {
            NuanceLog.i(TAG + "metadata = null");
            onSpotifyNull();
            return;
        }
        setMusicInfo(metadata);

        initPlayState(playbackState);

    }

    /**
     * @param playbackState 此处回显播放数据
     */
    private void initPlayState(PlaybackStateCompat playbackState) {
        if (playbackState == null) {

            NuanceLog.e(TAG + "initPlayState playbackState == null ");
            return;
        }
        NuanceLog.i(TAG + "initPlayState = " + playbackState.getState());

        boolean updateMetadataSuccess = updateMetadata();
        NuanceLog.i(TAG + "updateMetadataSuccess  " + updateMetadataSuccess);
        if (updateMetadataSuccess) {


            // STATE_NONE while music is active means the audio may belong to another app or to
            // this app's own speech. The branches below separate those cases.
            if (playbackState.getState() == PlaybackStateCompat.STATE_NONE) {
                NuanceLog.d(TAG + "mAudioManager.isMusicActive() = " + mAudioManager.isMusicActive());
                NuanceLog.d(TAG + "isPlaying" + isPlaying);
                NuanceLog.d(TAG + "isAlarming" + isAlarming);
                NuanceLog.d(TAG + "isSpeaking" + isSpeaking);
                NuanceLog.d(TAG + "isListening" + isListening);

                if (mAudioManager.isMusicActive()) {
                    // Active audio comes from this app's playback or alarm, so focus is left
                    // alone.
                    if (isPlaying || isAlarming) {
                        NuanceLog.i(TAG + "initPlayState isPlaying || isAlarming");
                    } else {

                        // Speech or listening may be what is producing audio now, so the check is
                        // repeated after DELAY_INIT_STATE instead of taking focus.
                        if (isSpeaking || isListening) {
                            NuanceLog.e(TAG + "initPlayState isSpeaking || isListening ,try initInfo later");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    initInfo();
                                }
                            }, DELAY_INIT_STATE);
                        } else {
                            // Another player is active, so a brief transient focus grab interrupts
                            // it.
                            requestFocus();
                        }
                    }
                }
            }


            // Runs even after a delayed retry is scheduled, so state is stored now and may be
            // refreshed when the retry runs.
            updateState(playbackState);
        }

    }

    /**
     * Returns false and stores state 2 when there is no controller, no metadata or an empty title.
     * Callers then skip state updates, so a track without a title never shows as playing or
     * paused.
     */
    private boolean updateMetadata() {
        if (mMediaController == null) {
            return false;
        }
        MediaMetadataCompat metadata = mMediaController.getMetadata();
        if (metadata == null || TextUtils.isEmpty(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))) {
            NuanceLog.i(TAG + "metadata = null");
            onSpotifyNull();
            return false;
        }
        setMusicInfo(metadata);
        return true;
    }

    private void onStateChanged(PlaybackStateCompat playbackState) {
        if (playbackState == null) {

            NuanceLog.e(TAG + "onStateChanged playbackState == null ");
            return;
        }
        NuanceLog.i(TAG + "onStateChanged = " + playbackState.getState());

        // Actions are stored before the metadata check, so they update even when the state is not
        // updated.
        setActions(playbackState.getActions());

        boolean updateMetadataSuccess = updateMetadata();
        NuanceLog.i(TAG + "updateMetadataSuccess  " + updateMetadataSuccess);
        if (updateMetadataSuccess) {
            updateState(playbackState);
        }
    }

    /**
     * Maps media session states onto SpotifyManager states. Transitional states such as buffering
     * and skipping count as paused; states not listed keep the previous value.
     */
    private void updateState(PlaybackStateCompat playbackState) {
        switch (playbackState.getState()) {
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
                onSpotifyPause();
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                onSpotifyPlaying();
                break;

            case PlaybackStateCompat.STATE_FAST_FORWARDING:
                // 后退
            case PlaybackStateCompat.STATE_REWINDING:
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
                // 跳过中，未播放
            case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
            case PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM:
                onSpotifyPause();
                break;
            case PlaybackStateCompat.STATE_ERROR:
                onSpotifyError();
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void controlSpotify(SpotifyControlEvent event) {
        NuanceLog.i(TAG + "controlSpotify");
        if (event == null) {
            return;
        }
        switch (event.action) {
            case ACTION_STOP_SELF:
                uninstall();
                break;
            case ACTION_PLAY:
                playSpotify();
                break;
            case ACTION_PAUSE:
                stopSpotify();
                break;
            case ACTION_PRE:
                preSpotify();
                break;
            case ACTION_NEXT:
                nextSpotify();
                break;

            case ACTION_CONNECT:
                connect();
                break;

            case ACTION_DISCONNECT:
                disconnect();
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing before init(). If the app is not installed, the state becomes 0 and no bind is
     * attempted.
     */
    private void connect() {
        NuanceLog.i(TAG + "connect");
        if (mMediaBrowserCompat != null) {

            if (!SpotifyManager.getInstance().isInstallSpotify()) {
                NuanceLog.e(TAG + "connect,is not install ,return");
                onSpotifyError();
                return;
            }
            onSpotifyPreparing();
            // Disconnect first, so connect() also works as a rebind when the browser is already
            // connected or connecting.
            mMediaBrowserCompat.disconnect();
            mMediaBrowserCompat.connect();
        }


    }

    private void disconnect() {
        NuanceLog.i(TAG + "disconnect");
        if (mMediaBrowserCompat != null) {
            mMediaBrowserCompat.disconnect();
        }

    }

    private void playSpotify() {
        NuanceLog.i(TAG + "playSpotify");
        if (mMediaController != null) {
            // play() is sent three times in a row, and then the app-level play call in OrderUtil
            // also runs.
            mMediaController.getTransportControls().play();
            mMediaController.getTransportControls().play();
            mMediaController.getTransportControls().play();

            OrderUtil.playSpotifyMusic(mContext);
        }
    }

    private void stopSpotify() {
        NuanceLog.i(TAG + "stopSpotify");
        if (mMediaController != null) {
            mMediaController.getTransportControls().pause();
        }
    }

    /**
     * 上一曲
     */
    private void preSpotify() {
        NuanceLog.i(TAG + "preSpotify");
        if (mMediaController != null) {
            NuanceLog.i(TAG + "preSpotify " + mMediaController.getPlaybackState());
            // Below NEED_SKIP_TWICE_TIME a single previous call moves to the prior track. Past it,
            // the first call restarts the current track and the second moves back one track. An
            // unknown position takes the two-call path.
            if (mMediaController.getPlaybackState() != null && mMediaController.getPlaybackState().getPosition() < NEED_SKIP_TWICE_TIME) {
                mMediaController.getTransportControls().skipToPrevious();
            } else {
                mMediaController.getTransportControls().skipToPrevious();
                mMediaController.getTransportControls().skipToPrevious();
            }
        }
    }

    /**
     * 下一曲
     */
    private void nextSpotify() {
        NuanceLog.i(TAG + "nextSpotify");
        if (mMediaController != null) {
            mMediaController.getTransportControls().skipToNext();
        }
    }

    private void setActions(long actions) {
        NuanceLog.i(TAG + "setActions = " + actions);
        SpotifyManager.getInstance().setActions(actions);
    }

    /**
     * Each of these helpers writes one SpotifyManager state: 0 error, 5 missing token, -1 unknown,
     * 1 preparing, 2 no track, 3 paused and 4 playing. The error helpers also clear the actions.
     */
    private void onSpotifyError() {
        NuanceLog.i(TAG + "onSpotifyError");
        setActions(0);
        SpotifyManager.getInstance().setSpotifyState(0);
    }

    private void onSpotifyErrorToken() {
        NuanceLog.i(TAG + "onSpotifyErrorToken");
        setActions(0);
        SpotifyManager.getInstance().setSpotifyState(5);
    }

    private void onSpotifyUnknow() {
        NuanceLog.i(TAG + "onSpotifyUnknow");
        setActions(0);
        SpotifyManager.getInstance().setSpotifyState(-1);
    }

    private void onSpotifyPreparing() {
        NuanceLog.i(TAG + "onSpotifyPreparing");
        SpotifyManager.getInstance().setSpotifyState(1);
    }

    private void onSpotifyNull() {
        NuanceLog.i(TAG + "onSpotifyNull");
        SpotifyManager.getInstance().setSpotifyState(2);
    }

    private void onSpotifyPause() {
        NuanceLog.i(TAG + "onSpotifyPause");
        SpotifyManager.getInstance().setSpotifyState(3);
    }

    private void onSpotifyPlaying() {
        NuanceLog.i(TAG + "onSpotifyPlay");
        // Marks playback to be resumed later; state 9 from the recognizer clears this mark.
        SpotifyManager.getInstance().saveIsNeedResumeSpotify(true);
        SpotifyManager.getInstance().setSpotifyState(4);
    }

    private void setMusicInfo(MediaMetadataCompat metadata) {
        NuanceLog.i(TAG + "setMusicInfo");
        // Clear both fields first, so a null metadata or a missing key never leaves the previous
        // track's text.
        setMusicTitle("");
        setArtist("");
        if (metadata != null) {
            if (metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) != null) {
                setMusicTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            }
            if (metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) != null) {
                setArtist(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            }
        }
    }

    private void setMusicTitle(String title) {
        NuanceLog.i(TAG + "setMusicTitle " + title);
        SpotifyManager.getInstance().setMusicTitle(title);
    }

    private void setArtist(String artist) {
        NuanceLog.i(TAG + "setArtist " + artist);
        SpotifyManager.getInstance().setArtist(artist);
    }

    /**
     * Takes transient focus and gives it back at once when granted. Holding focus is not the aim;
     * the request only interrupts the current focus holder.
     */
    public void requestFocus() {
        NuanceLog.i(TAG + "requestFocus");
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                NuanceLog.e(TAG + "onAudioFocusChange " + focusChange);
            }
        };
        int result = audioManager.requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        NuanceLog.e(TAG + "result = " + result);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            NuanceLog.e(TAG + "abandonAudioFocus");
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * Undoes init() and leaves the state at -1. EventBus stays registered so a later
     * SpotifyCanUseEvent can call init() again.
     */
    private void release() {
        if (mMediaController != null) {
            if (mSpotifyCallback != null) {
                mMediaController.unregisterCallback(mSpotifyCallback);
            }
        }
        if (mMediaBrowserCompat != null) {
            mMediaBrowserCompat.disconnect();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mRecognizeStateWatchernew != null) {
            mRecognizeStateWatchernew.unwatch();
        }

        if (mConnectionManager != null) {
            mConnectionManager.unregisterConnectionListener(mConnectionListener);
        }
        countConnect = 0;
        onSpotifyUnknow();
        isHasInit = false;
    }

    @Override
    public void install() {
        NuanceLog.i(TAG + "install");
        EventBus.getDefault().register(this);
        // Binding waits for the open-state setting. Otherwise a SpotifyCanUseEvent starts it
        // later.
        if (SpotifyUtils.getSpotifyOpenState()) {
            init();
        }
    }

    private void init() {

        // Created on the thread that calls init; the install path and the MAIN-mode subscriber
        // both run there.
        mHandler = new Handler();
        countConnect = 0;
        mSpotifyCallback = new SpotifyCallback();
        // Binds by explicit component to the Spotify app's media browser service; a missing app is
        // caught earlier by connect().
        mMediaBrowserCompat = new MediaBrowserCompat(mContext,
                new ComponentName("com.spotify.music",
                        "com.spotify.mobile.android.spotlets.androidauto.SpotifyMediaBrowserService"),
                mConnectionCallback,
                null);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);


        mRecognizeStateWatchernew.watch();

        mConnectionManager = ChargerConnectionManager.getInstance();
        mConnectionManager.registerConnectionListener(mConnectionListener);
        if (mConnectionManager.isConnected()) {
            NuanceLog.i(TAG + "isConnected ,go to connect spotify");
            connect();
        } else {
            // With no charger link, make sure no binding remains; the connection listener binds on
            // connect.
            disconnect();
        }
        isHasInit = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void spotifyState(SpotifyCanUseEvent event) {
        if (event.isCanUseSpotify) {
            if (!isHasInit) {
                init();
            }
        } else {
            if (isHasInit) {
                release();
            }
        }
    }

    @Override
    public void uninstall() {
        NuanceLog.i(TAG + "uninstall");
        // Unregister before release so no event can re-init during teardown.
        EventBus.getDefault().unregister(this);

        release();
    }

    /**
     * Callback转换类
     */

    private class SpotifyCallback extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
            NuanceLog.i(TAG + "onPlaybackStateChanged");
            if (state != null) {
                NuanceLog.i(TAG + "onPlaybackStateChanged state = " + state);

                onStateChanged(state);
            }
        }

        @Override
        public void onMetadataChanged(@Nullable MediaMetadataCompat metadata) {
            NuanceLog.i(TAG + "onMetadataChanged");
            setMusicInfo(metadata);
        }

        @Override
        public void onAudioInfoChanged(MediaControllerCompat.PlaybackInfo info) {
            NuanceLog.i(TAG + "onAudioInfoChanged");
        }
    }
}
