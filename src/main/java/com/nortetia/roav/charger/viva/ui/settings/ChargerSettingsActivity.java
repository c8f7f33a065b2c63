package com.nortetia.roav.charger.viva.ui.settings;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.call.NativeCallAssistantService;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.device.MultiDeviceUIManager;
import com.nortetia.roav.charger.viva.home.ui.AboutActivity;
import com.nortetia.roav.charger.viva.home.ui.FaqWebviewActivity;
import com.nortetia.roav.charger.viva.keepalive.KeepAliveGuideWebActivity;
import com.nortetia.roav.charger.viva.review.campaign.CampaignRecordParams;
import com.nortetia.roav.charger.viva.review.campaign.event.DismissActivityDialogEvent;
import com.nortetia.roav.charger.viva.review.utils.AppReviewNetworkUtils;
import com.nortetia.roav.charger.viva.review.utils.response.CampaignActivityResponse;
import com.nortetia.roav.charger.viva.spotify.BetaZoneActivity;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.presettings.CommsGuideWebViewActivity;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;
import com.nortetia.roav.charger.viva.util.HttpUrls;
import com.nortetia.roav.charger.viva.util.SpotifyUtils;
import com.nortetia.roav.charger.viva.util.VersionUtils;
import com.nortetia.roav.keepalive.KeepAliveManager;
import com.nortetia.roav.utils.system.DeviceUtils;
import com.nortetia.roav.utils.system.LauncherUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings screen that lists device, account and campaign entries and sends most actions to its
 * presenter.
 */
public class ChargerSettingsActivity extends BaseRoavVivaActivity implements IChargerSettingsView {

    private static final int ACCOUNT_REQUEST_CODE = 0x4d0;
    private static final int BETA_ZONE_REQUEST_CODE = 0x4d1;
    private static final int REQUEST_PERMISSIONS = 17;
    private IChargerSettingsPresenter mPresenter;

    @BindView(R.id.settings_firmware_version_text)
    TextView mFirmwareVersionText;
    @BindView(R.id.settings_output_text)
    TextView mOutputText;
    @BindView(R.id.settings_auto_connect_switch)
    Switch mAutoConnectionSwitch;
    @BindView(R.id.settings_account_text)
    TextView amazonAccountStateText;
    @BindView(R.id.settings_alive_guide)
    FrameLayout aliveFrameLayout;
    @BindView(R.id.settings_notification)
    FrameLayout mNotificationFrameLayout;
    @BindView(R.id.settings_spotify)
    FrameLayout mSpotifyLayout;
    @BindView(R.id.settings_spotify_text)
    TextView mSpotifyTipView;
    @BindView(R.id.iv_accept_spotify_red_dot)
    ImageView mAcceptSpotifyTipView;
    @BindView(R.id.tv_guide)
    TextView guideText;
    @BindView(R.id.ll_item)
    LinearLayout mItemLayout;
    @BindView(R.id.ll_setting_layout)
    LinearLayout settingLayout;
    @BindView(R.id.iv_update_device_red_dot)
    ImageView mIvUpdateDeviceRedDot;
    private List<CampaignActivityResponse.CampaignActivityItem> activityItemList;
    /**
     * Each campaign row carries its item as a tag, and a click hides its unread dot right away
     * before the read state is saved.
     */
    private View.OnClickListener onActivityItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CampaignActivityResponse.CampaignActivityItem item = (CampaignActivityResponse.CampaignActivityItem) v.getTag();
            clickActivityAction(item);
            View view = v.findViewById(R.id.iv_activity_red_dot);
            view.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ChargerSettingsPresenter(this);
        mPresenter.subscribe(this);

        // The keep-alive guide is shown only when the system supports optimisation and auto
        // connection is on, and setAutoConnect applies the same rule later.
        if (KeepAliveManager.getInstance().isSupportOptimize()) {
            if (AppConfig.isAutoConnection()) {
                aliveFrameLayout.setVisibility(View.VISIBLE);
                String des = getString(R.string.connect_guide);
                guideText.setText(String.format(des, Build.BRAND));
            }
        }
        // Setting the checked state may trigger setAutoConnect, which writes the same value back
        // and updates the guide.
        mAutoConnectionSwitch.setChecked(AppConfig.isAutoConnection());
        if (SpotifyUtils.isShowSpotifyItem(this)) {
            mSpotifyLayout.setVisibility(View.VISIBLE);

            if (SpotifyUtils.getSpotifyOpenState()) {
                mSpotifyTipView.setText(getText(R.string.joined));
            } else {
                mAcceptSpotifyTipView.setVisibility(View.VISIBLE);
            }
        }
        // Campaign items are stored as JSON, and each one becomes a row with an unread dot while
        // is_read is false.
        String activityData = AppConfig.getActivityData();
        if (activityData != null) {
            Gson gson = new Gson();
            activityItemList = gson.fromJson(activityData,
                    new TypeToken<List<CampaignActivityResponse.CampaignActivityItem>>() {
                    }.getType());
            if (activityItemList != null && activityItemList.size() > 0) {
                for (int i = 0; i < activityItemList.size(); i++) {
                    CampaignActivityResponse.CampaignActivityItem item =
                            activityItemList.get(i);
                    View activityItem = LayoutInflater.from(this).inflate(R.layout
                            .activity_list_item, null, true);
                    mItemLayout.addView(activityItem);

                    activityItem.setTag(item);
                    // The view id is the item's position in the list.
                    activityItem.setId(i);
                    activityItem.setOnClickListener(onActivityItemClickListener);
                    TextView tv = activityItem.findViewById(R.id.tv_activity_name);
                    tv.setText(item.getCampaign_name());
                    if (!item.getIs_read()) {
                        View view = activityItem.findViewById(R.id.iv_activity_red_dot);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The notification entry opens ACTION_APP_NOTIFICATION_SETTINGS, which needs Android O
        // (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mNotificationFrameLayout.setVisibility(View.GONE);
        }
    }

    // Call control settings need a firmware version that supports them, otherwise the guide page is shown
    private boolean isNeedToShowCalControl() {
        // Firmware versions are compared as integers from translateVersion, with 3.4.1 as the
        // minimum for Viva and 1.1.4 for Viva Pro.
        boolean isF4Suport = DeviceProfileUtils.isVivaActive()
                && DeviceProfileUtils.getActiveProfileFirmwareVersionAsInt() >= VersionUtils.translateVersion("3.4.1");
        boolean isF4ProSuport = DeviceProfileUtils.isVivaProActive()
                && DeviceProfileUtils.getActiveProfileFirmwareVersionAsInt() >= VersionUtils.translateVersion("1.1.4");
        // A supported firmware opens the call control settings once the call assistant no longer
        // needs a permission grant.
        if (isF4Suport || isF4ProSuport) {
            if (!NativeCallAssistantService.shouldGrantPermission()) {
                return true;
            }
        }

        // Viva Pro with a supported firmware also opens them in modes 0 or 3, whatever the
        // permission state.
        int mode = DeviceProfileUtils.getActiveProfileMode();
        return isF4ProSuport && (mode == 0 || mode == 3);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_settings;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscribe();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // A result of 0 equals PackageManager.PERMISSION_GRANTED, and only the first result is
            // checked.
            if (grantResults[0] == 0) {
                AppLog.d("location access agree!");
            } else {
                AppLog.d("location access no allow!");
            }
        }
    }

    @Override
    public IChargerSettingsPresenter createPresenter() {
        return mPresenter;
    }

    @Override
    public void setFirmwareVersion(String version) {
        mFirmwareVersionText.setText(version);
    }

    @OnClick(R.id.settings_general_item)
    void toGeneralSettingsActivity() {
        startActivity(new Intent(this, GeneralActivity.class));
    }

    @OnClick(R.id.settings_firmware_item)
    void firmwareUpgrade() {
        mPresenter.upgradeDevice();
    }

    @OnClick(R.id.settings_chat_with_roav_item)
    void chatWithRoav() {
        new AskHelpDialog(this).show();
        Tracker.sendEvent("Customer_Dialog_Show_In_Settings_Chat_With_Roav");
    }

    @OnClick(R.id.tv_faq)
    void faqClick() {
        Tracker.sendEvent("Other_Help");
        Intent intent = new Intent(this, FaqWebviewActivity.class);
        intent.putExtra("uri", HttpUrls.getFaqUrl(this));
        startActivity(intent);
    }

    @OnClick(R.id.settings_community_item)
    void communityItemClick() {
        LauncherUtils.launchBrowser(this,
                "https://community.example/?utm_source=push&utm_medium=message&utm_content=roav_app");
    }

    @OnClick(R.id.settings_about_item)
    void toAboutActivity() {
        startActivity(new Intent(this, AboutActivity.class));
        Tracker.sendEvent("Other_About");
    }

    @OnClick(R.id.settings_device_mode)
    void toAudioModeSelectActivity() {
        MultiDeviceUIManager.toSelectModeInSettingsActivity(this);
    }

    @OnClick(R.id.settings_auto_connect_item)
    void autoConnectionItemClick() {
        // Toggling the switch fires setAutoConnect, which stores the new state.
        if (mAutoConnectionSwitch.isChecked()) {
            mAutoConnectionSwitch.setChecked(false);
        } else {
            mAutoConnectionSwitch.setChecked(true);
        }
    }

    @OnClick(R.id.settings_call_control)
    void callControlClick() {
        if (isNeedToShowCalControl()) {
            startActivity(new Intent(this, CallControlSettingActivity.class));
        } else {
            Intent intent = new Intent(this, CommsGuideWebViewActivity.class);
            intent.putExtra("title", getString(R.string.alexa_help_title));
            intent.putExtra("uri", HttpUrls.getCommsLearnMoreUrl());
            startActivity(intent);
        }
    }

    @OnCheckedChanged(R.id.settings_auto_connect_switch)
    void setAutoConnect(boolean isAutoConnect) {
        AppConfig.setAutoConnection(isAutoConnect);
        if (KeepAliveManager.getInstance().isSupportOptimize() && isAutoConnect) {
            aliveFrameLayout.setVisibility(View.VISIBLE);

            String des = getString(R.string.connect_guide);
            guideText.setText(String.format(des, Build.BRAND));
        } else {
            aliveFrameLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_more)
    void toGuideWebActivity() {
        Intent intent = new Intent(this, KeepAliveGuideWebActivity.class);
        String title = getString(R.string.device_auto_connect);
        intent.putExtra("title", title);
        startActivity(intent);
        Tracker.sendEvent("Extra_Keep_Alive_Tip_Click_From_Settings");
    }

    @OnClick(R.id.settings_spotify)
    void enterSpotifyGuide() {
        Intent intent = new Intent(ChargerSettingsActivity.this, BetaZoneActivity.class);
        startActivityForResult(intent, BETA_ZONE_REQUEST_CODE);
    }

    @OnClick({R.id.setting_amazon_account_item})
    void toAccountActivity() {
        Intent intent = new Intent(this, AccountActivity.class);
        startActivityForResult(intent, ACCOUNT_REQUEST_CODE);
    }

    @OnClick(R.id.settings_notification)
    void notificationSettings() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.setting_notifications_text)
                .setPositiveButton(R.string.call_control_dialog_positive_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(R.string.settings_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * Opens the campaign link, and on the first read records it for the build type and marks it
     * read in the stored list.
     */
    private void clickActivityAction(CampaignActivityResponse.CampaignActivityItem item) {

        LauncherUtils.launchBrowser(this, item.getUrl());
        // CI is the default, and QA or PR builds replace it.
        AppReviewNetworkUtils.NETWORK_TYPE type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_CI;


        if (AppConfig.isQA()) {
            type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_QA;
        } else if (AppConfig.isPR()) {
            type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_PR;
        }

        if (!item.getIs_read()) {
            // The campaign record sends the device ID, so it is only sent when READ_PHONE_STATE is
            // already granted, and the read state is updated either way.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "READ_PHONE_STATE is required for campaign");
                AppReviewNetworkUtils.campaognRecord(new CampaignRecordParams("RoavViva",
                        item.getCampaign_name(),
                        0L,
                        DeviceProfileUtils.getActiveProfileHardwareVersion(),
                        true,
                        DeviceProfileUtils.getActiveProfileFirmwareVersion(),
                        "ExternalWebview",
                        DeviceProfileUtils.getActiveProfileSN(),
                        DeviceUtils.getDeviceId(this),
                        type)
                );
            }
            EventBus.getDefault().post(new DismissActivityDialogEvent(item));
            // Only the first item equal to this one is marked read, and the whole list is saved
            // back as JSON.
            for (int i = 0; i < activityItemList.size(); i++) {
                if (activityItemList.get(i).equals(item)) {
                    activityItemList.get(i).setIs_read(true);
                    Gson gson = new Gson();
                    String data = gson.toJson(activityItemList);
                    AppConfig.saveActivityData(data);
                    break;
                }
            }
        }
    }

    @Override
    public void setProDeviceMode(String string) {
        mOutputText.setText(string);
    }

    @OnClick(R.id.settings_switch_device_item)
    void switchDevice() {
        mPresenter.switchDevice();
        Tracker.sendEvent("Settings_SwitchDevice");
    }

    @Override
    public void setAmazionAccountState(String state) {
        amazonAccountStateText.setText(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful account result closes the settings screen.
        if (requestCode == ACCOUNT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        }else if (requestCode == BETA_ZONE_REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                // The joined label is shown only if the Spotify entry is still offered and Spotify
                // is now open.
                if (SpotifyUtils.isShowSpotifyItem(this) && SpotifyUtils.getSpotifyOpenState()){
                    mSpotifyTipView.setText(getText(R.string.joined));
                    mAcceptSpotifyTipView.setVisibility(View.GONE);
                }

            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes presenter data when the user comes back to this screen.
        mPresenter.onVisible();
    }

    @Override
    public void setNeedUpdateFirmware(boolean needUpdate) {

        if (needUpdate) {
            mIvUpdateDeviceRedDot.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's layout space, so the row does not shift.
            mIvUpdateDeviceRedDot.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.iv_help)
    void showHelpPopupWindow() {
        new AskHelpDialog(this).show();
        Tracker.sendEvent("Customer_Dialog_Show_In_Settings_Top");
    }

}
