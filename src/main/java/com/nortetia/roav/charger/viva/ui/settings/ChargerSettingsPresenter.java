package com.nortetia.roav.charger.viva.ui.settings;

import android.app.Activity;

import com.nortetia.roav.base.presenter.BasePresenter;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.home.event.AddNewDeviceEvent;
import com.nortetia.roav.charger.viva.ota.CheckUpdatemanager;
import com.nortetia.roav.charger.viva.ota.NeedUpdateEvent;
import com.nortetia.roav.charger.viva.ota.UpdateDataResponse;
import com.nortetia.roav.charger.viva.ota.UpdateDeviceActivity;
import com.nortetia.roav.charger.viva.util.AmazonAccountState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Fills the settings screen from the active device profile and the Amazon sign-in state, opens the
 * firmware page after a fresh update check, and hands switching device to the home screen.
 */
public class ChargerSettingsPresenter extends BasePresenter<IChargerSettingsView>
        implements IChargerSettingsPresenter {

    private final Activity mActivity;

    public ChargerSettingsPresenter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void subscribe(IChargerSettingsView view) {
        super.subscribe(view);
        onVisible();
    }

    @Override
    public void onVisible() {
        if (view == null) {
            return;
        }
        String firmwareVersion = DeviceProfileUtils.getActiveProfileFirmwareVersion();
        view.setFirmwareVersion(firmwareVersion != null ? firmwareVersion : "");
        view.setProDeviceMode(getModeName(DeviceProfileUtils.getActiveProfileMode()));
        view.setNeedUpdateFirmware(CheckUpdatemanager.getInstance().getNeedUpdate());
        view.setAmazionAccountState(mActivity.getString(AmazonAccountState.isLogin(mActivity)
                ? R.string.account_amazon_signed_in : R.string.account_amazon_signed_out));
    }

    /**
     * The firmware page shows the latest version found; when the check fails (no charger
     * connected, no network) it shows the current one.
     */
    @Override
    public void upgradeDevice() {
        CheckUpdatemanager.getInstance().checkUpdateNagetive(new Subscriber<UpdateDataResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mActivity.runOnUiThread(() -> startUpdateActivity(null));
            }

            @Override
            public void onNext(UpdateDataResponse response) {
                mActivity.runOnUiThread(() -> startUpdateActivity(response));
            }
        });
    }

    private void startUpdateActivity(UpdateDataResponse response) {
        if (mActivity.isFinishing()) {
            return;
        }
        int currentVersion = DeviceProfileUtils.getActiveProfileFirmwareVersionAsInt();
        if (response != null && response.full_package != null) {
            UpdateDataResponse.AppUpgradeFile file = response.full_package;
            UpdateDeviceActivity.startThisActivity(mActivity, true, true, currentVersion,
                    response.app_version, file.file_md5, file.file_name, file.file_path,
                    file.file_size, response.introduction);
        } else {
            UpdateDeviceActivity.startThisActivity(mActivity, false, false, currentVersion,
                    currentVersion, "", "", "", 0, "");
        }
    }

    /**
     * The home screen opens the scan page for another charger.
     */
    @Override
    public void switchDevice() {
        AddNewDeviceEvent event = new AddNewDeviceEvent();
        event.isFromSettings = true;
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpdate(NeedUpdateEvent event) {
        if (view != null) {
            view.setNeedUpdateFirmware(event.isNeedUpdate());
        }
    }

    private String getModeName(int mode) {
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        if (profile == null) {
            return "";
        }
        switch (mode) {
            case DeviceProfile.OUTPUT_MODE_AUX:
                return mActivity.getString(R.string.mode_name_aux);
            case DeviceProfile.OUTPUT_MODE_BLUETOOTH:
                return mActivity.getString(R.string.mode_name_bluetooth);
            case DeviceProfile.OUTPUT_MODE_USB:
                return mActivity.getString(R.string.mode_name_usb);
            case DeviceProfile.OUTPUT_MODE_FM:
                return mActivity.getString(R.string.mode_name_fm);
            default:
                return mActivity.getString(R.string.mode_name_unspecified);
        }
    }
}
