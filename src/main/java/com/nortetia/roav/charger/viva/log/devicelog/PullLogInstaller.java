package com.nortetia.roav.charger.viva.log.devicelog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.nortetia.roav.base.util.FileUtil;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.charger.viva.log.LogUploadService;
import com.nortetia.roav.charger.viva.ota.CheckUpdatemanager;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.ui.connection.strategy.LogSPPConnectionStrategy;
import com.nortetia.roav.downloader.utils.IOCloseUtils;
import com.nortetia.roav.utils.buffer.Buffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Pulls the device log over a separate SPP link when the charger connects, and on request, then
 * appends it to a per-install log file. isPullLog guards the connect phase and isTranslate guards
 * the transfer.
 */
public class PullLogInstaller implements InteractionInstaller {

    /**
     * Automatic and hourly pulls are off in PR builds. There, only an explicit StartPullLogEvent
     * triggers a pull.
     */
    private static final boolean AUTO_PULL = !AppConfig.isPR();
    private static final int WAHT_PULL_LOG = 101;
    private static final String TAG = "PullLogInstaller: ";
    private Context mContext;
    private File logDir = new File(AppConfig.STORAGE_DIR_DEVICE);
    private ChargerConnectionManager mConnectionManager;
    private int WAIT_AVS_TIME = 10000;
    private int WAIT_ERROR_TIME = 2000;
    private int WAIT_DELECT_TIME = 0;
    /**
     * One hour between automatic pulls.
     */
    private int WAIT_NEXT = 60000 * 60;
    private int WAIT_CONNECT = 3000;
    private String mFilename;
    private boolean isPullLog;
    private boolean isTranslate;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg == null) {
                return;
            }

            // The check and the set of isPullLog happen under the class lock, so only one pull can
            // be in flight at a time.
            synchronized (PullLogInstaller.class) {
                if (isPullLog) {
                    BTLog.e(TAG + "isPullLog ,return pull log");
                    return;
                }
                BTMemoryCache info = BTMemoryCache.INSTANCE;
                boolean isCommandSPPConnected = info.isCommandSPPConnected();
                boolean isDataSPPConnected = info.isDataSPPConnected();
                // Both the command link and the data link must be up. Otherwise the pull is
                // skipped, though a pending upload request still starts the upload service.
                if (!(isCommandSPPConnected && isDataSPPConnected)) {
                    BTLog.e(TAG + "is not connected ,return pull log");
                    onPullLogResult(true);
                    return;
                }
                isPullLog = true;
                switch (msg.what) {
                    case WAHT_PULL_LOG:
                        // A pull waits while voice recognition or an OTA update is busy,
                        // rechecking every 10 seconds. The flag is cleared so the delayed message
                        // can proceed.
                        if (RecognizeManager.getInstance().isAnyRecognizing()) {
                            BTLog.v(TAG + "WAIT_AVS");
                            mHandler.removeMessages(WAHT_PULL_LOG);
                            mHandler.sendEmptyMessageDelayed(WAHT_PULL_LOG, WAIT_AVS_TIME);
                            isPullLog = false;
                        } else if (CheckUpdatemanager.getInstance().getInOTA()) {
                            BTLog.v(TAG + "WAIT_OTA");
                            mHandler.removeMessages(WAHT_PULL_LOG);
                            mHandler.sendEmptyMessageDelayed(WAHT_PULL_LOG, WAIT_AVS_TIME);
                            isPullLog = false;
                        } else {
                            final BluetoothDevice targetDevice = DeviceProfileUtils.getActiveDeviceIfEnabled();
                            BTLog.v(TAG + "try to connect logspp, targetDevice = " + (targetDevice == null ? "null" : targetDevice.getAddress()));
                            if (targetDevice == null) {
                                onPullLogResult(false);
                                mHandler.removeMessages(WAHT_PULL_LOG);
                                if (AUTO_PULL) {
                                    mHandler.sendEmptyMessageDelayed(WAHT_PULL_LOG, WAIT_NEXT);
                                }
                                isPullLog = false;
                                return;
                            }
                            // The device is asked to open its log SPP channel, then given 3
                            // seconds before the connection attempt.
                            CommandSppManager.getInstance().sendString("device:f4_log:spp_open");
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogSPPConnectionStrategy strategy = new LogSPPConnectionStrategy(mContext, null);
                                    strategy.connect(targetDevice, new Subscriber<BluetoothDevice>() {
                                        @Override
                                        public void onCompleted() {
                                            BTLog.v(TAG + "connect onCompleted");
                                            // isPullLog clears here, but isTranslate stays set
                                            // until the transfer reports back.
                                            startTransport();
                                            isPullLog = false;
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            BTLog.v(TAG + "connect onError");
                                            mHandler.removeMessages(WAHT_PULL_LOG);
                                            if (AUTO_PULL) {
                                                mHandler.sendEmptyMessageDelayed(WAHT_PULL_LOG, WAIT_NEXT);
                                            }
                                            isPullLog = false;
                                            onPullLogResult(false);
                                        }

                                        @Override
                                        public void onNext(BluetoothDevice device) {
                                        }
                                    });
                                }
                            }, WAIT_CONNECT);
                        }
                        break;
                }
            }


        }
    };

    public PullLogInstaller(Context context) {
        this.mContext = context;
    }

    private ChargerConnectionListener mListener = new ChargerConnectionListener() {


        @Override
        public void onConnected(String deviceAddress, BluetoothDevice device) {
            BTLog.i(TAG + "onConnected to pull log");
            // When connecting, this schedules a pull only with AUTO_PULL on.
            if (!AUTO_PULL) {
                return;
            }
            mHandler.removeMessages(WAHT_PULL_LOG);
            mHandler.sendEmptyMessage(WAHT_PULL_LOG);

        }

        @Override
        public void onDisconnecting(String deviceAddress, BluetoothDevice device, boolean isActive) {

        }

        @Override
        public void onDisconnected(String deviceAddress, BluetoothDevice device, boolean isActive) {
            BTLog.i(TAG + "onDisconnected");

        }

        @Override
        public void onConnecting(String deviceAddress, BluetoothDevice device) {

        }
    };

    private void startTransport() {
        isTranslate = true;
        new LogTransportThread(mContext, new LogTransportThread.TransportListener() {
            @Override
            public void onStart() {
                BTLog.i("startTransport: onStart");
            }

            @Override
            public void onTryAgain() {
                isTranslate = false;
                BTLog.i("startTransport: onTryAgain");
                mHandler.removeMessages(WAHT_PULL_LOG);
                mHandler.sendEmptyMessageDelayed(WAHT_PULL_LOG, WAIT_ERROR_TIME);
            }

            @Override
            public void onSuc(int length, Buffer buffer) {
                isTranslate = false;
                BTLog.i("startTransport: onSuc");
                saveFile(length, buffer);
            }

            @Override
            public void onEmpty() {
                isTranslate = false;
                BTLog.i("startTransport: onEmpty");
                waitNext();
            }
        });
    }

    /**
     * Appends to the file named at install, so every pull in one session goes into the same file.
     */
    private void saveFile(int length, Buffer buffer) {
        FileUtil.createDir(logDir.getPath());
        FileOutputStream fos = null;
        File logFile = new File(logDir, mFilename);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            fos = new FileOutputStream(logFile, true);
        } catch (IOException e) {
            AppLog.wtf(e);
        }
        byte[] b = new byte[1024];
        int n;
        int total = 0;

        if (logFile.exists() && fos != null) {
            while (true) {
                n = buffer.read(b);
                if (n == -1) break;
                try {
                    fos.write(b, 0, n);
                    total = total + n;
                } catch (Exception e) {
                    break;
                }
            }
            IOCloseUtils.close(fos);
            // The byte count actually written is reported back to the device. A pull is then
            // requested right away to fetch any remaining log.
            CommandSppManager.getInstance().sendString("device:f4_log:recv:" + total);
            mHandler.sendEmptyMessageDelayed(WAHT_PULL_LOG, WAIT_DELECT_TIME);
        } else {
            BTLog.i("logFile.exists() = " + logFile.exists() + ",logOutputStream ==null? " + (fos == null));
            waitNext();
        }

        buffer.clear();
        buffer.close();
    }

    /**
     * Ends a pull cycle: starts any pending upload, then, with AUTO_PULL on, drops the log link
     * and schedules the next pull in an hour.
     */
    private void waitNext() {
        onPullLogResult(true);
        if (!AUTO_PULL) {
            return;
        }
        final BluetoothDevice targetDevice = DeviceProfileUtils.getActiveDeviceIfEnabled();
        if (targetDevice == null) {
            BTLog.v(TAG + "targetDevice = null," + "don't need to disconnect");
            return;
        }
        LogSPPConnectionStrategy strategy = new LogSPPConnectionStrategy(mContext, null);
        strategy.disconnect(targetDevice, new Subscriber<BluetoothDevice>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BluetoothDevice device) {
            }
        });
        mHandler.removeMessages(WAHT_PULL_LOG);
        mHandler.sendEmptyMessageDelayed(WAHT_PULL_LOG, WAIT_NEXT);
    }

    @Override
    public void install() {
        // The file name is fixed once per install, for example "2024-01-05 13-07-42_device.log".
        // Colons are avoided in the time part.
        mFilename = DateFormat.format("yyyy-MM-dd HH-mm-ss", System.currentTimeMillis()) + "_device.log";
        mConnectionManager = ChargerConnectionManager.getInstance();
        mConnectionManager.registerConnectionListener(mListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        mConnectionManager.unregisterConnectionListener(mListener);
        EventBus.getDefault().unregister(this);
    }

    private boolean isNeedUpload;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPullLog(StartPullLogEvent event) {
        BTLog.i("startPullLog");
        // The upload request is recorded even when a pull is already running, so the current
        // pull's result still triggers the upload.
        isNeedUpload = true;
        if (isPullLog || isTranslate) {
            BTLog.e("isPullLog = " + isPullLog + ",isTranslate = " + isTranslate + ",return startPullLog");
            return;
        }
        mHandler.removeMessages(WAHT_PULL_LOG);
        mHandler.sendEmptyMessage(WAHT_PULL_LOG);
    }

    /**
     * isOK is not used. Any result starts the upload service at most once per request.
     */
    public void onPullLogResult(boolean isOK) {
        BTLog.i("onPullLogResult");
        if (isNeedUpload) {
            BTLog.i("startLogUploadService");
            isNeedUpload = false;
            mContext.startService(new Intent(mContext, LogUploadService.class));
        }
    }
}
