package com.nortetia.roav.avs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nortetia.roav.avs.alert.AlertConsumer;
import com.nortetia.roav.avs.alert.AlertManager;
import com.nortetia.roav.avs.api.Event;
import com.nortetia.roav.avs.auth.AmazonAccountListener;
import com.nortetia.roav.avs.auth.AmazonAccountManager;
import com.nortetia.roav.avs.auth.Token;
import com.nortetia.roav.avs.auth.TokenManager;
import com.nortetia.roav.avs.channel.AVSChannelController;
import com.nortetia.roav.avs.channel.Channel;
import com.nortetia.roav.avs.channel.ChannelManager;
import com.nortetia.roav.avs.channel.ChannelManagerFactory;
import com.nortetia.roav.avs.channel.OnChannelStateChangedListener;
import com.nortetia.roav.avs.comms.AlexaCommsImpl;
import com.nortetia.roav.avs.comms.CallApi;
import com.nortetia.roav.avs.comms.CallApiFactory;
import com.nortetia.roav.avs.comms.CallDirectiveHandler;
import com.nortetia.roav.avs.comms.CommsConnectionState;
import com.nortetia.roav.avs.comms.CommsProfile;
import com.nortetia.roav.avs.comms.NativeCallCallback;
import com.nortetia.roav.avs.comms.NativeCallState;
import com.nortetia.roav.avs.comms.OnCommsConnectionStateListener;
import com.nortetia.roav.avs.comms.OnNativeCallStateChangedListener;
import com.nortetia.roav.avs.comms.OnSipUserAgentStateChangedListener;
import com.nortetia.roav.avs.comms.SipUserAgentState;
import com.nortetia.roav.avs.controller.AVSNotificationListener;
import com.nortetia.roav.avs.controller.AVSNotificationManager;
import com.nortetia.roav.avs.controller.AVSRecognizeListener;
import com.nortetia.roav.avs.controller.DownChannelListener;
import com.nortetia.roav.avs.controller.DownChannelService;
import com.nortetia.roav.avs.controller.DownChannelStateChangeReceiver;
import com.nortetia.roav.avs.controller.OnVolumeChangedListener;
import com.nortetia.roav.avs.controller.UnifyVolumeManager;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.IndicatorState;
import com.nortetia.roav.avs.data.Initiator;
import com.nortetia.roav.avs.data.Notification;
import com.nortetia.roav.avs.data.PlaybackState;
import com.nortetia.roav.avs.data.PlayerActivity;
import com.nortetia.roav.avs.data.VisualActivityState;
import com.nortetia.roav.avs.functions.Function;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.net.AVSHttpEngine;
import com.nortetia.roav.avs.net.AVSRequestCallback;
import com.nortetia.roav.avs.net.AVSRequestService;
import com.nortetia.roav.avs.net.AVSRequestServiceImpl;
import com.nortetia.roav.avs.net.factory.EventHttpClientFactory;
import com.nortetia.roav.avs.player.AVSAlertPlayerService;
import com.nortetia.roav.avs.player.AVSMusicPlayerService;
import com.nortetia.roav.avs.player.AVSPlayerListener;
import com.nortetia.roav.avs.player.AVSPlayerService;
import com.nortetia.roav.avs.player.AVSPlayerServiceChannelProxy;
import com.nortetia.roav.avs.player.AVSSpeechPlayerService;
import com.nortetia.roav.avs.util.CleanupUtil;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide facade over the AVS SDK. It owns the three players (speech, alert and music), the
 * recognizer, the channel manager, the notification manager and the comms API, and forwards most
 * calls to them. Only one instance exists; get it from getInstance().
 */
public final class AVSManager implements CallApi {
    /**
     * The speech player plays on the DIALOG channel; alert and music use ALERT and CONTENT below.
     * The player is unbound when the service disconnects and bound again on reconnect.
     */
    private ServiceConnection mSpeechPlayerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AVSPlayerService playerService = ((AVSPlayerService.LocalBinder) service).getService();
            mSpeechPlayer.bind(new AVSPlayerServiceChannelProxy(playerService, Channel.DIALOG, "AVS-Speak"));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSpeechPlayer.unbind();
        }
    };
    private ServiceConnection mAlertPlayerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AVSPlayerService playerService = ((AVSPlayerService.LocalBinder) service).getService();
            mAlertPlayer.bind(new AVSPlayerServiceChannelProxy(playerService, Channel.ALERT, "AVS-Alert"));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mAlertPlayer.unbind();
        }
    };
    private ServiceConnection mMusicPlayerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AVSPlayerService playerService = ((AVSPlayerService.LocalBinder) service).getService();
            mMusicPlayer.bind(new AVSPlayerServiceChannelProxy(playerService, Channel.CONTENT, "AVS-Music"));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMusicPlayer.unbind();
        }
    };
    private List<Function> mAVSFunctions;
    private Context mContext;
    private AVSRequestService mAVSEventRequestService;
    private RecognizeEngine mRecognizeEngine;
    private ChannelManager mChannelManager;
    private DownChannelStateChangeReceiver mDownChannelStateChangeReceiver;
    private List<DownChannelListener> mDownChannelListeners;
    private List<AVSStateChangedListener> mStateChangedListeners;
    private TokenManager mTokenManger;
    private AVSPlayer mSpeechPlayer;
    private AVSPlayer mAlertPlayer;
    private AVSPlayer mMusicPlayer;
    private AVSNotificationManager mNotificationManager;
    private AlexaCommsImpl mCallApi;
    private Handler mMainThreadHandler;
    private AlertManager mAlertManager;
    private AVSChannelController mRecorderChannelController;

    private boolean hasInit, isOnline;

    /**
     * Lazy holder. The JVM creates the instance on the first getInstance() call, and class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class Holder {
        private static final AVSManager MANGER = new AVSManager();
    }

    /**
     * Builds only the parts that need no Context. Anything that needs a Context waits for init().
     * The cast on the comms API needs the factory to return an AlexaCommsImpl, or the first
     * getInstance() throws ClassCastException.
     */
    private AVSManager() {
        mRecognizeEngine = new RecognizeEngine();
        mChannelManager = ChannelManagerFactory.create();
        mNotificationManager = new AVSNotificationManager();
        mDownChannelListeners = new CopyOnWriteArrayList<>();
        mStateChangedListeners = new CopyOnWriteArrayList<>();
        mSpeechPlayer = new AVSPlayer();
        mAlertPlayer = new AVSPlayer();
        mMusicPlayer = new AVSPlayer();
        mCallApi = (AlexaCommsImpl) CallApiFactory.create();
        mMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static AVSManager getInstance() {
        return Holder.MANGER;
    }

    public void init(Context context) {
        init(context, new AVSConfig.Builder().build());
    }

    /**
     * Repeated calls are no-ops while hasInit is true. The flag is set only at the very end, so an
     * exception part-way through leaves it false, and a later call runs the whole sequence again.
     */
    public void init(Context context, AVSConfig config) {
        if (hasInit) {
            return;
        }

        // Keeps the application context rather than the caller's, so this long-lived singleton
        // does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mRecognizeEngine.init(config);
        // Copies the configured list, so later changes to the config do not change which functions
        // destroy() uninstalls.
        mAVSFunctions = new ArrayList<>(config.avsFunctions);
        CollectionUtils.forEach(mAVSFunctions, Function::install);
        mNotificationManager.init(context, config.notificationPlayItem);
        AVSLog.setDebug(config.consoleConfig, config.fileConfig);
        isOnline = config.isOnline;
        mAVSEventRequestService = new AVSRequestServiceImpl(new EventHttpClientFactory());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nortetia.roav.avs.ACTION_DOWN_CHANNEL_CONNECTED");
        filter.addAction("com.nortetia.roav.avs.ACTION_DOWN_CHANNEL_DISCONNECTED");
        // The wrapper gets the live listener list, not a copy. Listeners registered after init
        // still receive down-channel broadcasts.
        mDownChannelStateChangeReceiver = new DownChannelStateChangeReceiver(new DownChannelListenersWrapper(mDownChannelListeners));
        mContext.registerReceiver(mDownChannelStateChangeReceiver, filter);

        // Binding is asynchronous. Each player is bound to its service only when the matching
        // connection callback arrives, so calls made right after init may reach a player that is
        // not yet bound.
        mContext.bindService(new Intent(mContext, AVSSpeechPlayerService.class), mSpeechPlayerServiceConnection, Context.BIND_AUTO_CREATE);
        mContext.bindService(new Intent(mContext, AVSMusicPlayerService.class), mMusicPlayerServiceConnection, Context.BIND_AUTO_CREATE);
        mContext.bindService(new Intent(mContext, AVSAlertPlayerService.class), mAlertPlayerServiceConnection, Context.BIND_AUTO_CREATE);

        mRecorderChannelController = new AVSChannelController();
        mRecorderChannelController.start();

        mAlertManager = AlertManager.getInstance();
        mAlertManager.init(context);
        mCallApi.init(context);
        mCallApi.setDebug(config.consoleConfig != null && config.consoleConfig.output);
        mTokenManger = new TokenManager(context);
        // The account listener only reacts while online. Logging in or out while offline leaves
        // the down channel alone, and setOnline() opens it later.
        AmazonAccountManager.getInstance().registerAccountListener(new AmazonAccountListener() {
            @Override
            public void onLogin() {
                if (!isOnline) {
                    return;
                }
                openDownChannel();
            }

            @Override
            public void onLogout(boolean force) {
                if (!isOnline) {
                    return;
                }
                closeDownChannel();
            }
        });

        // Offline mode starts without the down channel or a comms connection. Both are opened
        // later by setOnline() or by a login.
        if (isOnline) {
            openDownChannel();
        }

        hasInit = true;
    }

    /**
     * Undoes init() so it can be called again. It does nothing if init() never completed.
     * Functions are uninstalled and requests cancelled before the receiver and services go away.
     * Clearing the down-channel listeners means callers must register them again after the next
     * init().
     */
    public void destroy() {
        if (!hasInit) {
            return;
        }
        mRecognizeEngine.destroy();
        mTokenManger.detach();

        CollectionUtils.forEach(mAVSFunctions, Function::uninstall);
        mAVSEventRequestService.cancelAllEventRequest();
        mRecorderChannelController.stop();
        mContext.unregisterReceiver(mDownChannelStateChangeReceiver);
        mContext.stopService(new Intent(mContext, DownChannelService.class));
        mContext.unbindService(mSpeechPlayerServiceConnection);
        mContext.unbindService(mMusicPlayerServiceConnection);
        mContext.unbindService(mAlertPlayerServiceConnection);
        mDownChannelListeners.clear();
        mSpeechPlayer.finish();
        mAlertPlayer.finish();
        mMusicPlayer.finish();
        // Also disconnects the comms API, which the stopService call above does not do.
        closeDownChannel();
        hasInit = false;
    }

    /**
     * False before init, and also when no token is stored or the token's value is null.
     */
    public boolean isAvailable() {
        if (!hasInit || mTokenManger == null) {
            return false;
        }
        Token token = mTokenManger.getToken();
        return token != null && token.get() != null;
    }

    public boolean isHasInit() {
        return hasInit;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Only acts on a real offline-to-online change after init. State listeners are told only after
     * the down channel and comms connection have been started.
     */
    public void setOnline() {
        if (isOnline || !isHasInit()) {
            return;
        }
        isOnline = true;
        openDownChannel();
        CollectionUtils.forEach(mStateChangedListeners, listener -> listener.onChanged(true));
        AVSLog.i("AVS is online");
    }

    /**
     * Only acts on a real online-to-offline change after init. Pending event requests are
     * cancelled first, then playback and connections are torn down. Listeners hear about the
     * change last, so they see the SDK already offline.
     */
    public void setOffline() {
        if (!isOnline || !isHasInit()) {
            return;
        }

        isOnline = false;
        mAVSEventRequestService.cancelAllEventRequest();
        runCleanup();
        closeDownChannel();
        clearMusicQueue();
        interruptMusic();
        finishAlert();
        finishSpeech();
        AVSHttpEngine.getInstance().closeAll();
        CollectionUtils.forEach(mStateChangedListeners, listener -> listener.onChanged(false));
        AVSLog.i("AVS is offline");
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * The same volume goes to all three players; there is no separate volume for each player.
     */
    public void setVolume(float volume) {
        mSpeechPlayer.setVolume(volume);
        mAlertPlayer.setVolume(volume);
        mMusicPlayer.setVolume(volume);
    }

    /**
     * 设置闹钟消费者
     *
     * @param consumer 消费者
     * @param timeout  接管超时时间
     */
    public void setAlertConsumer(AlertConsumer consumer, int timeout) {
        if (mAlertManager != null) {
            mAlertManager.setAlertConsumer(consumer, timeout);
        }
    }

    /**
     * 启动语音识别
     *
     * @return {@code true} 识别开始
     */
    public boolean startRecognize() {
        return mRecognizeEngine.startRecognize();
    }

    /**
     * 按照指定的来源启动语音识别
     *
     * @param initiator 识别来源
     * @return {@code true} 识别开始
     */
    public boolean startRecognize(Initiator initiator) {
        return mRecognizeEngine.startRecognize(initiator);
    }

    /**
     * 停止语音识别
     */
    public void stopRecognize() {
        mRecognizeEngine.stopRecognize();
    }

    /**
     * 取消语音识别
     */
    public void cancelRecognize() {
        mRecognizeEngine.cancelRecognize();
    }

    /**
     * 添加语音识别监听器
     *
     * @param listener 语音识别监听器
     */
    public void registerRecognizeListener(AVSRecognizeListener listener) {
        mRecognizeEngine.registerRecognizeListener(listener);
    }

    /**
     * 删除语音识别监听器
     *
     * @param listener 语音识别监听器
     */
    public void unregisterRecognizeListener(AVSRecognizeListener listener) {
        mRecognizeEngine.unregisterRecognizeListener(listener);
    }

    /**
     * 是否正在识别
     *
     * @return {@code true} 正在识别
     */
    public boolean isRecognizing() {
        return mRecognizeEngine.isRecognizing();
    }

    /**
     * 是否能正常连接亚马逊服务
     *
     * @param listener 监听器
     */
    public void registerDownChannelListener(DownChannelListener listener) {
        // A null or already-registered listener is ignored, so each listener is notified at most
        // once. The copy-on-write list lets listeners unregister while a broadcast is going
        // through the list.
        if (listener != null && !mDownChannelListeners.contains(listener)) {
            mDownChannelListeners.add(listener);
        }
    }

    public void unregisterDownChannelListener(DownChannelListener listener) {
        if (listener != null) {
            mDownChannelListeners.remove(listener);
        }
    }

    public void registerAVSStateChangedListener(AVSStateChangedListener listener) {
        // Same rules as the down-channel listeners: no null, no duplicates.
        if (listener != null && !mStateChangedListeners.contains(listener)) {
            mStateChangedListeners.add(listener);
        }
    }

    public void unregisterAVSStateChangedListener(AVSStateChangedListener listener) {
        if (listener != null) {
            mStateChangedListeners.remove(listener);
        }
    }

    public void playSpeech(PlayItem item) {
        mSpeechPlayer.play(item);
    }

    public void playAlert(PlayItem item) {
        mAlertPlayer.play(item);
    }

    public void playMusic(PlayItem item) {
        mMusicPlayer.play(item);
    }

    public void stopSpeech() {
        mSpeechPlayer.stop();
    }

    public void stopAlert() {
        mAlertPlayer.stop();
    }

    public void stopMusic() {
        mMusicPlayer.stop();
    }

    public void interruptMusic() {
        mMusicPlayer.interrupt();
    }

    public void pauseSpeech() {
        mSpeechPlayer.pause();
    }

    public void pauseAlert() {
        mAlertPlayer.pause();
    }

    public void pauseMusic() {
        mMusicPlayer.pause();
    }

    public void resumeSpeech() {
        mSpeechPlayer.resume();
    }

    public void resumeAlert() {
        mAlertPlayer.resume();
    }

    public void resumeMusic() {
        mMusicPlayer.resume();
    }

    public void finishSpeech() {
        mSpeechPlayer.finish();
    }

    public void finishAlert() {
        mAlertPlayer.finish();
    }

    public void finishMusic() {
        mMusicPlayer.finish();
    }

    public void clearSpeechQueue() {
        mSpeechPlayer.clearQueue();
    }

    public void clearAlertQueue() {
        mAlertPlayer.clearQueue();
    }

    public void clearMusicQueue() {
        mMusicPlayer.clearQueue();
    }

    public boolean isSpeechPlaying() {
        return mSpeechPlayer.isPlaying();
    }

    public boolean isAlertPlaying() {
        return mAlertPlayer.isPlaying();
    }

    public boolean isMusicPlaying() {
        return mMusicPlayer.isPlaying();
    }

    public boolean isSpeechFinished() {
        return mSpeechPlayer.isFinished();
    }

    public boolean isAlertFinished() {
        return mAlertPlayer.isFinished();
    }

    public boolean isMusicFinished() {
        return mMusicPlayer.isFinished();
    }

    public boolean isSpeechPlayerAvailable() {
        return mSpeechPlayer.isAvailable();
    }

    public boolean isAlertPlayerAvailable() {
        return mAlertPlayer.isAvailable();
    }

    public boolean isMusicPlayerAvailable() {
        return mMusicPlayer.isAvailable();
    }

    /**
     * Music commands count as available only when the last reported playback state exists and is
     * not IDLE. A missing state counts as unavailable.
     */
    public boolean isMusicCommandAvailable() {
        PlaybackState playbackState = AVSContext.getPlaybackState();
        if (playbackState == null) {
            return false;
        }

        return playbackState.playerActivity != PlayerActivity.IDLE;
    }

    public void registerSpeechPlayerListener(AVSPlayerListener listener) {
        mSpeechPlayer.registerPlayListener(listener);
    }

    public void unregisterSpeechPlayerListener(AVSPlayerListener listener) {
        mSpeechPlayer.unregisterPlayListener(listener);
    }

    public void registerAlertPlayerListener(AVSPlayerListener listener) {
        mAlertPlayer.registerPlayListener(listener);
    }

    public void unregisterAlertPlayerListener(AVSPlayerListener listener) {
        mAlertPlayer.unregisterPlayListener(listener);
    }

    public void registerMusicPlayerListener(AVSPlayerListener listener) {
        mMusicPlayer.registerPlayListener(listener);
    }

    public void unregisterMusicPlayerListener(AVSPlayerListener listener) {
        mMusicPlayer.unregisterPlayListener(listener);
    }

    /**
     * Channel changes are always run on the main thread, so the channel manager only sees calls
     * from one thread. A call from a background thread takes effect on a later main-loop turn, not
     * right away.
     */
    public void acquireChannel(Channel channel, String acquireReason) {
        runOnUIThread(() -> mChannelManager.acquire(channel, acquireReason));
    }

    public void releaseChannel(Channel channel, String releaseReason) {
        runOnUIThread(() -> mChannelManager.release(channel, releaseReason));
    }

    public void registerChannelStateChangedListener(OnChannelStateChangedListener listener) {
        mChannelManager.registerChannelStateChangedListener(listener);
    }

    public void unregisterChannelStateChangedListener(OnChannelStateChangedListener listener) {
        mChannelManager.unregisterChannelStateChangedListener(listener);
    }

    public void registerOnVolumeChangedListener(OnVolumeChangedListener listener) {
        UnifyVolumeManager.getInstance().registerOnVolumeChangedListener(listener);
    }

    public void unregisterOnVolumeChangedListener(OnVolumeChangedListener listener) {
        UnifyVolumeManager.getInstance().unregisterOnVolumeChangedListener(listener);
    }

    public void clearNotification() {
        mNotificationManager.stopAndClear();
    }

    public void enqueueNotification(Notification notification) {
        mNotificationManager.enqueue(notification);
    }

    public void registerNotificationListener(AVSNotificationListener listener) {
        mNotificationManager.registerNotificationListener(listener);
    }

    public void unregisterNotificationListener(AVSNotificationListener listener) {
        mNotificationManager.unregisterNotificationListener(listener);
    }

    public IndicatorState getIndicatorState() {
        return mNotificationManager.getIndicatorState();
    }

    /**
     * Uses a default callback bound to the stored Context, which is set only by init().
     */
    public void sendEventRequest(Event event) {
        sendEventRequest(event, new AVSRequestCallback(mContext));
    }

    public String sendEventRequest(Event event, AVSRequestCallback callback) {
        return mAVSEventRequestService.sendEventRequest(event, callback);
    }

    /**
     * 通知 AVS SDK 卡片显示状态
     *
     * @param show 当前卡片是否显示
     */
    public void notifyCardDisplayState(boolean show) {
        // Showing a card sets a visual activity state; hiding it clears the state to null.
        AVSContext.setVisualActivityState(show ? new VisualActivityState() : null);
    }

    public TokenManager getTokenManager() {
        return mTokenManger;
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    @Override
    public void registerOnSipUserAgentStateChangedListener(OnSipUserAgentStateChangedListener listener) {
        mCallApi.registerOnSipUserAgentStateChangedListener(listener);
    }

    @Override
    public void unregisterOnSipUserAgentStateChangedListener(OnSipUserAgentStateChangedListener listener) {
        mCallApi.unregisterOnSipUserAgentStateChangedListener(listener);
    }

    @Override
    public void registerOnNativeCallStateChangedListener(OnNativeCallStateChangedListener listener) {
        mCallApi.registerOnNativeCallStateChangedListener(listener);
    }

    @Override
    public void unregisterOnNativeCallStateChangedListener(OnNativeCallStateChangedListener listener) {
        mCallApi.unregisterOnNativeCallStateChangedListener(listener);
    }

    @Override
    public void registerOnCommsConnectionStateListener(OnCommsConnectionStateListener listener) {
        mCallApi.registerOnCommsConnectionStateListener(listener);
    }

    @Override
    public void unregisterOnCommsConnectionStateListener(OnCommsConnectionStateListener listener) {
        mCallApi.unregisterOnCommsConnectionStateListener(listener);
    }

    @Override
    public void muteCall() {
        mCallApi.muteCall();
    }

    @Override
    public void unmuteCall() {
        mCallApi.unmuteCall();
    }

    @Override
    public void acceptCall() {
        mCallApi.acceptCall();
    }

    @Override
    public void stopCall() {
        mCallApi.stopCall();
    }

    @Override
    public void setNativeCallCallback(NativeCallCallback callback) {
        mCallApi.setNativeCallCallback(callback);
    }

    @Override
    public SipUserAgentState getSipUserAgentState() {
        return mCallApi.getSipUserAgentState();
    }

    @Override
    public NativeCallState getNativeCallState() {
        return mCallApi.getNativeCallState();
    }

    @Override
    public CommsConnectionState getCommsConnectionState() {
        return mCallApi.getCommsConnectionState();
    }

    @Override
    public CallDirectiveHandler getCallDirectiveHandler() {
        return mCallApi.getCallDirectiveHandler();
    }

    @Override
    public void updateCommsProfile(CommsProfile profile) {
        // The compat version code is stored globally before the profile reaches the comms API, so
        // that processing already sees the new value.
        GlobalConfig.setCompatVersionCode(profile.compatVersionCode);
        mCallApi.updateCommsProfile(profile);
    }

    @Override
    public void updateCommsContext() {
        mCallApi.updateCommsContext();
    }

    public void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * Runs the task inline only on the UI thread with no delay. Any other case is posted to the
     * main looper, including a zero delay from a background thread, so the caller never blocks and
     * the task runs later.
     */
    public void runOnUIThread(Runnable runnable, long delayMillis) {
        if (UIKit.isInUIThread() && delayMillis <= 0) {
            runnable.run();
        } else {
            mMainThreadHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Connecting comms and starting the down-channel service always happen together;
     * closeDownChannel() reverses both.
     */
    private void openDownChannel() {
        mCallApi.connect();
        mContext.startService(new Intent(mContext, DownChannelService.class));
    }

    private void closeDownChannel() {
        mCallApi.disconnect();
        mContext.stopService(new Intent(mContext, DownChannelService.class));
    }

    private void runCleanup() {
        CleanupUtil.cleanup(mContext);
    }

    public interface AVSStateChangedListener {
        void onChanged(boolean isOnline);
    }

    /**
     * Fans one down-channel event out to every registered listener. It reads the shared list at
     * each event, so it always uses the current set of listeners.
     */
    private static class DownChannelListenersWrapper implements DownChannelListener {
        private List<DownChannelListener> mListeners;

        private DownChannelListenersWrapper(List<DownChannelListener> listeners) {
            mListeners = listeners;
        }

        @Override
        public void onConnected() {
            CollectionUtils.forEach(mListeners, DownChannelListener::onConnected);
        }

        @Override
        public void onDisconnected() {
            CollectionUtils.forEach(mListeners, DownChannelListener::onDisconnected);
        }
    }

}
