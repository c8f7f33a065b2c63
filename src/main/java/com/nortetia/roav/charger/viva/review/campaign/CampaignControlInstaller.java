package com.nortetia.roav.charger.viva.review.campaign;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.RealDisconnectedEvent;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.config.AppState;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.review.RoavCampaignStrategy;
import com.nortetia.roav.charger.viva.review.campaign.event.ShowCampaignEvent;
import com.nortetia.roav.charger.viva.review.utils.AppReviewNetworkUtils;
import com.nortetia.roav.charger.viva.review.utils.response.CampaignCheckResponse;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.DeviceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * After a real disconnect that follows a connection, asks the server for a campaign and shows the
 * first entry.
 */
public class CampaignControlInstaller implements InteractionInstaller, ChargerConnectionListener {
    public static final String EXTRA_CAMPAIGN_PUSH_DATA = "extra_campaign_push_data";
    private Context mContext;
    private boolean hasConnected;


    public CampaignControlInstaller(Context context) {
        mContext = context;
    }


    @Override
    public void install() {
        ChargerConnectionManager.getInstance().registerConnectionListener(this);
        EventBus.getDefault().register(this);
    }


    @Override
    public void uninstall() {
        ChargerConnectionManager.getInstance().unregisterConnectionListener(this);
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void realDisconnected(RealDisconnectedEvent event) {
        // Only the first real disconnect after a connection triggers a check; the flag is cleared
        // below until onConnected sets it again.
        if (!hasConnected) {
            return;
        }
        // No check when auto-reconnect is not needed.
        if (!ChargerConnectionManager.getInstance().isNeedAutoConnect()) {
            return;
        }
        hasConnected = false;

        checkCamPaignPush();
    }


    /**
     * 拿到推送信息，看看应不应该显示，以及如何显示
     */
    private void toShowCampaign(CampaignCheckResponse.CampaignPushCheckData listBean) {
        BTLog.i("toShowCampaign");
        // The event is posted either way; in the background the home screen is also started, but
        // only once per install.
        if (AppState.isAppInForeground()) {
            EventBus.getDefault().post(new ShowCampaignEvent(listBean));
        } else {
            EventBus.getDefault().post(new ShowCampaignEvent(listBean));
            startAppAndShowCampaign(listBean);
        }
    }


    /**
     * 如果符合了需要显示的条件，就进行Campaign信息拉取
     */
    private void checkCamPaignPush() {
        BTLog.i("checkCamPaignPush");

        // Defaults to CI unless the config marks QA or PR.
        AppReviewNetworkUtils.NETWORK_TYPE network_type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_CI;
        if (AppConfig.isQA()) {
            network_type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_QA;
        } else if (AppConfig.isPR()) {
            network_type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_PR;
        }
        // Without the phone-state permission the device ID cannot be read, so the check is skipped
        // silently.
        if (!CheckPermission.checkReadPhoneStatePermission()) {
            return;
        }

        new RoavCampaignStrategy(mContext, new CampaignCheckParams(
                "RoavViva",
                DeviceProfileUtils.getActiveProfileHardwareVersion(),
                DeviceProfileUtils.getActiveProfileFirmwareVersion(),
                DeviceProfileUtils.getActiveProfileSN(),
                DeviceUtils.getDeviceId(mContext),
                network_type)).isNeedShowCampaign(new AppReviewNetworkUtils.CampaignCheckCallback() {
            @Override
            public void onSuccess(CampaignCheckResponse checkResponse) {
                if (checkResponse == null) {
                    AppLog.e("isNeedShowCampaign  onSuccess checkResponse ==null");
                    return;
                }
                final ArrayList<CampaignCheckResponse.CampaignPushCheckData> list = checkResponse.list;
                if (list == null || list.size() == 0) {
                    AppLog.e("isNeedShowCampaign  onSuccess list == null");
                    return;
                }
                // Only the first campaign in the list is shown; the others are ignored.
                toShowCampaign(checkResponse.list.get(0));
            }

            @Override
            public void onError(String msg) {
                AppLog.e("isNeedShowCampaign  onError = " + msg);
            }
        });

    }


    private void startAppAndShowCampaign(CampaignCheckResponse.CampaignPushCheckData listBean) {
        // The flag is stored before the activity starts, so a crash during launch will not launch
        // it again. It is never cleared here.
        if (!isShowedCampaign()) {
            setShowedCampaign();
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.putExtra(EXTRA_CAMPAIGN_PUSH_DATA, listBean);
            // Needed because mContext may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }


    private void setShowedCampaign() {
        // commit() writes synchronously, so the flag is saved before the activity starts.
        SPHelper.get(mContext, "f4-app").putBoolean("is_showed_campaign", true).commit();
    }


    private boolean isShowedCampaign() {
        return SPHelper.get(mContext, "f4-app").getBoolean("is_showed_campaign");
    }


    @Override
    public void onConnecting(String hardwareName, BluetoothDevice device) {

    }


    @Override
    public void onConnected(String hardwareName, BluetoothDevice device) {
        hasConnected = true;
    }


    @Override
    public void onDisconnecting(String hardwareName, BluetoothDevice device, boolean manualDisconnect) {

    }


    @Override
    public void onDisconnected(String hardwareName, BluetoothDevice device, boolean manualDisconnect) {

    }
}
