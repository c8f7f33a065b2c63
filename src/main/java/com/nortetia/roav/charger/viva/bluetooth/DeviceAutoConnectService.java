package com.nortetia.roav.charger.viva.bluetooth;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.interaction.event.BeaconEnterEvent;
import com.nortetia.roav.charger.viva.interaction.notification.NotificationAssembler;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.file.IOUtils;
import com.nortetia.roav.utils.system.AppUtils;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class DeviceAutoConnectService extends Service {

    public static final String EXTRA_DEVICE = "serverDevice";
    public static final String EXTRA_UUID = "serverUUID";

    /**
     * Limits how many times the listening socket is reopened after a timeout or an error.
     */
    private static final int MAX_SERVER_START_COUNT = 1000;

    private String TAG = "DeviceAutoConnectService";
    private BTManager mBTManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mBluetoothDevice;
    private UUID mServerUUID;
    private ServerThread mServerThread;
    private int mServerStartCount;
    private PowerManager.WakeLock mWakeLock;
    private boolean mEnable;
    private boolean isServerRunning;


    @Override
    public void onCreate() {
        super.onCreate();
        BTLog.i("device auto connect service started.");
        mBTManager = BTManager.getInstance(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // Not reference counted, so the single release in onConnected always drops the lock.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            mWakeLock.setReferenceCounted(false);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationAssembler().build(this);
            startForeground(201, notification);
        }

        // 必须要确保由主进程启动服务
        if (!AppUtils.isMainProcess(this)) {
            stopSelf();
        } else if (!mBTManager.isBTEnable() || mBluetoothAdapter == null) {
            stopSelf();
        } else if (intent != null) {
            openConnectServer(intent);
        }
        // Not sticky: after the process is killed it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        closeServer();
        BTLog.i("device auto connect service stopped.");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void openConnectServer(Intent serverIntent) {
        BluetoothDevice serverDevice = serverIntent.getParcelableExtra(EXTRA_DEVICE);
        String serverUUIDString = serverIntent.getStringExtra(EXTRA_UUID);
        if (serverUUIDString == null) {
            return;
        }

        // UUID.fromString throws on a malformed string instead of returning null, and that
        // exception is not caught here.
        UUID serverUUID = UUID.fromString(serverUUIDString);
        if (serverUUID == null || serverDevice == null || TextUtils.isEmpty(serverDevice.getAddress())) {
            return;
        }

        mBluetoothDevice = serverDevice;
        mServerUUID = serverUUID;
        mEnable = true;
        startServer();
    }

    private void startServer() {
        if (!mEnable) {
            return;
        }

        if (isServerRunning) {
            return;
        }

        if (!AppConfig.isAutoConnection()) {
            BTLog.i("auto connect is disabled, stop auto connect server");
            stopSelf();
            return;
        }

        if (!mBTManager.isBTEnable()) {
            BTLog.i("bluetooth disabled, stop auto connect server");
            stopSelf();
            return;
        }

        Set<BluetoothDevice> bondedDevices = mBTManager.getBondedDevices();
        if (bondedDevices == null || !bondedDevices.contains(mBluetoothDevice)) {
            BTLog.i("device is not bonded, stop auto connect server");
            stopSelf();
            return;
        }

        if (mServerStartCount >= MAX_SERVER_START_COUNT) {
            stopSelf();
            return;
        }

        // The count goes back to zero only in onConnected, so failures add up over the life of the
        // service.
        mServerStartCount++;
        BTLog.i("try to open auto connect server");
        // Set before the thread starts, so a second startServer call cannot open a second socket.
        isServerRunning = true;
        mServerThread = new ServerThread();
        mServerThread.start();
    }

    private void closeServer() {
        mEnable = false;
        if (mServerThread != null) {
            mServerThread.close();
        }
    }

    private void onConnected() {
        BTLog.i("device founded, try real connection.");

        mEnable = false;
        mServerStartCount = 0;
        if (mWakeLock != null) {
            // Acquiring and releasing at once only makes use of ACQUIRE_CAUSES_WAKEUP to turn the
            // screen on for a moment.
            mWakeLock.acquire();
            mWakeLock.release();
        }

        EventBus.getDefault().post(new BeaconEnterEvent());

        stopSelf();
    }

    private void onDisconnected() {
        // After closeServer or a successful connect, mEnable is false, so the server is not
        // reopened.
        if (!mEnable) {
            return;
        }

        BTLog.i("sorry! no client connect to server.");
        startServer();
    }

    private class ServerThread extends Thread {

        private static final String SERVER_NAME = "Roav spp log";
        /**
         * accept waits up to one hour (60 * 60 * 1000 ms) before timing out.
         */
        private static final int CONNECT_TIMEOUT = 60 * 60 * 1000;
        private BluetoothServerSocket mServerSocket;
        private BluetoothSocket mSocket;
        Runnable timeoutTask = this::close;

        @Override
        public void run() {
            super.run();
            if (!mEnable || !mBTManager.isBTEnable()) {
                DeviceAutoConnectService.this.onDisconnected();
                return;
            }

            try {
                BTLog.i("auto connect server opened");
                if (ContextCompat.checkSelfPermission(DeviceAutoConnectService.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // Without BLUETOOTH_CONNECT the thread returns quietly. isServerRunning is
                    // still cleared in finally, but no restart is scheduled.
                    return;
                }
                mServerSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(SERVER_NAME, mServerUUID);
                mSocket = mServerSocket.accept(CONNECT_TIMEOUT);
                // Any other device that connects is counted as an error, and the socket is closed
                // and reopened.
                if (!mBluetoothDevice.equals(mSocket.getRemoteDevice())) {
                    Tracker.sendEvent("Extra_Auto_Connect_Unknown_Device");
                    throw new IOException("Unknown client connected");
                }
                // The return skips the restart below; the finally block still closes the sockets.
                onConnected();
                return;
            } catch (Exception e) {
                BTLog.e("device auto connect server error: " + e.getMessage());
            } finally {
                close();
                isServerRunning = false;
            }
            // no client connected in time, try to restart the server
            DeviceAutoConnectService.this.onDisconnected();
        }

        private void close() {
            // Closing Bluetooth sockets can block, so from the main thread the close is moved to a
            // new thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // spp将在io线程中被关闭
                new Thread(timeoutTask).start();
            } else {
                IOUtils.closeQuietly(mServerSocket);
                IOUtils.closeQuietly(mSocket);
            }
        }
    }
}
