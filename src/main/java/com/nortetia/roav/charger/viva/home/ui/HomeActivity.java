package com.nortetia.roav.charger.viva.home.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.account.AccountUtils;
import com.nortetia.roav.charger.viva.account.login.LoginActivity;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.base.dialog.DialogState;
import com.nortetia.roav.charger.viva.base.dialog.SequenceDialog;
import com.nortetia.roav.charger.viva.base.dialog.SequenceDialogManager;
import com.nortetia.roav.charger.viva.bluetooth.BTUtils;
import com.nortetia.roav.charger.viva.bluetooth.BondDeviceEvent;
import com.nortetia.roav.charger.viva.call.model.DoNotHaveCallPhonePermissionEvent;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.device.MultiDeviceUIManager;
import com.nortetia.roav.charger.viva.home.dialog.AppReviewDialog;
import com.nortetia.roav.charger.viva.home.dialog.CampaignDialog;
import com.nortetia.roav.charger.viva.home.dialog.NoDeviceDialog;
import com.nortetia.roav.charger.viva.home.dialog.SpotifBateZoneSeqDialog;
import com.nortetia.roav.charger.viva.home.dialog.UpdateDialog;
import com.nortetia.roav.charger.viva.home.dialog.UpdateForceDialog;
import com.nortetia.roav.charger.viva.home.dialog.UpdateSuggestDialog;
import com.nortetia.roav.charger.viva.home.event.AddNewDeviceEvent;
import com.nortetia.roav.charger.viva.home.event.NoBoundEvent;
import com.nortetia.roav.charger.viva.home.event.SkinChangeEvent;
import com.nortetia.roav.charger.viva.interaction.event.AppExitEvent;
import com.nortetia.roav.charger.viva.interaction.event.LoginEvent;
import com.nortetia.roav.charger.viva.interaction.event.ResumeCallUIEvent;
import com.nortetia.roav.charger.viva.ota.CheckUpdateResponseEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerScanActivity;
import com.nortetia.roav.charger.viva.ui.presettings.AccessPermissionActivity;
import com.nortetia.roav.charger.viva.ui.presettings.AlexaAppConfigActivity;
import com.nortetia.roav.charger.viva.ui.presettings.CommsInstructionGuideActivity;
import com.nortetia.roav.charger.viva.ui.presettings.FirmwareUpdateActivity;
import com.nortetia.roav.charger.viva.ui.presettings.MicrophonePermissionActivity;
import com.nortetia.roav.charger.viva.ui.presettings.VoiceAuthorizeActivity;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;
import com.nortetia.roav.charger.viva.ui.voice.VoiceFragment;
import com.nortetia.roav.charger.viva.util.JudgeCanUseNuanceUtil;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.ui.UIKit;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen that switches between the voice and no-device fragments and queues startup dialogs
 * through a SequenceDialogManager, where a lower priority number ranks first.
 */
public class HomeActivity extends BaseRoavVivaActivity {

    private static final String DIALOG_ID_APP_REVIEW = "AppReview";
    private static final String DIALOG_ID_CAMPAIGN = "Campaign";

    private static final String DIALOG_ID_CONNECTED_UPDATE = "ConnectedUpdate";
    private static final String DIALOG_ID_CONNECTED_UPDATE_FORCE = "ConnectedUpdateForce";
    private static final String DIALOG_ID_CONNECTED_UPDATE_SUGGEST = "ConnectedUpdateSuggest";
    private static final String DIALOG_ID_NO_DEVICE = "No_Device";
    private static final String DIALOG_ID_SPOTIFY_BETA = "SpotifyBetaZone";
    public static final String EXTRA_SHOULE_TRANSLATION = "should_translation_view";

    private static final int NOFOUND_FRAGMENT = 1;

    /**
     * Priority values order the queued dialogs: the no-device dialog is 0 and the campaign is 6,
     * with the update dialogs in between.
     */
    private static final int PRIORITY_APP_REVIEW = 5;
    private static final int PRIORITY_CAMPAIGN = 6;
    private static final int PRIORITY_CONNECTED_UPDATE = 3;
    private static final int PRIORITY_CONNECTED_UPDATE_FORCE = 1;
    private static final int PRIORITY_CONNECTED_UPDATE_SUGGEST = 2;
    private static final int PRIORITY_NO_DEVICE = 0;
    private static final int PRIORITY_SPOTIFY_BATEZONE = 4;

    private CampaignDialog mCampaignDialog;

    private boolean isStateViewShouldTranslation = false;

    /**
     * -1 matches neither fragment constant, so the first switchFragments call always runs.
     */
    private int currentPosition = -1;

    private SequenceDialogManager mDialogManager;
    private CopyOnWriteArrayList<String> mDialogIDs = new CopyOnWriteArrayList<>();
    private NoDeviceDialog mNoDeviceDialog;
    private Fragment noDeviceFragment;
    private VoiceFragment voiceFragment;

    @BindView(R.id.home_title)
    View mHomeTitle;

    private static final int REQUEST_CODE_LOGIN = 0x01;
    private static final int REQUEST_ENABLE_BT = 0x02;
    private static final int VOICE_FRAGMENT = 0;
    private static final int REQUEST_CODE_REQUEST_SYSTEM_ALERT_WINDOW_PERMISSION = 0x03;

    @Override
    protected int getLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogManager = new SequenceDialogManager(this);
        // When any dialog other than the no-device one goes from shown to dismissed, every dialog
        // still tracked in mDialogIDs is dismissed as well, so only one dialog from a queued batch
        // is ever seen.
        mDialogManager.registerOnStateChangedListener((id, oldState, newState) -> {
            if (DialogState.SHOWN == oldState && DialogState.DISMISSED == newState) {

                if (!DIALOG_ID_NO_DEVICE.equals(id)) {
                    clearAllDialog();
                }
            }
        });

        mNoDeviceDialog = new NoDeviceDialog(PRIORITY_NO_DEVICE, true);

        // initLayout runs before the login check, so a fragment is already in place even when the
        // login screen is opened right away.
        initLayout();
        judgeCanUseNuance();

        // The login result comes back in onActivityResult, and the rest of setup below is skipped
        // for this launch.
        if (!AccountUtils.isLogin(this)) {
            login();
            return;
        }
        AccountUtils.autoLogin(this);

        // The onboarding-page checks below only apply after a crash reopen. The first page whose
        // "has_run" flag is unset is opened and onCreate stops there.
        boolean hasCrashReopen = AppConfig.getAppSPHelper().getBoolean("is_has_crash_reopen", false);

        if (!AppConfig.getAppSPHelper().getBoolean("access_page_has_run", false) && hasCrashReopen
                && Build.VERSION.SDK_INT >= 23) {
            startActivity(new Intent(this, AccessPermissionActivity.class));
            return;
        }
        if (!AppConfig.getAppSPHelper().getBoolean("scan_page_has_run", false) && hasCrashReopen) {
            startActivity(new Intent(this, ChargerScanActivity.class));
            return;
        }
        if (!AppConfig.getAppSPHelper().getBoolean("mode_select_has_run", false) && hasCrashReopen) {
            MultiDeviceUIManager.toSelectModeInScanActivity(this);
            return;
        }
        if (!AppConfig.getAppSPHelper().getBoolean("amazon_authorize_has_run", false) && hasCrashReopen) {
            startActivity(new Intent(this, VoiceAuthorizeActivity.class));
            return;
        }
        // currentPosition is set by initLayout above, so these guide pages only show when the
        // voice fragment was chosen. The repeated position checks inside this block always hold.
        if (!AppConfig.getAppSPHelper().getBoolean("not_show_comms_guide") && currentPosition == VOICE_FRAGMENT) {
            if (!AppConfig.getAppSPHelper().getBoolean("comms_guide_microphonePermission_activity_has_run", false) && currentPosition == VOICE_FRAGMENT) {
                startActivity(new Intent(this, MicrophonePermissionActivity.class));
                return;
            }
            if (!AppConfig.getAppSPHelper().getBoolean("comms_guide_alexaAppConfig_activity_has_run", false) && currentPosition == VOICE_FRAGMENT) {
                startActivity(new Intent(this, AlexaAppConfigActivity.class));
                return;
            }
            if (!AppConfig.getAppSPHelper().getBoolean("comms_guide_commsInstructionGuide_activity_has_run", false) && currentPosition == VOICE_FRAGMENT) {
                startActivity(new Intent(this, CommsInstructionGuideActivity.class));
                return;
            }
            if (!AppConfig.getAppSPHelper().getBoolean("comms_guide_firmwareUpdate_activity_has_run", false) && currentPosition == VOICE_FRAGMENT) {
                startActivity(new Intent(this, FirmwareUpdateActivity.class));
                return;
            }
        }
        checkIsHaveSystemAlertWindowPermission();
        tryConnectDevice();

        EventBus.getDefault().post(new ResumeCallUIEvent());
    }

    /**
     * The empty string and true are passed through as they stand; their meaning lies in
     * JudgeCanUseNuanceUtil.
     */
    private void judgeCanUseNuance() {
        JudgeCanUseNuanceUtil.getInstance().judge("", true);
    }

    /**
     * These three dialogs are added each time the voice fragment is switched in. Their IDs are
     * recorded so that clearAllDialog can dismiss them.
     */
    private void tryToShowDialog() {

        AppLog.i("tryToShowDialog");
        addDialog(DIALOG_ID_SPOTIFY_BETA, new SpotifBateZoneSeqDialog(PRIORITY_SPOTIFY_BATEZONE));

        addDialog(DIALOG_ID_APP_REVIEW, new AppReviewDialog(PRIORITY_APP_REVIEW));

        mCampaignDialog = new CampaignDialog(PRIORITY_CAMPAIGN);
        addDialog(DIALOG_ID_CAMPAIGN, mCampaignDialog);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        EventBus.getDefault().post(new SkinChangeEvent());
        setStatusBarColorBySkinMode(R.color.app_status_bar_bg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mCampaignDialog != null) {
            mCampaignDialog.onResumeAcitivty();
        }
        // The fragment is re-synced on every start. With Bluetooth off and setup finished, the
        // voice fragment is shown instead of the no-device one.
        if (BTManager.getInstance(this).isBTEnable()) {
            if (DeviceProfileUtils.getActiveDeviceIfEnabled() == null) {
                BTLog.e(TAG + ":onResume:targetDevice==null");
                nofoundDevice();
            } else {
                foundDevice();
            }
        } else {
            if (SPHelper.get(this, "f4-app").getBoolean("init_finish") && currentPosition == NOFOUND_FRAGMENT) {
                switchFragments(VOICE_FRAGMENT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling login closes the home screen, since nothing else can be shown without an
        // account.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                tryConnectDevice();
            } else {
                finish();
            }
        }
    }

    /**
     * 在线客服
     */
    @OnClick(R.id.iv_customer)
    void showCustomerDialog() {
        new AskHelpDialog(this).show();
        Tracker.sendEvent("Customer_Dialog_Show_In_Home");
    }

    /**
     * The debug loader is looked up by reflection and invoked as a static go(Context). Any failure
     * is swallowed, so the long press is always consumed.
     */
    @OnLongClick(R.id.home_title)
    public boolean openDebugTools() {
        try {
            Class<?> clazz = Class.forName("com.nortetia.roav.charger.viva.debug.DebugLoader");
            Method methodGo = clazz.getDeclaredMethod("go", Context.class);
            methodGo.invoke(null, this);
        } catch (Exception ex) {
            /** ignored when the debug loader is not available **/
        }
        return true;
    }

    public void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * "init_finish" marks that a device was set up at least once. Without it the user is sent to
     * scanning.
     */
    private void tryConnectDevice() {
        if (SPHelper.get(this, "f4-app").getBoolean("init_finish")) {
            connectDevice();
        } else {
            startActivity(new Intent(this, ChargerScanActivity.class));
        }
    }


    /**
     * This only asks to turn Bluetooth on. Nothing is done when Bluetooth is already on, or when
     * the connect permission is missing.
     */
    private void connectDevice() {
        BTManager btManager = BTManager.getInstance(this);
        if (!btManager.isBTEnable()) {
            if (!CheckPermission.checkBlueConnectPermission()) {
                return;
            }
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new AppExitEvent());
    }

    private void initLayout() {
        //没有成功连接一次设备
        boolean isConnSuccessOnce = SPHelper.get(this, "f4-app").getBoolean("init_finish");
        if (!isConnSuccessOnce) {
            switchFragments(NOFOUND_FRAGMENT);
        } else {
            switchFragments(VOICE_FRAGMENT);
        }
    }

    /**
     * Fragments are created lazily and then hidden and shown rather than replaced, so their state
     * is kept. Choosing the same position again does nothing.
     */
    private void switchFragments(int position) {
        if (currentPosition == position) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (position) {
            case VOICE_FRAGMENT:
                tryToShowDialog();

                if (voiceFragment == null) {
                    voiceFragment = new VoiceFragment();
                    Bundle args = new Bundle();
                    args.putBoolean(EXTRA_SHOULE_TRANSLATION, isStateViewShouldTranslation);
                    voiceFragment.setArguments(args);
                    transaction.add(R.id.home_content_frame, voiceFragment);
                }
                // voiceFragment is always non-null at this point. The view-stop flag tells it
                // whether it is the fragment being shown.
                if (voiceFragment != null) {
                    voiceFragment.setViewStop(false);
                }
                transaction.show(voiceFragment);
                break;
            case NOFOUND_FRAGMENT:
                if (noDeviceFragment == null) {
                    noDeviceFragment = new NoDeviceFragment();
                    transaction.add(R.id.home_content_frame, noDeviceFragment);
                }
                if (voiceFragment != null) {
                    voiceFragment.setViewStop(true);
                }
                transaction.show(noDeviceFragment);
                break;
            default:
                return;
        }
        currentPosition = position;
        // State loss is allowed because this can run from onStart or event callbacks after state
        // has been saved, and onSaveInstanceState saves nothing anyway.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有Fragment设为hide
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (voiceFragment != null) {
            transaction.hide(voiceFragment);
        }
        if (noDeviceFragment != null) {
            transaction.hide(noDeviceFragment);
        }
    }


    @Override
    public void onBackPressed() {
        //执行屏幕上HOME按键
        moveTaskToBack(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLogininActivity(LoginEvent loginEvent) {
        login();
    }


    /**
     * No thread mode is given, so this runs on the posting thread.
     */
    @Subscribe
    public void addNewDevice(AddNewDeviceEvent loginEvent) {
        Intent scanIntent = new Intent(this, ChargerScanActivity.class);
        scanIntent.putExtra("from_tag", loginEvent.isFromSettings);
        startActivity(scanIntent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBondDevice(BondDeviceEvent event) {
        DeviceProfile activeDevice = DeviceProfileManager.get().getActive();
        String acviteAddress = activeDevice != null ? activeDevice.address : null;
        // Only bond changes for the active device's address matter. With no active device the
        // address is null and nothing happens.
        boolean isActive = event.getBluetoothDevice().getAddress().equals(acviteAddress);
        if (isActive) {
            if (event.isbond()) {
                foundDevice();
            } else {
                nofoundDevice();
            }
        }
    }

    private void foundDevice() {
        mDialogManager.remove(DIALOG_ID_NO_DEVICE);
        BTUtils.setIsFoundDevice(true);
        switchFragments(VOICE_FRAGMENT);
    }

    /**
     * The no-device dialog is shown only once per init flag, because removeInit clears that flag.
     * Any older copy is removed first so the dialog is not queued twice.
     */
    private void nofoundDevice() {
        //当前是显示没有设备的状态
        if (BTUtils.isInitFinish()) {
            if (UIKit.isDead(this)) {
                BTLog.e("HomeActivity isDead,return showAlexDialog");
            } else {
                EventBus.getDefault().post(new NoBoundEvent());
                mDialogManager.remove(DIALOG_ID_NO_DEVICE);
                // false keeps this ID out of mDialogIDs, so clearAllDialog never dismisses the
                // no-device dialog.
                addDialog(DIALOG_ID_NO_DEVICE, mNoDeviceDialog, false);// add+notify
                mDialogManager.notifyState(DIALOG_ID_NO_DEVICE, DialogState.READY);
                BTUtils.removeInit();
            }
        }
        BTUtils.setIsFoundDevice(false);
        switchFragments(NOFOUND_FRAGMENT);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkUpdateForResult(CheckUpdateResponseEvent responseEvent) {
        if (null == responseEvent) {
            return;
        }

        if ("tag_connected".equals(responseEvent.mTag)) {

            // Update dialogs are dropped while the no-device fragment is showing.
            if (currentPosition != VOICE_FRAGMENT) {
                AppLog.e("currentPosition != VOICE_FRAGMENT ,don't show update dialog");
                return;
            }

            UpdateForceDialog mUpdateForceDialog = new UpdateForceDialog(PRIORITY_CONNECTED_UPDATE_FORCE);
            addDialog(DIALOG_ID_CONNECTED_UPDATE_FORCE, mUpdateForceDialog);

            UpdateSuggestDialog mUpdateSuggestDialog = new UpdateSuggestDialog(PRIORITY_CONNECTED_UPDATE_SUGGEST);
            addDialog(DIALOG_ID_CONNECTED_UPDATE_SUGGEST, mUpdateSuggestDialog);

            UpdateDialog mUpdateDialog = new UpdateDialog(PRIORITY_CONNECTED_UPDATE);
            addDialog(DIALOG_ID_CONNECTED_UPDATE, mUpdateDialog);

            //check version result data to dialog
            mUpdateForceDialog.setDate(responseEvent.getUpdateDataResponse());
            // Data is set after the dialogs are added; all three get the same response.
            mUpdateSuggestDialog.setDate(responseEvent.getUpdateDataResponse());
            mUpdateDialog.setDate(responseEvent.getUpdateDataResponse());
        }
    }

    private boolean addDialog(String id, SequenceDialog sequenceDialog) {

        return addDialog(id, sequenceDialog, true);
    }

    /**
     * isAddID controls whether clearAllDialog can dismiss this dialog later. IDs are kept unique
     * in the list.
     */
    private boolean addDialog(String id, SequenceDialog sequenceDialog, boolean isAddID) {

        if (mDialogManager == null) {
            return false;
        }
        if (isAddID && !mDialogIDs.contains(id)) {
            mDialogIDs.add(id);
        }
        mDialogManager.add(id, sequenceDialog);
        return true;
    }

    private void clearAllDialog() {

        AppLog.i("clearAllDialog");
        if (mDialogManager == null) {
            return;
        }
        for (String string : mDialogIDs) {
            mDialogManager.notifyState(string, DialogState.DISMISSED);
        }
    }

    /**
     * 检查是否拥有悬浮窗权限
     */
    private void checkIsHaveSystemAlertWindowPermission() {
        // The overlay prompt is shown at most once, on API levels above P. The flag is stored even
        // when the permission is already granted.
        boolean isChecked = AppConfig.getAppSPHelper().getBoolean("key_is_check_have_system_alert_window_permission");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !isChecked) {
            if (!Settings.canDrawOverlays(this)) {
                showRequestSystemAlertWindowPermissionDialog();
            }
            AppConfig.getAppSPHelper().putBoolean("key_is_check_have_system_alert_window_permission", true).commit();
        }
    }

    private void showRequestSystemAlertWindowPermissionDialog() {

        new AlertDialog.Builder(this)
                .setTitle(R.string.display_over_other_apps_permission_title) //设置对话框标题
                .setMessage(R.string.display_over_other_apps_permission_content) //设置显示的内容
                .setNegativeButton(R.string.later, null)
                .setPositiveButton(R.string.call_control_dialog_positive_text, (dialog, which) -> {

                    //开启悬浮窗权限
                    requestSystemAlertWindowPermission();
                }).create().show();
    }

    /**
     * 开启悬浮窗权限
     */
    private void requestSystemAlertWindowPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_REQUEST_SYSTEM_ALERT_WINDOW_PERMISSION);
        }
    }

    /**
     * Asks the user to grant the call phone permission manually in the system settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDoNotHaveCallPhonePermission(DoNotHaveCallPhonePermissionEvent event) {

        // The dialog is attached to the top activity if there is one, otherwise to this one.
        Activity topActivity = VivaApplication.getActivity();
        if (topActivity == null) {
            topActivity = this;
        }

        new AlertDialog.Builder(topActivity)
                .setPositiveButton(R.string.update_device_setting_alert_positive, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.update_device_setting_alert_negative, (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .setMessage(R.string.update_device_setting_alert_content)
                .create()
                .show();
    }

    /**
     * super is not called, so no instance state, fragments included, is saved. This is why the
     * fragment transactions allow state loss.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        /** instance state is not saved **/
    }
}
