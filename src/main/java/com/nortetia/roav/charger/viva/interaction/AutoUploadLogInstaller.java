package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.nortetia.roav.base.netnew.IResponseInterceptor;
import com.nortetia.roav.base.netnew.NetworkCenter;
import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.base.vo.BaseVo;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.log.CheckLogAutoUploadRequest;
import com.nortetia.roav.charger.viva.log.CheckLogAutoUploadResponse;
import com.nortetia.roav.charger.viva.log.LogUploadException;
import com.nortetia.roav.charger.viva.log.LogUploadListener;
import com.nortetia.roav.charger.viva.log.LogUploadService;
import com.nortetia.roav.charger.viva.log.devicelog.StartPullLogEvent;
import com.nortetia.roav.charger.viva.ota.RoavNetworkTaskBuild;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.utils.storage.SPHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs one log-upload check per charger connection: it waits after connect, asks the server
 * whether logs are wanted, then binds LogUploadService to pull them.
 */
public class AutoUploadLogInstaller implements InteractionInstaller, ChargerConnectionListener {

    /**
     * 10 * 1000 ms = 10 s between onConnected and the server check.
     */
    private static final int REQUEST_DELAY_TIME = 10 * 1000;

    private Context mContext;
    private LogRecordServiceConnection mServiceConnection;
    private Handler mHandler;

    public AutoUploadLogInstaller(Context context) {
        mContext = context;
        // The Handler binds to the Looper of the constructing thread, so the delayed check runs on
        // that thread.
        mHandler = new Handler();
    }

    @Override
    public void install() {
        ChargerConnectionManager.getInstance().registerConnectionListener(this);
    }

    @Override
    public void uninstall() {
        ChargerConnectionManager.getInstance().unregisterConnectionListener(this);
        // Only unbinds if a bind was started by tryAutoUploadLog.
        if (mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
        }
        mServiceConnection = null;
    }

    @Override
    public void onConnecting(String channel, BluetoothDevice device) {
        // Any new connection attempt cancels a check still waiting from an earlier connect.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConnected(String channel, BluetoothDevice device) {
        // The check runs only if no connecting or disconnect callback arrives within the delay.
        mHandler.postDelayed(this::requestShouldAutoUpload, REQUEST_DELAY_TIME);
    }

    @Override
    public void onDisconnecting(String channel, BluetoothDevice device, boolean isAbnormal) {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDisconnected(String channel, BluetoothDevice device, boolean isAbnormal) {
        // A disconnect drops the pending check, so no request is sent for a device that is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void requestShouldAutoUpload() {
        CheckLogAutoUploadRequest request = new CheckLogAutoUploadRequest(getClass().getName(),
                "RoavViva", DeviceProfileUtils.getActiveProfileHardwareVersion(),
                DeviceProfileUtils.getActiveProfileSN(),
                DeviceProfileUtils.getActiveProfileFirmwareVersion(), SPHelper.get(mContext, "account")
                        .getString("user_id"));
        // The request times out after 5, and a failure only logs, so nothing is uploaded for this
        // connection.
        NetworkCenter.startTask(new RoavNetworkTaskBuild<>()
                .url("https://cam-service.example/v1/roav/user/check_append_info")
                .timeOut(5)
                .type(NetworkTask.NetType.Rest)
                .method(NetworkTask.Method.Post)
                .addCommonHeader()
                .request(request)
                .respClass(CheckLogAutoUploadResponse.class)
                .respType(NetworkTask.RespType.Json)
                .voClass(BaseVo.class)
                .interceptor(new IResponseInterceptor<BaseVo, CheckLogAutoUploadResponse>() {
                    @Override
                    public boolean onResponse(BaseVo vo, CheckLogAutoUploadResponse respObj) {
                        tryAutoUploadLog(respObj);
                        return false;
                    }

                    @Override
                    public boolean onFail(int code, String message) {
                        AppLog.w("No need to auto upload log, request failed.");
                        return false;
                    }
                }).build());
    }

    /**
     * Uploads only when the server asks, gives a record id, that id was never uploaded, and the
     * charger is still connected.
     */
    private void tryAutoUploadLog(CheckLogAutoUploadResponse response) {
        if (response != null && response.is_need_upload_log) {
            if (TextUtils.isEmpty(response.record_id)) {
                AppLog.w("No need to auto upload log, record id is empty.");
                return;
            }
            // The key is set by onSuccess, so each record id is uploaded at most once.
            if (AppConfig.getAppSPHelper().getBoolean("log_upload_" + response.record_id)) {
                AppLog.w("No need to auto upload log, have an existed record.");
                return;
            }
            // The response comes back after the delay and the request, so the link is checked
            // again here.
            if (!ChargerConnectionManager.getInstance().isConnected()) {
                AppLog.w("No need to auto upload log, device is disconnected.");
                return;
            }
            // Call start pull log.
            mServiceConnection = new LogRecordServiceConnection(response.record_id);
            Intent intent = new Intent(mContext, LogUploadService.class);
            // The upload starts later, in onServiceConnected, not here.
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            AppLog.d("No need to auto upload log.");
        }
    }

    /**
     * Holds the record id so a successful upload can be stored under it.
     */
    private static class LogRecordServiceConnection implements ServiceConnection, LogUploadListener {

        private LogUploadService mService;
        private String mRecordId;

        private LogRecordServiceConnection(String recordId) {
            mRecordId = recordId;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for the in-process LocalBinder of LogUploadService.
            mService = ((LogUploadService.LocalBinder) service).getService();
            if (mService != null) {
                mService.registerLogUploadListener(this);
            }
            // The pull event is posted even when no service came back, so there is then no
            // listener to record success.
            EventBus.getDefault().post(new StartPullLogEvent());
            AppLog.i("Start to upload log automatically.");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mService != null) {
                mService.unregisterLogUploadListener(this);
            }
            mService = null;
        }

        @Override
        public void onSuccess() {
            // apply() writes in the background. Once written, later checks skip this record id.
            AppConfig.getAppSPHelper().putBoolean("log_upload_" + mRecordId, true).apply();
        }

        /**
         * A failure stores nothing, so a later check may try the same record id again.
         */
        @Override
        public void onError(LogUploadException e) {

        }

    }
}
