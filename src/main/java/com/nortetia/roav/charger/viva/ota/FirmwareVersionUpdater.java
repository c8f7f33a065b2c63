package com.nortetia.roav.charger.viva.ota;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nortetia.roav.bluetooth.BluetoothConnectionStateListener;
import com.nortetia.roav.bluetooth.SPPClientService;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;
import com.nortetia.roav.charger.viva.bluetooth.RoavSppDataService;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.util.VersionUtils;
import com.nortetia.roav.utils.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Drives a firmware upgrade over two Bluetooth SPP links: text commands go over the command link
 * via CommandSppManager, and file bytes go over the data link through RoavSppDataService. Progress
 * is reported per step, where a step is the index of the file being sent.
 */
public class FirmwareVersionUpdater {
    public static final String TAG = "FirmwareVersionUpdater";

    /**
     * Result codes passed in UpdateCallBack by needUpdate.
     */
    public static final int NOT_NEED_UPGRADE = 2;
    public static final int NEED_UPGRADE = 1;
    public static final int CHECK_UPGRADE_ERROR = 3;

    private static final int FILE_TRANSMIT_PROGRESS_INTERVAL = 10 * 1024;
    private static final int MESSAGE_RECEIVE_TIMEOUT_SHORT = 10 * 1000;
    private static final int MESSAGE_RECEIVE_TIMEOUT_LONG = 360 * 1000;
    //最长等待时间10分钟
    private static final int FINISH_RECEIVE_TIMEOUT = 600 * 1000;
    private static final String OTA_FILE_LIST = "filelist";
    private static final String FIRST_FILE_NAME = "filelist";

    private static final int PROGRESS_START = 0;

    private static final int PROGRESS_END = 100;

    /**
     * Indexed by stepNow, one entry per upgrade file. A file's total is weighted so that sending
     * the bytes covers only part of its bar, and the device's "ota:ok" fills the rest.
     */
    private ArrayList<Long> mTotalSizeMap;
    private ArrayList<Long> mCompleteSizeMap;
    /**
     * Counts "ota:fail" replies per file name. A second failure of the same file aborts the
     * upgrade.
     */
    private Map<String, Integer> mFailCountMap = new HashMap<>();
    private Context mContext;
    private Handler mHandler;
    private DataSPPServiceConnection mSPPServiceConnection;
    private MessageReceiveTimeout mMessageReceiveTimeout;
    private FinishReceiveTimeout mFinishReceiveTimeout;
    private static final int MAX_FAIL_COUNT = 1;
    private Writer mOTAServerWriter;
    private boolean isCancel;
    private int mUpgradeFilesSize;
    private long autoIncreaseToaltSize;
    private int stepNow = 0;
    private static final long DELAY_TIME_AUTO_INCREATE = 1 * 1000;
    private static final long AUTO_INCREASE_SIZE_NORMAL = 100000;
    /**
     * The first step uses a much smaller tick so the file list's bar creeps up slowly.
     */
    private static final long AUTO_INCREASE_SIZE_FIRST_STEP = 50 * 3;
    private long mAutoIncreaseSize;
    private static final int WHAT_AUTO_INCREASE = 100;
    private boolean isCancelAuto;
    private List<CommandStringReceiver> mReceiverCache = new ArrayList<>();
    private Subscriber<? super UpdateCallBack> subScriber;
    private CommandSppManager mCommandSppManager;
    private boolean isFinishValid = false;

    public FirmwareVersionUpdater(Context context) {
        mContext = context;
        // The Handler binds to the looper of the thread that builds this object. The auto-increase
        // ticks and all timeouts run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                if (msg.what == WHAT_AUTO_INCREASE) {
                    autoIncrease();
                }
            }
        };
        mCommandSppManager = CommandSppManager.getInstance();
    }

    /**
     * Keeps the bar moving while the device checks a file. The same amount is added to both the
     * total and the completed size, so the percent rises toward 100 but never reaches it. Example:
     * total 2000, complete 1000, tick 100000 gives 101000/102000, which shows 99%.
     */
    private void autoIncrease() {
        if (isCancelAuto) {
            return;
        }
        if (subScriber == null) {
            return;
        }
        if (stepNow == 0) {
            mAutoIncreaseSize = AUTO_INCREASE_SIZE_FIRST_STEP;
        } else {
            mAutoIncreaseSize = AUTO_INCREASE_SIZE_NORMAL;
        }

        autoIncreaseToaltSize = autoIncreaseToaltSize + mAutoIncreaseSize;
        addTotalSize(mAutoIncreaseSize);
        addCompleteSize(mAutoIncreaseSize);
        long toalSize = getTotalSize();
        int percent = (int) ((getCompleteSize() * 100) / toalSize);
        subScriber.onNext(new UpdateCallBack(percent, stepNow));
        mHandler.sendEmptyMessageDelayed(WHAT_AUTO_INCREASE, DELAY_TIME_AUTO_INCREATE);
        BTLog.i("autoIncrease autoIncreaseToaltSize = " + autoIncreaseToaltSize + "\uff0cpercent :" + percent);
    }

    private void startAutoIncrease() {
        BTLog.i("startAutoIncrease");

        isCancelAuto = false;
        mHandler.sendEmptyMessageDelayed(WHAT_AUTO_INCREASE, DELAY_TIME_AUTO_INCREATE);
    }

    /**
     * The flag is set before the message is sent, so this message and any queued delayed tick
     * return at once without reporting.
     */
    private void stopAutoIncrease() {
        BTLog.i("stopAutoIncrease");

        isCancelAuto = true;
        mHandler.sendEmptyMessage(WHAT_AUTO_INCREASE);
    }

    /**
     * Asks the device for its version. The reply must start with "ota:soft-". Upgrade is needed
     * only when latestVersion is strictly greater. A version that cannot be parsed (-1) reports
     * CHECK_UPGRADE_ERROR.
     */
    public Observable<UpdateCallBack> needUpdate(final int latestVersion) {
        return Observable.create(subscriber -> exchangeInfoWithF4Short("ota:fetch-info", new
                CommandStringReceiver() {
                    @Override
                    public void onReceive(String message, BluetoothDevice device) {
                        if (message.startsWith("ota:soft-")) {
                            mCommandSppManager.unreceive(this);
                            mHandler.removeCallbacks(mMessageReceiveTimeout);
                            int version = VersionUtils.translateVersion(message.replaceFirst("ota:soft-",
                                    "").replace("", ""));
                            if (version == -1) {
                                subscriber.onNext(new UpdateCallBack(CHECK_UPGRADE_ERROR));
                                return;
                            }
                            if (latestVersion > version) {
                                subscriber.onNext(new UpdateCallBack(NEED_UPGRADE));
                            } else {
                                subscriber.onNext(new UpdateCallBack(NOT_NEED_UPGRADE));
                            }
                        }
                    }
                }, subscriber));
    }

    /**
     * Fails fast on an empty list, a null or invalid file, or either SPP link being down, before
     * any progress is emitted. The list passed in is consumed: files are removed from it as they
     * are sent.
     */
    public Observable<UpdateCallBack> startUpgrade(final List<UpgradeFile> upgradeFiles) {
        return Observable.create(subscriber -> {
            if (CollectionUtils.isEmpty(upgradeFiles)) {
                subscriber.onError(new Exception("The upgrade file list is empty!"));
            } else {
                for (UpgradeFile upgradeFile : upgradeFiles) {
                    if (upgradeFile == null || !upgradeFile.isValid()) {
                        subscriber.onError(new Exception("The upgrade file is not valid!"));
                        return;
                    }
                }

                BTMemoryCache memoryCache = BTMemoryCache.INSTANCE;
                if(!memoryCache.isCommandSPPConnected()){
                    subscriber.onError(new Exception("Command SPP connection is disconnected!"));
                    return;
                }

                if(!memoryCache.isDataSPPConnected()){
                    subscriber.onError(new Exception("Data SPP connection is disconnected!"));
                    return;
                }


                subscriber.onNext(new UpdateCallBack(PROGRESS_START, 0));

                mTotalSizeMap = new ArrayList<>();
                mCompleteSizeMap = new ArrayList<>();
                CollectionUtils.forEach(upgradeFiles, file -> {

                    // Example: a 1000-byte file list gets a total of 10000, while a 1000-byte
                    // other file gets 2000. Sending its bytes then reaches 10% or 50%
                    // respectively.
                    if (file.name.equals(FIRST_FILE_NAME)) {
                        mTotalSizeMap.add(file.file.length() * 10);
                    } else {
                        mTotalSizeMap.add(file.file.length() * 2);
                    }

                    mCompleteSizeMap.add((long) 0);
                    mFailCountMap.put(file.name, 0);
                });
                openOTAServerService(subscriber, upgradeFiles);
            }
        });
    }

    /**
     * Can run more than once, from finish, timeout, failure or by the caller, so each step checks
     * for null first. Setting isCancel makes receivers that arrive late return without acting.
     */
    public void release() {
        BTLog.i("FirmwareVersionUpdater:release");
        if (mOTAServerWriter != null) {
            try {
                mOTAServerWriter.close();
            } catch (IOException e) {
                AppLog.wtf(e);
            }
        }
        mUpgradeFilesSize = 0;
        stepNow = 0;
        if (mTotalSizeMap != null) {
            mTotalSizeMap.clear();
        }
        if (mCompleteSizeMap != null) {
            mCompleteSizeMap.clear();
        }

        isCancel = true;
        stopAutoIncrease();
        closeOTAServerService();
        // Every receiver registered by exchangeInfoWithF4* is held in mReceiverCache, so this
        // unregisters any still waiting.
        CollectionUtils.forEach(mReceiverCache, receiver -> mCommandSppManager.unreceive(receiver));
        if (mMessageReceiveTimeout != null) {
            mHandler.removeCallbacks(mMessageReceiveTimeout);
        }
        if (mFinishReceiveTimeout != null) {
            mHandler.removeCallbacksAndMessages(mFinishReceiveTimeout);
        }
    }

    private void openOTAServerService(Subscriber<? super UpdateCallBack> subscriber, List<UpgradeFile> upgradeFiles) {
        subScriber = subscriber;
        mSPPServiceConnection = new DataSPPServiceConnection(subscriber, upgradeFiles);
        Intent intent = new Intent(mContext, RoavSppDataService.class);
        mContext.bindService(intent, mSPPServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void closeOTAServerService() {
        if (mSPPServiceConnection != null) {
            mContext.unbindService(mSPPServiceConnection);
            mSPPServiceConnection = null;
        }
    }

    /**
     * Sends "ota:start". It also registers two receivers without a timeout: one for the final
     * "ota:finish", and one that ends the upgrade on "ota:timeout" or "ota:terminate" at any
     * point.
     */
    private void startUpgradeInternal(Subscriber<? super UpdateCallBack> subscriber,
                                      List<UpgradeFile> upgradeFiles) {
        mUpgradeFilesSize = upgradeFiles.size();
        exchangeInfoWithF4Short("ota:start", new CommandStringReceiver() {
            @Override
            public void onReceive(String message, BluetoothDevice device) {
                if (isCancel) {
                    BTLog.e("FirmwareVersionUpdater:is cancel,return onReceive");
                    return;
                }
                if ("ota:ready".equals(message)) {
                    mCommandSppManager.unreceive(this);
                    mHandler.removeCallbacks(mMessageReceiveTimeout);
                    requestTransmitUpgradeFile(subscriber, upgradeFiles);
                } else if ("ota:reject".equals(message)) {
                    mCommandSppManager.unreceive(this);
                    mHandler.removeCallbacks(mMessageReceiveTimeout);
                    subscriber.onError(new Exception("F4 rejects the upgrade!"));
                }
            }
        }, subscriber);


        exchangeInfoWithF4Long(null, new CommandStringReceiver() {
            @Override
            public void onReceive(String message, BluetoothDevice device) {
                if (isCancel) {
                    BTLog.e("FirmwareVersionUpdater:is cancel,return onReceive");
                    return;
                }

                // "ota:finish" is ignored until the "conexant" file has been requested.
                if (!isFinishValid) {
                    return;
                }

                if ("ota:finish".equals(message)) {
                    mCommandSppManager.unreceive(this);

                    subscriber.onNext(new UpdateCallBack(PROGRESS_END, stepNow));

                    //reboot
                    mCommandSppManager.sendString("ota:reboot");
                    subscriber.onCompleted();

                    release();
                }

            }
        }, subscriber);

        exchangeInfoWithF4Long(null, new CommandStringReceiver() {
            @Override
            public void onReceive(String message, BluetoothDevice device) {
                if (isCancel) {
                    BTLog.e("FirmwareVersionUpdater:is cancel,return onReceive");
                    return;
                }

                if ("ota:timeout".equals(message)) {
                    BTLog.e("firmware ota time out");
                    release();
                    subscriber.onError(new Exception("firmware ota time out"));
                }
                if ("ota:terminate".equals(message)) {
                    BTLog.e("firmware ota terminate");
                    release();
                    subscriber.onError(new Exception("firmware ota terminate"));
                }
            }
        }, subscriber);

    }

    /**
     * Takes the file off the head of the list. A failed file is put back at the head, so it is
     * retried before any later file.
     */
    private void startTransmitUpgradeFile(Subscriber<? super UpdateCallBack> subscriber, List<UpgradeFile> upgradeFiles) {
        final UpgradeFile upgradeFile = upgradeFiles.remove(0);
        final long fileLength = upgradeFile.file.length();

        boolean isFileList = upgradeFile.name.equals(OTA_FILE_LIST);
        SubscribeProgressWrapperWriter progressWrapperWriter = new SubscribeProgressWrapperWriter(mOTAServerWriter,
                new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Transmitted bytes count as one file length. For a non-list file this is
                        // half of its weighted total.
                        addCompleteSize(fileLength);
                        startAutoIncrease();
                        //request transmit the eof
                        exchangeInfoWithF4Long("ota:" + upgradeFile.name + "-eof", new CommandStringReceiver() {
                            @Override
                            public void onReceive(String message, BluetoothDevice device) {
                                if (isCancel) {
                                    BTLog.e("FirmwareVersionUpdater:is cancel,return onReceive");
                                    return;
                                }
                                Integer failCount = mFailCountMap.get(upgradeFile.name);
                                if ("ota:ok".equals(message)) {
                                    stopAutoIncrease();
                                    mCommandSppManager.unreceive(this);
                                    mHandler.removeCallbacks(mMessageReceiveTimeout);
                                    // Completion on "ota:ok" adds fileLength * (1 - failCount).
                                    // With no failure this adds one more length, making 100% of a
                                    // 2x file. After one failure nothing is added.
                                    if (failCount != 1) {
                                        //2times 50%,1times 100%
                                        addCompleteSize(fileLength * (1 - failCount));
                                    }
                                    subscriber.onNext(new UpdateCallBack((int) ((getCompleteSize() * 100) / getTotalSize()), stepNow));
                                    requestTransmitUpgradeFile(subscriber, upgradeFiles);
                                } else if ("ota:fail".equals(message)) {
                                    stopAutoIncrease();
                                    mCommandSppManager.unreceive(this);
                                    failCount++;
                                    mFailCountMap.put(upgradeFile.name, failCount);
                                    // Wenn er zweimal scheitert, wird er beendet.
                                    if (failCount > MAX_FAIL_COUNT) {
                                        BTLog.e(upgradeFile.name + "fail failCount = " + failCount + "\uff0c>= MAX_FAIL_COUNT");
                                        subscriber.onError(new Exception("fail conut >= MAX_FAIL_COUNT:" + MAX_FAIL_COUNT));
                                        release();
                                        return;
                                    } else {
                                        BTLog.e(upgradeFile.name + " fail failCount = " + failCount);
                                        mHandler.removeCallbacks(mMessageReceiveTimeout);
                                        upgradeFiles.add(0, upgradeFile);
                                        requestTransmitUpgradeFile(subscriber, upgradeFiles);
                                    }
                                }
                            }
                        }, subscriber);

                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(Long transmittedSize) {
                        BTLog.v("ota transmit size: " + (getCompleteSize() + transmittedSize)
                                + ",process = " + (int) ((getCompleteSize() + transmittedSize) * 100 / getTotalSize()));
                        subscriber.onNext(new UpdateCallBack((int) ((getCompleteSize() + transmittedSize) * 100 / getTotalSize()), stepNow));
                    }
                }, FILE_TRANSMIT_PROGRESS_INTERVAL);

        // The file list is written through Md5FileWriter, and every other file through a plain
        // FileWriter.
        FileWriter fileWriter = isFileList ? new Md5FileWriter(progressWrapperWriter) : new FileWriter(progressWrapperWriter);
        try {
            fileWriter.write(upgradeFile.file);
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }

    /**
     * An empty list means every file was accepted. Only a short timeout is armed then, and
     * "ota:finish" has to arrive before it fires.
     */
    private void requestTransmitUpgradeFile(Subscriber<? super UpdateCallBack> subscriber, List<UpgradeFile> upgradeFiles) {
        if (upgradeFiles.isEmpty()) {
            BTLog.e("wait finish");
            mMessageReceiveTimeout = new MessageReceiveTimeout(subscriber);
            mHandler.postDelayed(mMessageReceiveTimeout, MESSAGE_RECEIVE_TIMEOUT_SHORT);
        } else {
            // Number of files already taken from the list, which is also the index into the size
            // lists. Example: 4 files with 3 left gives step 1. A retried file keeps the same
            // count, so the step does not go backwards.
            int remainSize = mUpgradeFilesSize - upgradeFiles.size();
            if (remainSize > stepNow) {
                stepNow = remainSize;
                subscriber.onNext(new UpdateCallBack(PROGRESS_START, remainSize));
            }
            final UpgradeFile upgradeFile = upgradeFiles.get(0);
            boolean isFileList = upgradeFile.name.equals(OTA_FILE_LIST);
            if ("conexant".equals(upgradeFile.name)) {
                isFinishValid = true;
            }
            exchangeInfoWithF4Short("ota:" + upgradeFile.name, new CommandStringReceiver() {
                @Override
                public void onReceive(String message, BluetoothDevice device) {
                    if (isCancel) {
                        BTLog.e("FirmwareVersionUpdater:is cancel,return onReceive");
                        return;
                    }
                    if ("ota:ready".equals(message)) {
                        mCommandSppManager.unreceive(this);
                        mHandler.removeCallbacks(mMessageReceiveTimeout);
                        startTransmitUpgradeFile(subscriber, upgradeFiles);
                    } else if ("ota:reject".equals(message)) {
                        mCommandSppManager.unreceive(this);
                        mHandler.removeCallbacks(mMessageReceiveTimeout);
                        subscriber.onError(new Exception("F4 rejects the upgrade file : " + upgradeFile.name));
                    } else if ("ota:skip".equals(message)) {
                        if (!isFileList) {
                            Integer failCount = mFailCountMap.get(upgradeFile.name);
                            mCommandSppManager.unreceive(this);
                            mHandler.removeCallbacks(mMessageReceiveTimeout);
                            UpgradeFile file = upgradeFiles.remove(0);
                            addCompleteSize(file.file.length() * (2 - failCount));
                            subscriber.onNext(new UpdateCallBack((int) ((getCompleteSize()) * 100 / getTotalSize()), stepNow));
                            requestTransmitUpgradeFile(subscriber, upgradeFiles);
                        }
                    }
                }
            }, subscriber);
        }
    }

    // Add the message-based timeout callback
    private void exchangeInfoWithF4Long(String message, CommandStringReceiver receiver,
                                        Subscriber<? super UpdateCallBack> subscriber) {
        BTLog.i("exchangeInfoWithF4Long: " + message);
        // The error is reported, but execution goes on to register the receiver and send.
        if(!BTMemoryCache.INSTANCE.isCommandSPPConnected()){
            subscriber.onError(new IOException("Command SPP connection is disconnected!"));
        }
        mReceiverCache.add(receiver);
        mCommandSppManager.receive(receiver);
        if (message != null) {
            BTLog.i("exchangeInfoWithF4 message != null");
            mMessageReceiveTimeout = new MessageReceiveTimeout(subscriber);
            mHandler.postDelayed(mMessageReceiveTimeout, MESSAGE_RECEIVE_TIMEOUT_LONG);
            mCommandSppManager.sendString(message);
        }
    }

    // Add the message-based timeout callback
    private void exchangeInfoWithF4Short(String message, CommandStringReceiver receiver,
                                         Subscriber<? super UpdateCallBack> subscriber) {
        BTLog.i("exchangeInfoWithF4Short: " + message);
        if(!BTMemoryCache.INSTANCE.isCommandSPPConnected()){
            subscriber.onError(new IOException("Command SPP connection is disconnected!"));
        }
        mReceiverCache.add(receiver);
        mCommandSppManager.receive(receiver);
        if (message != null) {
            BTLog.i("exchangeInfoWithF4 message != null");
            mMessageReceiveTimeout = new MessageReceiveTimeout(subscriber);
            mHandler.postDelayed(mMessageReceiveTimeout, MESSAGE_RECEIVE_TIMEOUT_SHORT);
            mCommandSppManager.sendString(message);
        }
    }

    /**
     * Both lists are indexed by stepNow. An index outside the list is logged and the change is
     * dropped.
     */
    private void addTotalSize(long size) {
        try {
            mTotalSizeMap.set(stepNow, mTotalSizeMap.get(stepNow) + size);
        } catch (Exception e) {
            AppLog.wtf(e);
        }

    }

    private void addCompleteSize(long size) {
        try {
            mCompleteSizeMap.set(stepNow, mCompleteSizeMap.get(stepNow) + size);
        } catch (Exception e) {
            AppLog.wtf(e);
        }
    }

    /**
     * Falls back to 1 so that the percent calculations never divide by zero when the lists are
     * empty or cleared.
     */
    private long getTotalSize() {
        long totalSize;
        try {
            totalSize = mTotalSizeMap.get(stepNow);
        } catch (Exception e) {
            totalSize = 1;
        }
        return totalSize;
    }

    private long getCompleteSize() {
        long completeSize;
        try {
            completeSize = mCompleteSizeMap.get(stepNow);
        } catch (Exception e) {
            completeSize = 1;
        }
        return completeSize;
    }

    private class FinishReceiveTimeout implements Runnable {
        private Subscriber subscriber;

        private FinishReceiveTimeout(Subscriber<? super UpdateCallBack> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void run() {
            release();
            subscriber.onError(new Exception("Finish received timeout!"));
        }
    }

    private class MessageReceiveTimeout implements Runnable {
        private Subscriber subscriber;

        private MessageReceiveTimeout(Subscriber<? super UpdateCallBack> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void run() {
            BTLog.e("ota time out");
            release();
            subscriber.onError(new Exception("Command message received timeout!"));
        }
    }

    /**
     * Base class that only keeps the subscriber. Both callbacks do nothing.
     */
    private abstract static class AbstractServiceConnection implements ServiceConnection {
        protected Subscriber<? super UpdateCallBack> subscriber;

        private AbstractServiceConnection(Subscriber<? super UpdateCallBack> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Binds to the data SPP service. If the link is already up, the upgrade starts at once.
     * Otherwise it waits up to TIME_OUT for the connection.
     */
    private class DataSPPServiceConnection extends AbstractServiceConnection {
        private static final int TIME_OUT = 20 * 1000;
        private SPPClientService serverService;
        private List<UpgradeFile> upgradeFiles;

        public DataSPPServiceConnection(Subscriber<? super UpdateCallBack> subscriber, List<UpgradeFile> upgradeFiles) {
            super(subscriber);
            this.upgradeFiles = upgradeFiles;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serverService = ((SPPClientService.LocalBinder) binder).getService();
            if (serverService.isConnected()) {
                mOTAServerWriter = new OTAServerWriter(serverService);
                startUpgradeInternal(subscriber, upgradeFiles);
            } else {
                mHandler.postDelayed(connectingTimeout, TIME_OUT);
                serverService.registerSPPConnectionStateListener(sppConnectionStateListener);
            }
        }

        private BluetoothConnectionStateListener sppConnectionStateListener = new BluetoothConnectionStateListener() {
            @Override
            public void onConnecting(BluetoothDevice bluetoothDevice) {

            }

            @Override
            public void onConnected(BluetoothDevice bluetoothDevice) {
                // The timeout is removed and the listener unregistered first, so the upgrade
                // starts only once for this connection.
                mHandler.removeCallbacks(connectingTimeout);
                serverService.unregisterSPPConnectionStateListener(this);

                mOTAServerWriter = new OTAServerWriter(serverService);
                startUpgradeInternal(subscriber, upgradeFiles);
            }

            @Override
            public void onDisconnecting(BluetoothDevice bluetoothDevice) {

            }

            @Override
            public void onDisconnected(BluetoothDevice bluetoothDevice) {

            }
        };

        private Runnable connectingTimeout = () -> {
            serverService.unregisterSPPConnectionStateListener(sppConnectionStateListener);
            subscriber.onError(new Exception("OTA server is timeout!"));
            release();
        };
    }
}
