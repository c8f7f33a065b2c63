package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.auth.AmazonAccountListener;
import com.nortetia.roav.avs.auth.AmazonAccountManager;
import com.nortetia.roav.avs.comms.CommsProfile;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceType;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.util.AmazonAccountState;
import com.nortetia.roav.utils.system.AudioUtils;

import java.io.File;

/**
 * Drives AVS online and offline from the charger Bluetooth link and the Amazon login, debouncing
 * link flaps with handler delays.
 */
public class AVSOnlineAndOfflineInstaller implements InteractionInstaller, ChargerConnectionListener, AmazonAccountListener {

    /**
     * PENDING_TIME1 is 3 s, PENDING_TIME2 is 60 s, LAST_OFFLINE_OFFSET is 10 s.
     */
    private static final int PENDING_TIME1 = 3 * 1000;
    private static final int PENDING_TIME2 = 60 * 1000;
    private static final int LAST_OFFLINE_OFFSET = 10 * 1000;
    private Context mContext;
    private Handler mHandler;
    private ChargerConnectionManager mConnectionManager;
    private AVSManager mAVSManager;
    /**
     * At most one of the two pending flags is true; each pending* method cancels the opposite task
     * and clears its flag first.
     */
    private boolean isInOnlinePending;
    private boolean isInOfflinePending;

    private long lastOfflineTime;

    private Runnable mPendingOnlineTask = () -> {
        AVSLog.i("avs online");
        isInOnlinePending = false;
        setAVSState(true);
    };

    private Runnable mPendingOfflineTask = () -> {
        AVSLog.i("avs offline");
        lastOfflineTime = System.currentTimeMillis();
        isInOfflinePending = false;
        setAVSState(false);
    };

    public AVSOnlineAndOfflineInstaller(Context context) {
        mContext = context;
        // The Handler binds to the looper of the constructing thread, so construct this on the
        // main thread.
        mHandler = new Handler();
    }

    @Override
    public void install() {
        mConnectionManager = ChargerConnectionManager.getInstance();
        mAVSManager = AVSManager.getInstance();
        // Covers a link already up at install time, since the listener registered next only
        // reports later changes.
        if (mConnectionManager.isConnected()) {
            pendingOnline();
        }
        mConnectionManager.registerConnectionListener(this);
        AmazonAccountManager.getInstance().registerAccountListener(this);
    }

    @Override
    public void uninstall() {
        // Drops any pending online or offline task before forcing offline.
        mHandler.removeCallbacksAndMessages(null);
        mAVSManager.setOffline();
        mConnectionManager.unregisterConnectionListener(this);
        AmazonAccountManager.getInstance().unregisterAccountListener(this);
    }

    @Override
    public void onConnected(String address, BluetoothDevice device) {
        // A profile comms setting is pushed only for devices with a known profile; VIVA_PRO uses a
        // different one when not logged in or a relogin is flagged.
        DeviceProfile profile = DeviceProfileManager.get().asProfile(device);
        if (profile != null) {
            String certDir = new File(mContext.getCacheDir(), "certs").getPath();
            CommsProfile commsProfile;
            if (profile.type == DeviceType.VIVA_PRO) {
                if (AmazonAccountState.isLogin(mContext) && !AppConfig.getAppSPHelper().getBoolean("amazon_relogin")) {
                    commsProfile = new CommsProfile("1020180706", "<AMAZON_DEVICE_TYPE_ID_1>", certDir);
                } else {
                    commsProfile = new CommsProfile("1120180706", "<AMAZON_DEVICE_TYPE_ID_2>", certDir);
                }
            } else {
                commsProfile = new CommsProfile("1020180706", "<AMAZON_DEVICE_TYPE_ID_1>", certDir);
            }
            mAVSManager.updateCommsProfile(commsProfile);
        }
        // Runs even when no profile matched, so AVS can still come online.
        pendingOnline();
    }

    @Override
    public void onConnecting(String address, BluetoothDevice device) {

    }

    @Override
    public void onDisconnecting(String address, BluetoothDevice device, boolean isLost) {

    }

    @Override
    public void onDisconnected(String address, BluetoothDevice device, boolean isLost) {
        pendingOffline(isLost);
    }

    @Override
    public void onLogin() {
        // A login goes online at once, skipping the delay and cancelling both pending tasks, but
        // only while the charger is connected.
        if (mAVSManager.isOnline()) {
            return;
        }
        if (mConnectionManager.isConnected()) {
            AVSLog.i("amazon account login, set avs online");
            mHandler.removeCallbacks(mPendingOnlineTask);
            mHandler.removeCallbacks(mPendingOfflineTask);
            isInOnlinePending = false;
            isInOfflinePending = false;
            setAVSState(true);
        } else {
            AVSLog.i("amazon account login, but device not connected, skip");
        }
    }

    @Override
    public void onLogout(boolean isLost) {
        if (!mAVSManager.isOnline()) {
            return;
        }
        AVSLog.i("amazon account logout, set avs offline");
        setAVSState(false);
    }

    private void pendingOnline() {
        // Link came back before the pending offline fired: the break is counted as a tracked event
        // and the offline is cancelled.
        if (isInOfflinePending) {
            Tracker.sendEvent("Optimize_Bluetooth_Connection_Break");
        }
        mHandler.removeCallbacks(mPendingOfflineTask);
        isInOfflinePending = false;
        if (isInOnlinePending || mAVSManager.isOnline()) {
            return;
        }
        // Without a login the online request is dropped, not deferred; onLogin picks it up later.
        if (!AmazonAccountState.isLogin(mContext)) {
            AVSLog.i("BT connection up, but account is not login, skip");
            return;
        }
        AVSLog.i("BT connection up, pending avs online");
        isInOnlinePending = true;
        // Delay is 0 if the last offline was over 10 s ago, else 3 s; e.g. reconnecting 4 s after
        // going offline waits 3 s.
        mHandler.postDelayed(mPendingOnlineTask, (System.currentTimeMillis() - lastOfflineTime > LAST_OFFLINE_OFFSET) ? 0 : PENDING_TIME1);
    }

    private void pendingOffline(boolean isLost) {
        mHandler.removeCallbacks(mPendingOnlineTask);
        isInOnlinePending = false;
        if (isInOfflinePending || !mAVSManager.isOnline()) {
            return;
        }
        AVSLog.i("BT connection down, pending avs offline");
        isInOfflinePending = true;
        int delay;
        // A lost link or audio already on the phone speaker goes offline after 3 s; otherwise it
        // waits 60 s to ride out a short break.
        if (isLost || AudioUtils.getOutputManager(mContext).isSpeakerOutput()) {
            delay = PENDING_TIME1;
        } else {
            delay = PENDING_TIME2;
        }
        mHandler.postDelayed(mPendingOfflineTask, delay);
    }

    private void setAVSState(boolean isOnline) {
        if (isOnline) {
            mAVSManager.setOnline();
        } else {
            mAVSManager.setOffline();
        }
    }

}
