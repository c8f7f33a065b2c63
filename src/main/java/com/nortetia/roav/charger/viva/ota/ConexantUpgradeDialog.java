package com.nortetia.roav.charger.viva.ota;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortetia.roav.bluetooth.BluetoothConnectionStateListener;
import com.nortetia.roav.bluetooth.SPPClientService;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;
import com.nortetia.roav.charger.viva.bluetooth.RoavSppDataService;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.utils.file.IOUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import rx.Subscriber;

/**
 * Modal dialog that drives an OTA of the Conexant part over SPP: it asks for the device version,
 * compares it with the bundled asset version, sends the image, then waits for the device to report
 * its version again.
 */
public class ConexantUpgradeDialog extends Dialog {

    private static final String PROOERTIES_FILE = "vocon_version.properties";
    private static final String PRO_VERSION_KEY = "vocon_version";
    private static final int FILE_TRANSMIT_PROGRESS_INTERVAL = 1024 * 10;
    TextView mUpgradeTip;
    private Activity mActivity;
    private OTAServerWriter mOTAServerWriter;
    private List<CommandStringReceiver> mReceiverCache;
    private DataSPPServiceConnection mSPPServiceConnection;
    private String mLastestVersion;

    public ConexantUpgradeDialog(@NonNull Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conexant_upgrade);
        mUpgradeTip = (TextView) findViewById(R.id.conexant_upgrade_tip);
        // Cannot be cancelled by the user; it closes only through one of the exit paths.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();

    }

    private void init() {
        mReceiverCache = new ArrayList<>();
        startTimer();
        // Registered before the data channel is bound, so an "ota:fail" sent at any stage ends the
        // dialog.
        registFailReceiver();
        mLastestVersion = getLastestVersion();
        connectDataSpp();
    }

    private void registFailReceiver() {
        // 监听失败
        CommandStringReceiver failReceiver = new CommandStringReceiver() {
            @Override
            public void onReceive(String s, BluetoothDevice device) {
                if (s.startsWith("ota:fail")) {
                    CommandSppManager.getInstance().unreceive(this);
                    exitWithFail();
                }
            }
        };
        mReceiverCache.add(failReceiver);
        CommandSppManager.getInstance().receive(failReceiver);
    }

    private void connectDataSpp() {
        mSPPServiceConnection = new DataSPPServiceConnection();
        Intent intent = new Intent(mActivity, RoavSppDataService.class);
        mActivity.bindService(intent, mSPPServiceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Returns "" when the properties asset is missing or unreadable, and null when the key is
     * absent.
     */
    private String getLastestVersion() {
        try {
            Properties properties = new Properties();
            properties.load(mActivity.getAssets().open(PROOERTIES_FILE));
            String latestV = properties.getProperty(PRO_VERSION_KEY);
            return latestV;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets up the writer and starts the version check once the SPP data service is bound and
     * connected, either at once or on the first connect event.
     */
    private class DataSPPServiceConnection implements ServiceConnection {

        private List<UpgradeFile> upgradeFiles;
        private static final int TIME_OUT = 20000;
        private SPPClientService serverService;
        private BluetoothConnectionStateListener sppConnectionStateListener = new BluetoothConnectionStateListener() {
            @Override
            public void onDisconnecting(BluetoothDevice device) {
            }

            @Override
            public void onDisconnected(BluetoothDevice device) {
            }

            @Override
            public void onConnecting(BluetoothDevice device) {

            }

            @Override
            public void onConnected(BluetoothDevice device) {
                // Unregisters itself so a later reconnect does not start a second version check.
                serverService.unregisterSPPConnectionStateListener(this);
                mOTAServerWriter = new OTAServerWriter(serverService);
                // 检查版本
                checkVersion();
            }
        };

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serverService = ((SPPClientService.LocalBinder) service).getService();
            if (serverService.isConnected()) {
                mOTAServerWriter = new OTAServerWriter(serverService);
                checkVersion();
            } else {
                serverService.registerSPPConnectionStateListener(sppConnectionStateListener);
            }
        }
    }

    private void checkVersion() {
        sendAndReceive("ota:infoconexant", new CommandStringReceiver() {
            @Override
            public void onReceive(String command, BluetoothDevice device) {
                if (command.startsWith("ota:infoconexant:")) {
                    CommandSppManager.getInstance().unreceive(this);
                    try {
                        String version = command.replace("ota:infoconexant:", "");
                        // Any text that differs from the bundled version starts an upgrade,
                        // including an older one on the device. A null latest version throws here
                        // and is reported as a check error.
                        if (!mLastestVersion.equals(version)) {
                            startUpgrade();
                        } else {
                            exitNoNeedUpgrade();
                        }
                    } catch (Exception e) {
                        AppLog.wtf(e);
                        exitCheckError();
                    }
                }
            }
        });
    }

    private void startUpgrade() {
        sendAndReceive("ota:conexant", new CommandStringReceiver() {
            @Override
            public void onReceive(String s, BluetoothDevice device) {
                if (s.startsWith("ota:ready")) {
                    CommandSppManager.getInstance().unreceive(this);
                    startTransport();
                }
            }
        });
    }

    private void startTimer() {
    }

    /**
     * The receiver is registered before sending, so a fast reply is not missed, and it is cached
     * so dismiss can unregister it.
     */
    public void sendAndReceive(String str, CommandStringReceiver receiver) {
        mReceiverCache.add(receiver);
        CommandSppManager.getInstance().receive(receiver);
        CommandSppManager.getInstance().sendString(str);
    }

    /**
     * The image is copied from assets into app files the first time, then reused from that copy.
     */
    private void startTransport() {
        File ota = new File(AppConfig.getFilesDir(), "Roav/F4/ota/");
        if (!ota.exists()) {
            ota.mkdirs();
        }
        File destFile = new File(ota, "image.sfs");
        // When the file already exists, it is used as it is, even if empty.
        if (!destFile.exists()) {
            try {
                destFile = writeLocalFile(new LocalUpgradeFile(getContext().getAssets().open("image.sfs"), new File(ota, "image.sfs")));
            } catch (IOException e) {
                exitWithUpgradeError();
                return;
            }
        }

        // Reports progress about every 10 KB written, and moves to the end-of-file step on
        // completion.
        SubscribeProgressWrapperWriter wrapperWriter = new SubscribeProgressWrapperWriter(mOTAServerWriter, new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                updateProcess("传完了，等待升级");
                transportSuc();
            }

            @Override
            public void onError(Throwable e) {
                exitWithUpgradeError();
            }

            @Override
            public void onNext(Long progress) {
                updateProcess("" + progress);
                AppLog.d("writer along" + progress);
            }
        }, FILE_TRANSMIT_PROGRESS_INTERVAL);
        // An IOException thrown directly by write is swallowed here; only errors passed to the
        // subscriber end the dialog.
        try {
            new Md5FileWriter(wrapperWriter)
                    .write(destFile);
        } catch (IOException e) {
        }
    }

    private void updateProcess(String progress) {
        runOnUIThead(new Runnable() {
            @Override
            public void run() {
                mUpgradeTip.setText(progress + "");
            }
        });
    }

    private void transportSuc() {
        //发送传输完成
        sendAndReceive("ota:conexant-eof", new CommandStringReceiver() {
            @Override
            public void onReceive(String s, BluetoothDevice device) {
                if (s.startsWith("ota:infoconexant:")) {
                    CommandSppManager.getInstance().unreceive(this);
                    exitWithSuc();

                }
            }
        });


    }

    /**
     * Copies only when the target is missing or empty, and returns the target file either way.
     */
    private File writeLocalFile(LocalUpgradeFile localUpgradeFile) throws IOException {
        if (localUpgradeFile.localFile.exists() && localUpgradeFile.localFile.length() != 0) {
            return localUpgradeFile.localFile;
        }
        IOUtils.copy(localUpgradeFile.inputStream, new FileOutputStream(localUpgradeFile.localFile));
        return localUpgradeFile.localFile;
    }

    private static class LocalUpgradeFile {
        private InputStream inputStream;
        private File localFile;

        public LocalUpgradeFile(InputStream inputStream, File localFile) {
            this.inputStream = inputStream;
            this.localFile = localFile;
        }
    }

    private void exitCheckError() {
        runOnUIThead(() -> {
            AppLog.d("exitCheckError");
            UIKit.showToastLongOnLock(getContext(), "Latest check error!");
            dismiss();
        });

    }

    private void exitNoNeedUpgrade() {
        runOnUIThead(() -> {
            AppLog.d("exitWithNoNeedUpgrade");
            UIKit.showToastLongOnLock(getContext(), "Latest version now!");
            dismiss();
        });
    }

    private void exitWithSuc() {
        runOnUIThead(() -> {
            AppLog.d("exitWithSuc");
            UIKit.showToastLongOnLock(getContext(), "success!");
            dismiss();
        });
    }

    private void exitWithUpgradeError() {
        runOnUIThead(() -> {
            AppLog.d("exitWithUpgradeError");
            UIKit.showToastLongOnLock(getContext(), "Upgrade erro!");
            dismiss();
        });
    }

    private void exitWithFail() {
        runOnUIThead(() -> {
            AppLog.d("exitWithFail");
            UIKit.showToastLongOnLock(getContext(), "Upgrade Fail!");
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // Unregisters every receiver this dialog added, including ones that have already removed
        // themselves.
        for (CommandStringReceiver receiver : mReceiverCache) {
            CommandSppManager.getInstance().unreceive(receiver);
        }
        super.dismiss();
    }

    private void runOnUIThead(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }
}
