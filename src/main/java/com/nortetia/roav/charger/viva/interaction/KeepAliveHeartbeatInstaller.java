package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.nortetia.roav.charger.viva.interaction.event.PlaySilenceHeartbeatSoundEvent;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeStateWatcher;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : 蓝牙保持链接
 * </pre>
 */
public class KeepAliveHeartbeatInstaller implements InteractionInstaller, ChargerConnectionListener {
    /**
     * Idle time needed before a heartbeat is sent: 3 * 60 * 1000 = 180 000 ms.
     */
    private static final int HEARTBEAT_EXECUTE_INACTIVE_TIME = 3 * 60 * 1000; // 最后活动3分钟后才触发任务
    private static final int HEARTBEAT_START_DELAY = 5 * 1000; // 连接后，5秒钟后开始检测
    private static final int HEARTBEAT_INTERVAL = 60 * 1000; // 定时间隔

    private Context mContext;
    private Handler mHandler;
    private long mLastActiveTime;//最后一次交互时间

    private RecognizeStateWatcher mWatcher;
    /* 交互状态 */
    private boolean isInListening;
    private boolean isInSpeaking;
    private boolean isInThinking;
    private boolean isInAlerting;
    private boolean isInPlaying;

    private Runnable mHeartbeatTask = () -> {
        // On O and later the task returns before rescheduling, so the loop ends after the first
        // run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        if (!ChargerConnectionManager.getInstance().isConnected()) {
            return;
        }

        // Rescheduled before the idle checks so the 60 s loop keeps running even when this round
        // sends nothing.
        startHeartbeat(HEARTBEAT_INTERVAL);

        // 如果最近有活动，说明现在是有交互状态的，本次不发送心跳
        if (SystemClock.elapsedRealtime() - mLastActiveTime <= HEARTBEAT_EXECUTE_INACTIVE_TIME) {
            return;
        }
        if (isInListening || isInSpeaking || isInThinking || isInAlerting || isInPlaying) {
            return;
        }

        EventBus.getDefault().post(new PlaySilenceHeartbeatSoundEvent());

    };

    public KeepAliveHeartbeatInstaller(Context context) {
        mContext = context;
        mHandler = new Handler();
        // Every state change counts as activity; sub states come in enter/exit pairs (odd enters,
        // even exits) and other values only refresh the time.
        mWatcher = new RecognizeStateWatcher() {
            @Override
            protected void handleState(int main, int sub) {
                mLastActiveTime = SystemClock.elapsedRealtime();
                // 子状态: 成对的进入/退出 listening、thinking、speaking、alerting、playing
                switch (sub) {
                    case 1:
                        isInListening = true;
                        break;
                    case 2:
                        isInListening = false;
                        break;

                    case 3:
                        isInThinking = true;
                        break;
                    case 4:
                        isInThinking = false;
                        break;

                    case 5:
                        isInSpeaking = true;
                        break;
                    case 6:
                        isInSpeaking = false;
                        break;

                    case 7:
                        isInAlerting = true;
                        break;
                    case 8:
                        isInAlerting = false;
                        break;

                    case 9:
                        isInPlaying = true;
                        break;
                    case 10:
                        isInPlaying = false;
                        break;
                }
            }
        };
    }

    @Override
    public void install() {
        ChargerConnectionManager.getInstance().registerConnectionListener(this);
        mWatcher.watch();
    }

    @Override
    public void uninstall() {
        ChargerConnectionManager.getInstance().unregisterConnectionListener(this);
        mWatcher.unwatch();
        // Drops any pending heartbeat so the handler holds no task after uninstall.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConnected(String addr, BluetoothDevice device) {
        // A repeated onConnected without a disconnect posts a second task, giving two heartbeat
        // loops.
        startHeartbeat(HEARTBEAT_START_DELAY);
    }

    @Override
    public void onConnecting(String addr, BluetoothDevice device) {

    }

    @Override
    public void onDisconnecting(String addr, BluetoothDevice device, boolean isForever) {

    }

    @Override
    public void onDisconnected(String addr, BluetoothDevice device, boolean isForever) {
        stopHeartbeat();
    }

    /**
     * 延迟 [delay] 后执行任务
     */
    private void startHeartbeat(int delay) {
        mHandler.postDelayed(mHeartbeatTask, delay);
    }

    /**
     * 停止任务
     */
    private void stopHeartbeat() {
        mHandler.removeCallbacks(mHeartbeatTask);
    }
}
