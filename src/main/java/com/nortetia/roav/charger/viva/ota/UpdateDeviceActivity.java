package com.nortetia.roav.charger.viva.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.config.ActionLock;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.home.event.UpdateFirmwareVersionEvent;
import com.nortetia.roav.charger.viva.tracker.TrackBundle;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;
import com.nortetia.roav.charger.viva.util.UiUtils;
import com.nortetia.roav.charger.viva.util.VersionUtils;
import com.nortetia.roav.utils.encode.MD5Utils;
import com.nortetia.roav.utils.file.ZipUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 更新固件
 */
public class UpdateDeviceActivity extends BaseRoavVivaActivity {
    private final static int DELAY_TO_RECONNECT_TIME = 12 * 1000;
    private final static int DELAY_TO_DISCONNECD = 500;
    private final static int REQUEST_PERMISSIONS = 101;

    @BindView(R.id.tv_news)
    TextView mTv_news;

    private class TimeoutRunnale implements Runnable {

        @Override
        public void run() {
            if (mOnDestroy){
                BTLog.e( TAG+" is onDestroy,return TimeoutRunnale");
                return;
            }
            dismissDialogs();
            release();
        }
    }

    private final static long TIME_OUT_DELAY = 10 * 60 * 1000;

    private final String mFileDir = "ota/";

    private TimeoutRunnale mDownloadTimer = new TimeoutRunnale() {
        @Override
        public void run() {
            super.run();
            BTLog.i("download time out");
            exitDownloadError();
        }
    };

    private TimeoutRunnale mUpdateTimer = new TimeoutRunnale() {

        @Override
        public void run() {
            super.run();
            BTLog.i("update time out");
            exitWithUpgradeError();

            Tracker.sendEvent("OTA_Fail",
                    new TrackBundle.Builder().
                            add("OTA_Current_Version",
                                    VersionUtils.translateVersion(mCurrentVersion)).
                            add("OTA_Target_Version",
                                    VersionUtils.translateVersion(mLatestVersion)).
                            add("OTA_Error_Code",ERROR_CODE_APP_TIME_OUT).
                            add("OTA_Step",firmwareUpdateDialog.getStep()).
                            build());
        }
    };


    public static final int ERROR_CODE_DOWNLOAD_FAIL = 0x65;
    public static final int ERROR_CODE_DISCONNECT = 0x66;
    public static final int ERROR_CODE_APP_TIME_OUT = 0x67;
    public static final int ERROR_CODE_OTHER = 0x68;

    /**
     * Intent 参数
     */
    public static final String EXTRA_NEEDUPDATE = "extra_needupdate";
    public static final String EXTRA_CURRENTVERSION = "extra_currentversion";
    public static final String EXTRA_WITH_UPDATE = "extra_with_update";
    public static final String EXTRA_LATESTVERSION = "extra_latestversion";
    public static final String EXTRA_LATESTVERSION_NAME = "extra_latestversion_name";
    public static final String EXTRA_CURRENTVERSION_NAME = "extra_currentversion_name";
    public static final String EXTRA_FILEMD5 = "extra_filemd5";
    public static final String EXTRA_FILENAME = "extra_filename";
    public static final String EXTRA_NEWS = "extra_news";
    public static final String EXTRA_FILEPATH = "extra_filepath";
    public static final String EXTRA_FILESIZE = "extra_filesize";
    public static final String CONEXNAT_FILE_NAME = "conexant";

    public int mCurrentVersion;
    public int mLatestVersion;
    public boolean mNeedUpdate;
    private boolean mWithUpdate;
    public String mFileName;
    public String mFilePath;

    @BindView(R.id.fl_bottom_layout) FrameLayout mFlUpdateDevice;
    @BindView(R.id.iv_update_device) ImageView mIvUpdateDevice;

    @BindView(R.id.tv_update_device_state)
    TextView mTvUpdateDeviceState;
    @BindView(R.id.tv_update_device_current_version)
    TextView mTvUpdateDeviceCurrentVersion;
    @BindView(R.id.tv_update_device_lastest_version)
    TextView mTvUpdateDeviceLastestVersion;
    @BindView(R.id.tv_update_device_remind_first)
    TextView mTvUpdateDeviceRemindFirst;
    @BindView(R.id.tv_update_device_remind_second)
    TextView mTvUpdateDeviceRemindSecond;
    @BindView(R.id.ll_help) LinearLayout mHelpLayout;
    @BindView(R.id.tv_update_device_sn) TextView mTvUpdateDeviceSN;
    private AlertDialog mFailAlertDialog;
    private String mFileMd5;
    public int mFileSize;
    private ChargerConnectionListener mConnectionListener = new ChargerConnectionListener() {
        @Override
        public void onDisconnected(String name, BluetoothDevice device, boolean flag) {
            mConnectionManager.unregisterConnectionListener(this);
            CommandSppManager.getInstance().sendString("ota:abort");
            mFirmwareVersionUpdater.release();
            exitWithNoDevice();

            Tracker.sendEvent("OTA_Fail",
                    new TrackBundle.Builder().
                            add("OTA_Current_Version",
                                    VersionUtils.translateVersion(mCurrentVersion)).
                            add("OTA_Target_Version",
                                    VersionUtils.translateVersion(mLatestVersion)).
                            add("OTA_Error_Code",ERROR_CODE_DISCONNECT).
                            add("OTA_Step",firmwareUpdateDialog.getStep()).
                            build());
            Tracker.sendEvent("Settings_Update_Failed");
        }

        @Override
        public void onConnected(String name, BluetoothDevice device) {
        }

        @Override
        public void onConnecting(String name, BluetoothDevice device) {
        }

        @Override
        public void onDisconnecting(String name, BluetoothDevice device, boolean flag) {
        }
    };
    @BindView(R.id.rl_news) RelativeLayout mRl_news;

    private DialogInterface.OnClickListener positiveCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mFailAlertDialog.dismiss();
            mFailAlertDialog = createDialog();
            isUpdate = false;
            onUpdateClick();
        }
    };
    private DialogInterface.OnClickListener negativeCallback = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            isUpdate = false;
        }
    };
    private File mZipFile;
    private String mNews;
    private FirmwareUpdateDialog firmwareUpdateDialog;
    private FirmwareDownloadDialog firmwareDownloadDialog;
    private boolean isUpdate;
    private ChargerConnectionManager mConnectionManager;
    private boolean isDownloading;
    private File mDownloadDir;
    private boolean mOnDestroy;
    private long startTime;

    @OnClick(R.id.ll_help)
    void toAskHelp() {
        AskHelpDialog askHelpDialog = new AskHelpDialog(this);
        askHelpDialog.show();
    }

    public static void startThisActivity(Context context,
                                         boolean isWithUpdate,
                                         boolean needUpdate,
                                         int currentVersion,
                                         int latestVersion,
                                         String fileMd5,
                                         String fileName,
                                         String filePath ,
                                         int fileSize,
                                         String news) {

        CheckUpdatemanager.isTest++;

        CheckUpdatemanager.isTest %= 6;

        Intent intent = new Intent(context, UpdateDeviceActivity.class);
        intent.putExtra(EXTRA_NEEDUPDATE, needUpdate);
        intent.putExtra(EXTRA_CURRENTVERSION, currentVersion);
        intent.putExtra(EXTRA_LATESTVERSION, latestVersion);
        intent.putExtra(EXTRA_FILENAME, fileName);
        intent.putExtra(EXTRA_FILEMD5, fileMd5);
        intent.putExtra(EXTRA_FILEPATH,filePath);
        intent.putExtra(EXTRA_FILESIZE,fileSize);
        intent.putExtra(EXTRA_WITH_UPDATE,isWithUpdate);
        intent.putExtra(EXTRA_NEWS,news);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDownloadDir = new File(getFilesDir(), mFileDir);
        CheckUpdatemanager.getInstance().setInOTA(true);
        mConnectionManager = ChargerConnectionManager.getInstance();

        readbefore();

        initview();

        initData();
    }

    private void initview() {
        mFailAlertDialog = createDialog();
    }

    private void readbefore() {
        Intent intent = getIntent();
        mNeedUpdate = intent.getBooleanExtra(EXTRA_NEEDUPDATE, false);
        mCurrentVersion = intent.getIntExtra(EXTRA_CURRENTVERSION, 0);
        mLatestVersion = intent.getIntExtra(EXTRA_LATESTVERSION, 0);
        mFileMd5 = intent.getStringExtra(EXTRA_FILEMD5);
        mFileName = intent.getStringExtra(EXTRA_FILENAME);
        mFilePath = intent.getStringExtra(EXTRA_FILEPATH);
        mNews = intent.getStringExtra(EXTRA_NEWS);
        mFileSize = intent.getIntExtra(EXTRA_FILESIZE,0);
        mWithUpdate = intent.getBooleanExtra(EXTRA_WITH_UPDATE,false);

    }

    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.update_device_alert_positive), positiveCallback);
        builder.setNegativeButton(getString(R.string.update_device_alert_negative), negativeCallback);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initData() {
        mHandler = new Handler();
        if (mNeedUpdate) {
            mZipFile = new File(mDownloadDir, mFileName);
            AppLog.d("mNeedUpdate: " + mNeedUpdate);
            showUpdateUI();
            if (mWithUpdate){
                onUpdateClick();
            }
        } else {
            showLatestUI();
            AppLog.d("mNeedUpdate: " + mNeedUpdate);
        }
    }

    private void showLatestUI() {
        mTvUpdateDeviceState
                .setText(UiUtils.getString(R.string.update_device_state_latest));

        if (mCurrentVersion==-1){
            mTvUpdateDeviceCurrentVersion.setVisibility(View.INVISIBLE);
        }
        mTvUpdateDeviceCurrentVersion.setText(UiUtils.getString(R.string.update_device_current_version)
                + " " + VersionUtils.translateVersion(mCurrentVersion));

        setSnText();
        mHelpLayout.setVisibility(View.VISIBLE);
        mTvUpdateDeviceLastestVersion.setVisibility(View.GONE);
        mTvUpdateDeviceRemindFirst.setVisibility(View.INVISIBLE);
        mTvUpdateDeviceRemindSecond.setVisibility(View.INVISIBLE);
        mFlUpdateDevice.setVisibility(View.GONE);
        mRl_news.setVisibility(View.GONE);
    }

    private void setSnText() {
        String sn = DeviceProfileUtils.getActiveProfileSN();
        if (!TextUtils.isEmpty(sn)){
            mTvUpdateDeviceSN.setText(UiUtils.getString(R.string.update_device_sn)
                    + " " + sn);
        }else {
            mTvUpdateDeviceSN.setVisibility(View.INVISIBLE);
        }
    }

    private void showUpdateUI() {
        mTvUpdateDeviceState
                .setText(UiUtils.getString(R.string.update_device_state_available));

        mTvUpdateDeviceCurrentVersion.setText(getString(R.string.update_device_current_version)
                + " " + VersionUtils.translateVersion(mCurrentVersion));

        mTvUpdateDeviceLastestVersion.setText(getString(R.string.update_device_latest_version)
                + " " + VersionUtils.translateVersion(mLatestVersion));

        setSnText();
        if (!TextUtils.isEmpty(mNews)){
            mTv_news.setText(mNews);
            mRl_news.setVisibility(View.VISIBLE);
        }
        mFlUpdateDevice.setVisibility(View.VISIBLE);
        mTvUpdateDeviceRemindFirst.setVisibility(View.INVISIBLE);
        mTvUpdateDeviceRemindSecond.setVisibility(View.INVISIBLE);
        mHelpLayout.setVisibility(View.INVISIBLE);
    }

    private void showSucUI() {

        setSnText();

        mTvUpdateDeviceCurrentVersion.setText(getString(R.string.update_device_current_version)
                + " " + VersionUtils.translateVersion(mLatestVersion));

        mTvUpdateDeviceState
                .setText(UiUtils.getString(R.string.update_device_state_suc));

        mTvUpdateDeviceRemindFirst.setText(getString(R.string.update_device_remind_suc_first));

        mTvUpdateDeviceRemindSecond.setText(getString(R.string.update_device_remind_suc_second));
        mHelpLayout.setVisibility(View.VISIBLE);
        mRl_news.setVisibility(View.GONE);

        mFlUpdateDevice.setVisibility(View.GONE);
        mTvUpdateDeviceLastestVersion.setVisibility(View.GONE);
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        BTLog.e(TAG+":onDetachedFromWindow");
    }

    private Handler mHandler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOnDestroy = true;

        stopTimer();
        CommandSppManager.getInstance().sendString("ota:abort");
        BTLog.e(TAG+":onDestroy");
        mConnectionManager.unregisterConnectionListener(mConnectionListener);
        release();
        CheckUpdatemanager.getInstance().setInOTA(false);
        ActionLock.unlock(TAG, 5);
    }

    private void release() {
        if (mFirmwareVersionUpdater != null) {
            mFirmwareVersionUpdater.release();
        }
        if (!TextUtils.isEmpty(mFilePath)) {
            Intent intent = new Intent(UpdateDeviceActivity.this, DownloadService.class);
            intent.putExtra("extra_action", 1);
            intent.putExtra("extra_url", mFilePath);
            startService(intent);
        }
    }

    @OnClick(R.id.iv_update_device)
    public void onUpdateClick() {
        startTime = System.currentTimeMillis();

        ActionLock.lock(TAG, 5);
        Tracker.sendEvent("Settings_Update_Device");

        Tracker.sendEvent("OTA_Start",
                new TrackBundle.Builder().add("OTA_Current_Version",
                        VersionUtils.translateVersion(mCurrentVersion)).
                        add("OTA_Target_Version",
                                VersionUtils.translateVersion(mLatestVersion)).
                        build());



        if (isUpdate){
            BTLog.i("is isUpdate,return");
            return;
        }else {
            BTLog.i("is not isUpdate");

        }

        isUpdate = true;

        //判断文件是否存在,如果存在,校验MD5,如果不存在,直接下载,如果存在,校验失败,重新下载
        try {
            String zipFileMD5 = MD5Utils.computeMD5String(mZipFile);
            if (zipFileMD5 != null && zipFileMD5.equals(mFileMd5)) {
                BTLog.i("zipFileMD5.equals(mFileMd5)");
                ZipUtils.unzip(mZipFile.getPath(), mDownloadDir.getPath());
                BTLog.i("unzip");
                updateDevice();
                return;
            }else {
                BTLog.e("md5 is error");
            }
        } catch (IOException e) {
            AppLog.wtf(e);
            BTLog.e("unzip error");
        }

        download();
    }


    private void startDownloadTimer() {
        mHandler.postDelayed(mDownloadTimer, TIME_OUT_DELAY);
    }

    private void stopTimer() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private void startUpdateTimer() {
    }

    private FirmwareVersionUpdater mFirmwareVersionUpdater;

    /**
     * 获取固件,100%后开始更新设备
     */
    private void updateDevice() {

        BTLog.i("updateDevice");

        BTMemoryCache instance = BTMemoryCache.INSTANCE;
        boolean commandSPPConnected = instance.isCommandSPPConnected();
        boolean dataSPPConnected = instance.isDataSPPConnected();
        if (!commandSPPConnected || !dataSPPConnected) {
            exitWithNoDevice();
            return;
        }

        if (mFirmwareVersionUpdater != null) {
            mFirmwareVersionUpdater.release();
        }
        mFirmwareVersionUpdater = new FirmwareVersionUpdater(this);
        mConnectionManager.registerConnectionListener(mConnectionListener);
        startUpdateTimer();
        //弹出对话框

        firmwareUpdateDialog = new FirmwareUpdateDialog(this,
                UiUtils.getString(R.string.update_device_update_dialog_title),
                UiUtils.getString(R.string.update_device_update_dialog_content),
                String.format("%d%%", 1));
        firmwareUpdateDialog.show();

        //发送F4,开始更新
        try {
            confirmUpgradeWithF4();
        } catch (Exception e) {
            exitWithCheckUpgradeError();
        }
    }

    private void confirmUpgradeWithF4() {

        mFirmwareVersionUpdater.needUpdate(mLatestVersion)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(back -> {

                    if (back.getProcess() == 3) {
                        exitWithCheckUpgradeError();
                    } else if (back.getProcess() == 1) {
                        startUpgrade();
                    } else if (back.getProcess() == 2) {
                        exitWithNoNeedUpgrade();
                    } else {
                        BTLog.i(TAG+":confirmUpgradeWithF4_else");
                    }
                }, e -> {
                    exitWithCheckUpgradeError();
                });
    }

    private void startUpgrade() {

        BTLog.i(TAG+":startUpgrade");

        List<UpgradeFile> files = new ArrayList<>();
        final File filelist = new File(mDownloadDir, "filelist.ini");
        final File kernel = new File(mDownloadDir, "kernel");
        final File updater = new File(mDownloadDir, "updater");
        final File appfs = new File(mDownloadDir, "appfs");
        final File image = new File(mDownloadDir, "image.sfs");
        files.add(new UpgradeFile(filelist, filelist.getName().split("\\.")[0]));
        files.add(new UpgradeFile(kernel, kernel.getName().split("\\.")[0]));
        files.add(new UpgradeFile(updater, updater.getName().split("\\.")[0]));
        files.add(new UpgradeFile(appfs, appfs.getName().split("\\.")[0]));
        files.add(new UpgradeFile(image, CONEXNAT_FILE_NAME));
        int length = files.size();

        mFirmwareVersionUpdater.startUpgrade(files)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(back -> {

                    if (mOnDestroy){
                        BTLog.e( TAG+" is onDestroy,return progress");
                        return;
                    }

                    firmwareUpdateDialog.setStep(back.getStep()+1, length);
                    firmwareUpdateDialog.setProcess(back.getProcess());
                }, e -> {

                    if (mOnDestroy){
                        BTLog.e( TAG+" is onDestroy,return error");
                        return;
                    }

                    CommandSppManager.getInstance().sendString("ota:abort");
                    exitWithUpgradeError();
                    String errorMessage = "";
                    if (e != null) {
                        errorMessage = e.getMessage();
                    }

                    Tracker.sendEvent("OTA_Fail",
                            new TrackBundle.Builder().
                                    add("OTA_Current_Version",
                                            VersionUtils.translateVersion(mCurrentVersion)).
                                    add("OTA_Target_Version",
                                            VersionUtils.translateVersion(mLatestVersion)).
                                    add("OTA_Error_Code",ERROR_CODE_OTHER).
                                    add("OTA_Error_Message",errorMessage).
                                    add("OTA_Step",firmwareUpdateDialog.getStep()).
                                    build());

                }, () -> {

                    if (mOnDestroy){
                        BTLog.e(TAG+" is onDestroy,return success");
                        return;
                    }

                    exitWithSuccess();
                });
    }


    /**
     * 下载固件
     */
    private void download() {
        BTLog.e("download");
        isDownloading = true;

        //开始计时
        startDownloadTimer();

        //弹出对话框

        firmwareDownloadDialog = new FirmwareDownloadDialog(this,
                UiUtils.getString(R.string.update_device_download_dialog_title),
                UiUtils.getString(R.string.update_device_download_dialog_content),
                String.format("%d%% / " + getString(R.string.loading_process_unit), 1));
        firmwareDownloadDialog.show();

        //发送下载请求,以及开始下载,下载完成更新设备
        Intent intent = new Intent(UpdateDeviceActivity.this, DownloadService.class);
        intent.putExtra("extra_action", 0);
        intent.putExtra("extra_url", mFilePath);
        intent.putExtra("extra_file_path", mDownloadDir.getPath());//储存特定.zip包的文件夹
        intent.putExtra("extra_file_name", mFileName);

        startService(intent);
    }

    /**
     * 下载事件的回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadEvent(DownloadService.DownloadEvent event) {

        if (mOnDestroy){
            BTLog.e( TAG+" is onDestroy,return downloadEvent");
            return;
        }

        if (event == null) {
            AppLog.i(TAG + "event == null");
            return;
        }

        if (!event.getUrl().equals(mFilePath)) {
            AppLog.i(TAG+":!event.getUrl().equals(mFilePath)");
            return;
        }

        switch (event.getAction()) {
            case 0:
                AppLog.i("ACTION_ONSTARTED");
                break;
            case 1:
                AppLog.i("ACTION_ONCONNECTING");
                break;
            case 2:
                AppLog.i("ACTION_ONCONNECTED");
                break;
            case 3:
                AppLog.i("process" + event.getProcess());
                firmwareDownloadDialog.setProcess(event.getProcess(), event.getSize());
                break;
            case 4:
                AppLog.i("ACTION_ONCOMPLETED");

                Tracker.sendEvent("Settings_Update_Download_Success");
                onDownloadSuc();
                break;
            case 5:
                AppLog.i("ACTION_ONPAUSED");
                break;
            case 6:
                AppLog.i("ACTION_ONCANCELED");

                exitDownloadError();
                break;
            case 7:

                Tracker.sendEvent("Settings_Update_Download_Failed");

                AppLog.i("ACTION_ONFAILED");
                exitDownloadError();
                break;
            default:
                break;
        }
    }

    /**
     * 下载完成后
     */
    private void onDownloadSuc() {

        BTLog.i(TAG+":onDownloadSuc");

        if (!isDownloading){
            BTLog.e( TAG+":!isDownloading");
            return;
        }

        //删除残余文件
        deleteOldFile();

        //停止计时器
        stopTimer();

        try {
            String zipFileMD5 = MD5Utils.computeMD5String(mZipFile);
            if (zipFileMD5 != null && zipFileMD5.equals(mFileMd5)) {
                BTLog.i("zipFileMD5.equals(mFileMd5)");
                ZipUtils.unzip(mZipFile.getPath(), mDownloadDir.getPath());
                BTLog.i("unzip");
                isDownloading = false;
                //开始升级
                updateDevice();
            }else {
                BTLog.e("md5 is error");
                exitDownloadError();
            }
        } catch (Exception e) {
            AppLog.wtf(e);
            BTLog.e("unzip error");
            exitDownloadError();
        }
    }

    /**
     * 删除文件夹下的无用文件
     */
    private void deleteOldFile() {
        if (!mDownloadDir.exists()){
            return;
        }
        //删除旧文件
        File[] files = mDownloadDir.listFiles();

        if (files == null){
            return;
        }

        for (File file : files) {
            if (!mFileName.equals(file.getName())) {
                BTLog.e("delect: " + file.getName());
                file.delete();
            }
        }
    }

    private void exitWithCheckUpgradeError() {
        exitWithUpgradeError();
        Tracker.sendEvent("OTA_Fail",
                new TrackBundle.Builder().
                        add("OTA_Current_Version",
                                VersionUtils.translateVersion(mCurrentVersion)).
                        add("OTA_Target_Version",
                                VersionUtils.translateVersion(mLatestVersion)).
                        add("OTA_Error_Code",ERROR_CODE_OTHER).
                        add("OTA_Step",firmwareUpdateDialog.getStep()).
                        build());
    }

    private void exitWithNoNeedUpgrade() {
        exitWithSuccess();
    }

    private void exitWithNoDevice() {
        ActionLock.unlock(TAG, 5);
        BTLog.e("exitWithNoDevice");
        dismissDialogs();
        showAlexDialog(getString(R.string.update_device_alert_nofound_fail_title),
                getString(R.string.update_device_alert_nofound_fail_content));
    }

    private void exitWithUpgradeError() {

        ActionLock.unlock(TAG, 5);
        Tracker.sendEvent("Settings_Update_Failed");

        BTLog.e("exitWithUpgradeError");
        dismissDialogs();
        showAlexDialog(getString(R.string.update_device_alert_update_fail_title),
                getString(R.string.update_device_alert_update_fail_content));
    }

    private void exitDownloadError() {

        BTLog.e("exitDownloadError");

        if (!isDownloading){
            BTLog.e( TAG+":!isDownloading");
            return;
        }

        ActionLock.unlock(TAG, 5);

        isDownloading = false;
        dismissDialogs();
        showAlexDialog(getString(R.string.update_device_alert_download_fail_title),
                getString(R.string.update_device_alert_download_fail_content));

        Tracker.sendEvent("OTA_Fail",
                new TrackBundle.Builder().
                        add("OTA_Current_Version",
                                VersionUtils.translateVersion(mCurrentVersion)).
                        add("OTA_Target_Version",
                                VersionUtils.translateVersion(mLatestVersion)).
                        add("OTA_Error_Code",ERROR_CODE_DOWNLOAD_FAIL).
                        build());
    }

    private void exitWithSuccess() {
        Tracker.sendEvent("Settings_Update_Success");

        int time = (int) ((System.currentTimeMillis() - startTime) / 1000);

        Tracker.sendEvent("OTA_Success",
                new TrackBundle.Builder().
                        add("OTA_Current_Version",
                                VersionUtils.translateVersion(mCurrentVersion)).
                        add("OTA_Target_Version",
                                VersionUtils.translateVersion(mLatestVersion)).
                        add("OTA_Time",time).
                        build());

        ActionLock.unlock(TAG, 5);
        isUpdate = false;
        mConnectionManager.unregisterConnectionListener(mConnectionListener);
        CheckUpdatemanager.getInstance().setInOTA(false);
        dismissDialogs();
        showSucUI();
        onSuccess();
    }

    private void onSuccess() {
        CheckUpdatemanager.getInstance().saveNeedUpdate(false);
        CheckUpdatemanager.getInstance().saveVersion(mLatestVersion);
        EventBus.getDefault().post(new NeedUpdateEvent(false));
        EventBus.getDefault().post(new UpdateFirmwareVersionEvent());
    }

    // 弹出失败对话框
    private void showAlexDialog(String title,String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UIKit.isDead(UpdateDeviceActivity.this)){
                    BTLog.e("UpdateDeviceActivity isDead,return showAlexDialog");
                    return;
                }

                if (!mFailAlertDialog.isShowing()) {
                    mFailAlertDialog.setTitle(title);
                    mFailAlertDialog.setMessage(content);
                    mFailAlertDialog.show();
                    BTLog.i("FailAlertDialog.show()");
                }
            }
        });
    }

    //停止计时,关闭特定的对话框
    private void dismissDialogs() {
        //停止计时
        stopTimer();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //停止UI上弹出的对话框
                if (firmwareUpdateDialog != null && firmwareUpdateDialog.isShowing()){
                    firmwareUpdateDialog.dismiss();
                }
                if (firmwareDownloadDialog != null && firmwareDownloadDialog.isShowing()){
                    firmwareDownloadDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_update_device;
    }
}
