package com.nortetia.roav.avs.controller;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.GlobalConfig;
import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.api.system.ReportSoftwareInfoDirective;
import com.nortetia.roav.avs.api.system.SynchronizeStateEvent;
import com.nortetia.roav.avs.data.AVSDirective;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.net.AVSException;
import com.nortetia.roav.avs.net.AVSHttpRequestService;
import com.nortetia.roav.avs.net.AVSRequestCallback;
import com.nortetia.roav.avs.net.factory.DownChannelHttpClientFactory;
import com.nortetia.roav.avs.net.factory.EventHttpClientFactory;
import com.nortetia.roav.network.OkHttpRequestService;
import com.nortetia.roav.network.RequestCallback;
import com.nortetia.roav.utils.system.NetworkUtils;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the long-lived directive (down channel) request open. It reconnects with growing delays,
 * sends a heartbeat every five minutes while connected, and holds a WiFi lock for as long as it is
 * alive.
 */
public final class DownChannelService extends Service {
    public static final String ACTION_DOWN_CHANNEL_CONNECTED = "com.nortetia.roav.avs.ACTION_DOWN_CHANNEL_CONNECTED";
    public static final String ACTION_DOWN_CHANNEL_DISCONNECTED = "com.nortetia.roav.avs.ACTION_DOWN_CHANNEL_DISCONNECTED";

    private enum State {CONNECTED, CONNECTING, DISCONNECTED}

    private AVSManager mAVSManager;
    private Handler mMainThreadHandler;
    private OkHttpRequestService mDownChannelRequestService;
    private OkHttpRequestService mEventRequestService;

    private DownChannelWatchDog mDownChannelWatchDog;
    private String mDownChannelRequestKey;
    /**
     * This field is volatile because the receiver and the request callbacks read it outside the
     * synchronized methods.
     */
    private volatile State mState;
    private boolean mEnable;
    private int mReconnectCount;

    private WifiManager.WifiLock mWifiLock;

    private Runnable mHeartbeatTask = this::sendHeartbeat;
    /**
     * When there is no network, this task reschedules itself through the backoff instead of
     * opening the channel.
     */
    private Runnable mReopenDownChannelTask = () -> {
        if (!mEnable) {
            return;
        }
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            AVSLog.i("network is available, open down channel immediately!");
            openDownChannel();
        } else {
            AVSLog.i("network is unavailable, open down channel later!");
            reopenDownChannelWaitAMinute();
        }
    };

    private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkConnected(context)) {
                AVSLog.i("network connected now, type: " + NetworkUtils.getNetworkType(context));
                // Only a DISCONNECTED channel is reopened; a channel that is CONNECTING or
                // CONNECTED is left alone.
                if (mState == State.DISCONNECTED) {
                    reopenDownChannelImmediately();
                }
            } else {
                AVSLog.i("network disconnected now!");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AVSLog.i("down channel service create.");

        // Without an initialized AVSManager the fields stay null. onDestroy will then dereference
        // them, because stopSelf leads to onDestroy.
        if(!AVSManager.getInstance().isHasInit()) {
            stopSelf();
            return;
        }

        mEnable = true;
        mAVSManager = AVSManager.getInstance();
        mDownChannelRequestService = new AVSHttpRequestService(new DownChannelHttpClientFactory());
        mEventRequestService = new AVSHttpRequestService(new EventHttpClientFactory());
        mMainThreadHandler = AVSManager.getInstance().getMainThreadHandler();
        mState = State.DISCONNECTED;
        mDownChannelWatchDog = new DownChannelWatchDog();
        mDownChannelWatchDog.startWatch();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangeReceiver, filter);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // WIFI_MODE_FULL keeps the radio on, so the long-lived stream is not dropped while the
            // device sleeps.
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "AVS");
            mWifiLock.acquire();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command only requests a connection; openDownChannel ignores it unless the
        // state is DISCONNECTED.
        openDownChannel();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** 打开下行链路 */
    private synchronized void openDownChannel() {
        AVSLog.i("down channel opening...");

        // Any pending reopen is cancelled first, so a manual open and a scheduled open cannot both
        // run.
        mMainThreadHandler.removeCallbacks(mReopenDownChannelTask);
        if (mState != State.DISCONNECTED) {
            return;
        }

        if (!mAVSManager.isOnline()) {
            return;
        }

        // Any earlier request is cancelled before a new one, so that at most one down channel
        // stream exists.
        if (mDownChannelRequestKey != null) {
            mDownChannelRequestService.cancelRequest(mDownChannelRequestKey);
        }

        mState = State.CONNECTING;

        Request request = new Request.Builder()
                .url(GlobalConfig.getDirectiveUrl(this))
                .get()
                .tag("DownChannel")
                .build();

        mDownChannelRequestKey = mDownChannelRequestService.sendRequest(request, new AVSRequestCallback(DownChannelService.this) {
            @Override
            protected void onRequestSuccess(int code) {
                mState = State.CONNECTED;
                // A successful connect resets the backoff, so the next failure waits 5s again.
                mReconnectCount = 0;
                broadcastConnected();
                AVSLog.i("down channel connected!");
                sendSynchronizeStateEvent();
                sendSoftwareInfoEventIfNecessary();
            }

            @Override
            protected void onParse(AVSDirective directive) {
                // Every directive received shows the channel is alive, so the watchdog's hunger
                // count is reset.
                mDownChannelWatchDog.feed();
            }

            // The end of the parse means the server closed the stream, so it is handled the same
            // way as a network error.
            @Override
            protected void onParseFinish() {
                AVSLog.e("down channel io error");
                handleDisconnect();
            }

            @Override
            protected void onRequestError(AVSException cause) {
                AVSLog.e("down channel net error");
                handleDisconnect();
            }

            private void handleDisconnect() {
                mState = State.DISCONNECTED;
                broadcastDisconnected();
                // After onDestroy, disconnects are broadcast but no reconnect is scheduled.
                if (!mEnable) {
                    return;
                }
                reopenDownChannelWaitAMinute();
                // The ping only adds log information; the reconnect is already scheduled by then.
                if(NetworkUtils.ping(GlobalConfig.getSPHelper(DownChannelService.this).getString(GlobalConfig.SPKeys.PING_HOST, "www.amazon.com"))) {
                    AVSLog.i("ping amazon success, network is ok!");
                } else {
                    AVSLog.e("ping amazon failed, network is not ok!");
                }
            }
        });
    }

    /** 发送同步状态事件 */
    private void sendSynchronizeStateEvent() {
        RequestEvent event = new SynchronizeStateEvent();
        mEventRequestService.sendRequest(event.createRequest(), new AVSRequestCallback(DownChannelService.this) {
            @Override
            protected void onRequestSuccess(int code) {
                // The heartbeat loop starts whether the sync event succeeds or fails.
                sendHeartbeat();
            }

            @Override
            protected void onRequestError(AVSException cause) {
                sendHeartbeat();
            }
        });
    }

    private void sendSoftwareInfoEventIfNecessary() {
        EventBus.getDefault().post(new ReportSoftwareInfoDirective());
    }

    private synchronized void reopenDownChannelWaitAMinute() {
        if (mState == State.CONNECTING) {
            return;
        }

        // The delay grows 5s per failed attempt and is capped at 30s: 5, 10, 15, 20, 25, 30, 30,
        // and so on.
        int delay = Math.min(5 + mReconnectCount * 5, 30);

        AVSLog.i("try reconnect down channel after " + delay + "s");
        // The heartbeat stops while disconnected; a new one starts after the next successful sync.
        mMainThreadHandler.removeCallbacks(mHeartbeatTask);
        mMainThreadHandler.removeCallbacks(mReopenDownChannelTask);

        mMainThreadHandler.postDelayed(mReopenDownChannelTask, delay * 1000);

        mReconnectCount++;
    }

    private synchronized void reopenDownChannelImmediately() {
        // An immediate reopen is skipped while offline, and also while a connect is in flight.
        if (mState == State.CONNECTING || !AVSManager.getInstance().isOnline()) {
            return;
        }
        mMainThreadHandler.removeCallbacks(mHeartbeatTask);
        mMainThreadHandler.removeCallbacks(mReopenDownChannelTask);
        mMainThreadHandler.post(mReopenDownChannelTask);
    }

    /** 发送心跳包 */
    private void sendHeartbeat() {
        if (!mEnable) {
            return;
        }
        Request request = new Request.Builder()
                .url(GlobalConfig.getPingUrl(getApplicationContext()))
                .get()
                .tag("Heartbeat")
                .build();
        mEventRequestService.sendRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                response.close();
                AVSLog.i("heartbeat!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
        });
        // The next heartbeat is queued even if this one fails; the loop ends only through the
        // removeCallbacks calls or when mEnable is false.
        mMainThreadHandler.postDelayed(mHeartbeatTask, 5 * 60 * 1000); // 5分钟一次
    }

    /** 广播下行链路已连接 */
    private void broadcastConnected() {
        Intent intent = new Intent(ACTION_DOWN_CHANNEL_CONNECTED);
        // setPackage limits the broadcast to this app's own receivers.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /** 广播下行链路已断开 */
    private void broadcastDisconnected() {
        Intent intent = new Intent(ACTION_DOWN_CHANNEL_DISCONNECTED);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AVSLog.i("down channel service destroy.");
        // This is cleared first, so callbacks that arrive during the cancels below do not schedule
        // a reconnect.
        mEnable = false;
        mDownChannelWatchDog.stopWatch();
        mMainThreadHandler.removeCallbacks(mHeartbeatTask);
        mMainThreadHandler.removeCallbacks(mReopenDownChannelTask);
        mDownChannelRequestService.cancelAllRequest();
        mEventRequestService.cancelAllRequest();
        unregisterReceiver(mNetworkChangeReceiver);
        if (mWifiLock != null) {
            mWifiLock.release();
        }
    }

    /**
     * Detects a stalled stream: each recognition start makes it hungrier, and each directive
     * received feeds it. If more than 2 recognitions finish with no directive in between, the down
     * channel request is cancelled, and the disconnect path then reconnects.
     */
    private class DownChannelWatchDog {
        private static final int MAX_HUNGRY_LEVEL = 2;

        private AtomicInteger hungryLevel = new AtomicInteger(0);

        private AVSRecognizeListener mRecognizeWatcher = new AVSRecognizeCallback() {
            @Override
            public void onRecognizeStart(String utterance) {
                hungryLevel.incrementAndGet();
            }

            @Override
            public void onRecognizeFinish(String utterance) {
                checkHungryLevel();
            }
        };

        private void startWatch() {
            AVSManager.getInstance().registerRecognizeListener(mRecognizeWatcher);
        }

        private void stopWatch() {
            AVSManager.getInstance().unregisterRecognizeListener(mRecognizeWatcher);
        }

        private synchronized void feed() {
            hungryLevel.set(0);
        }

        private void checkHungryLevel() {
            if (hungryLevel.get() > MAX_HUNGRY_LEVEL) {
                AVSLog.i("Watch dog is too hungry!!!");
                mDownChannelRequestService.cancelRequest(mDownChannelRequestKey);
            }
        }
    }
}
