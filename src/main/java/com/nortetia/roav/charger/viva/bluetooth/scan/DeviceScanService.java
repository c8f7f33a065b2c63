package com.nortetia.roav.charger.viva.bluetooth.scan;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.SPPClientService;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.interaction.event.BeaconEnterEvent;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.system.AppUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Scans for one bonded device by opening an RFCOMM socket to it; stops itself once found or once
 * scanning cannot go on.
 */
public final class DeviceScanService extends Service implements Scannable {

    public static final String EXTRA_DEVICE = "serverDevice";
    public static final String EXTRA_UUID = "serverUUID";

    private List<ScanTrigger> mTriggers;

    private BTManager mBTManager;

    private ConnectThread mConnectThread;

    private BluetoothSocket mSocket;
    private UUID mServerUUID;
    private BluetoothDevice mBluetoothDevice;
    private boolean mEnable;
    private boolean isConnecting;

    @Override
    public void onCreate() {
        super.onCreate();
        BTLog.i("device scan service started.");
        mBTManager = BTManager.getInstance(this);
        mTriggers = new ArrayList<>();
        mTriggers.add(new PeriodicJobScanTrigger(getApplicationContext(), this));
        mTriggers.add(new SystemBroadcastScanTrigger(getApplicationContext(), this));
        mTriggers.add(new CompatScanTrigger(getApplicationContext(), this));
        CollectionUtils.forEach(mTriggers, ScanTrigger::enable);
    }

    @Override
    public void scan() {
        // Checks run in this order: service enabled, no connect in flight, auto connection on,
        // Bluetooth on, device still bonded.
        if (!mEnable) {
            return;
        }

        if (isConnecting) {
            return;
        }

        if (!AppConfig.isAutoConnection()) {
            BTLog.i("auto connect is disabled, stop scanning");
            stopSelf();
            return;
        }

        if (!mBTManager.isBTEnable()) {
            BTLog.i("bluetooth disabled, stop scanning");
            stopSelf();
            return;
        }
        Set<BluetoothDevice> devices = mBTManager.getBondedDevices();
        // A device that is null or no longer bonded also ends the service.
        if (devices == null || !devices.contains(mBluetoothDevice)) {
            BTLog.i("device is not bonded, stop scanning");
            stopSelf();
            return;
        }
        // Triggers are told first so they can cancel or time-stamp before the connect thread
        // starts.
        CollectionUtils.forEach(mTriggers, ScanTrigger::onScanStarted);
        connect();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the main process runs scans; elsewhere the service stops at once.
        if (!AppUtils.isMainProcess(this)) {
            stopSelf();
        } else if (!mBTManager.isBTEnable()) {
            stopSelf();
        } else if (intent != null) {
            startConnect(intent);
        }
        // Not sticky: after being killed, the service is not restarted without a new intent.
        return START_NOT_STICKY;
    }

    private void onConnected() {
        BTLog.i("device founded, try real connection.");
        // Cleared before stopSelf so onDisconnected, run next on the connect thread, schedules no
        // further scan.
        mEnable = false;
        EventBus.getDefault().post(new BeaconEnterEvent());
        stopSelf();
    }

    private void onDisconnected() {
        // After a success or stopConnect nothing is rescheduled.
        if (!mEnable) {
            return;
        }
        CollectionUtils.forEach(mTriggers, ScanTrigger::onScanStopped);
        BTLog.i("sorry! device not found.");
    }

    private void startConnect(Intent intent) {
        // Both the device and the UUID extras are required; if either is missing the intent is
        // ignored and the state is left as it was.
        BluetoothDevice device = intent.getParcelableExtra(EXTRA_DEVICE);
        String uuidString = intent.getStringExtra(EXTRA_UUID);
        if (uuidString == null) {
            return;
        }
        UUID uuid = UUID.fromString(uuidString);
        if (uuid == null) {
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getAddress())) {
            return;
        }
        mBluetoothDevice = device;
        mServerUUID = uuid;
        mEnable = true;
        scan();
    }

    private void stopConnect() {
        mEnable = false;
        if (mConnectThread != null) {
            mConnectThread.close();
        }
    }

    private void connect() {
        BTLog.i("device scanning...");
        // Set before the thread starts so scan() calls in between return early.
        isConnecting = true;
        mConnectThread = new ConnectThread();
        mConnectThread.start();
    }

    @Override
    public void onDestroy() {
        // Clears mEnable and closes any open socket before the triggers are disabled.
        stopConnect();
        CollectionUtils.forEach(mTriggers, ScanTrigger::disable);
        BTLog.i("device scan service stopped.");
        super.onDestroy();
    }

    private class ConnectThread extends Thread {

        /**
         * Upper limit on a blocking connect; 60 * 1000 = 60000 ms.
         */
        private static final int CONNECT_TIME_OUT = 60 * 1000;

        private Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            super.run();
            // On timeout the socket is closed, which makes the blocking connect() throw and end.
            Runnable overtimeRunnable = this::close;
            if (CheckPermission.checkBlueConnectPermission() && mEnable && mBTManager.isBTEnable()) {
                try {
                    mSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(mServerUUID);
                    // Connects are serialised on SPPClientService.class, so the timeout counts
                    // time spent waiting for that lock too.
                    synchronized ((SPPClientService.class)) {
                        mHandler.postDelayed(overtimeRunnable, CONNECT_TIME_OUT);
                        mSocket.connect();
                    }
                    // Reached only when connect() returned without throwing.
                    onConnected();
                } catch (Exception ignore) {

                } finally {
                    // The probe socket is always closed, even on success, and the timeout is
                    // cancelled.
                    close();
                    mHandler.removeCallbacks(overtimeRunnable);
                }
            }
            // Always cleared here, so a later scan can start whether this attempt succeeded or
            // failed.
            isConnecting = false;
            onDisconnected();
        }

        private void close() {
            // Closing a socket can block, so on the UI thread the close is moved to a new thread.
            if (UIKit.isInUIThread()) {
                new Thread(this::close).start();
            } else {
                if (mSocket != null) {
                    try {
                        mSocket.close();
                    } catch (IOException ignore) {

                    }
                }
            }
        }
    }
}
