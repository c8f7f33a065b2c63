package com.nortetia.roav.charger.viva.home.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.nortetia.roav.charger.viva.base.dialog.SequenceDialog;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.ota.UpdateDataResponse;
import com.nortetia.roav.charger.viva.ota.UpdateDeviceActivity;

/**
 * Shared base for firmware update prompts; it keeps the activity and the server update data for
 * launching the updater.
 */
public abstract class BaseUpdateDialog extends SequenceDialog {

    protected Activity mActivity;
    protected UpdateDataResponse mDataResponse;

    public BaseUpdateDialog(int priority) {
        super(priority);
    }

    public BaseUpdateDialog(int priority, boolean isShortDialog) {
        super(priority, isShortDialog);
    }

    @Override
    protected void doPrepare(@NonNull Activity activity) {
        mActivity = activity;
    }

    /**
     * Must be called before startUpdateActivity, or the updater opens with no newer version.
     */
    public void setDate(UpdateDataResponse dataResponse){
        mDataResponse = dataResponse;
    }

    /**
     * Without a full package the updater gets the current version as latest, with empty file
     * fields and no update flagged.
     */
    protected void startUpdateActivity(){
        int currentFirmireVersion = DeviceProfileUtils.getActiveProfileFirmwareVersionAsInt();
        boolean hasLatestVersion = false;
        boolean needUpdate = false;
        int latestVersion = currentFirmireVersion;
        String md5 = "";
        String filename = "";
        String path = "";
        int size = 0;
        String description = "";

        if (mDataResponse != null && mDataResponse.full_package != null) {
            hasLatestVersion = true;
            needUpdate = true;
            UpdateDataResponse.AppUpgradeFile upgradeFile = mDataResponse.full_package;
            description = mDataResponse.introduction;
            filename = upgradeFile.file_name;
            path = upgradeFile.file_path;
            size = upgradeFile.file_size;
            md5 = upgradeFile.file_md5;
            latestVersion = mDataResponse.app_version;
        }
        UpdateDeviceActivity.startThisActivity(mActivity, hasLatestVersion, needUpdate, currentFirmireVersion, latestVersion, md5, filename, path, size,
                description);
    }
}
