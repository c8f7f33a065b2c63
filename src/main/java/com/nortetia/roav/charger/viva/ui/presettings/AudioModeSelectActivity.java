package com.nortetia.roav.charger.viva.ui.presettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.utils.adapter.BaseArrayHolderAdapter;

/**
 * Chooses how the car stereo plays sound from the charger (the output modes of
 * {@link DeviceProfile}), stores it in the active profile, tells a connected charger, and opens
 * the pair page of that mode. Extras: {@link #EXTRA_SELECT_MODE} the mode to mark as chosen, and
 * {@link #EXTRA_IS_INITIALIZE} false when opened from settings or home; without it the page is a
 * step of the first setup and hands that on to the pair page.
 */
public class AudioModeSelectActivity extends BaseRoavVivaActivity {
    public static final String EXTRA_SELECT_MODE = "EXTRA_SELECT_MODE";
    public static final String EXTRA_IS_INITIALIZE = "EXTRA_IS_INITIALIZE";

    private int mSelectMode;
    private boolean isInitialize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_output);
        isInitialize = getIntent().getBooleanExtra(EXTRA_IS_INITIALIZE, true);
        mSelectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, DeviceProfile.OUTPUT_MODE_UNSPECIFIED);
        ((TextView) findViewById(R.id.tv_list_tip)).setText(R.string.mode_select_tip);

        ListView modeList = findViewById(R.id.lv_choices);
        modeList.setAdapter(new BaseArrayHolderAdapter<Integer>(this, getModes()) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_simple_text;
            }

            @Override
            protected void bindDataToView(View convertView, Integer mode, int position) {
                ((TextView) findView(convertView, R.id.item_text)).setText(getModeName(mode));
                ((ImageView) findView(convertView, R.id.item_select_icon))
                        .setVisibility(mode == mSelectMode ? View.VISIBLE : View.INVISIBLE);
            }
        });
        modeList.setOnItemClickListener((parent, view, position, id) ->
                selectMode((Integer) parent.getItemAtPosition(position)));
    }

    /**
     * The modes the charger offers, in list order.
     */
    protected Integer[] getModes() {
        return new Integer[]{DeviceProfile.OUTPUT_MODE_AUX, DeviceProfile.OUTPUT_MODE_BLUETOOTH,
                DeviceProfile.OUTPUT_MODE_USB};
    }

    protected int getModeName(int mode) {
        switch (mode) {
            case DeviceProfile.OUTPUT_MODE_AUX:
                return R.string.mode_name_aux;
            case DeviceProfile.OUTPUT_MODE_BLUETOOTH:
                return R.string.mode_name_bluetooth;
            case DeviceProfile.OUTPUT_MODE_USB:
                return R.string.mode_name_usb;
            case DeviceProfile.OUTPUT_MODE_FM:
                return R.string.mode_name_fm;
            default:
                return R.string.mode_name_unspecified;
        }
    }

    private void selectMode(int mode) {
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        if (profile == null) {
            finish();
            return;
        }
        profile.mode = mode;
        DeviceProfileManager.get().update(profile);
        AppConfig.getAppSPHelper().putBoolean("mode_select_has_run", true).commit();
        sendModeToCharger(profile);
        trackMode(mode);

        Intent intent = new Intent(this, getPairActivity(mode));
        intent.putExtra(EXTRA_IS_INITIALIZE, isInitialize);
        startActivity(intent);
        finish();
    }

    /**
     * The charger learns the mode when it connects; a connected one is told at once, in the same
     * commands.
     */
    private void sendModeToCharger(DeviceProfile profile) {
        if (!ChargerConnectionManager.getInstance().isConnected()) {
            return;
        }
        CommandSppManager commandSppManager = CommandSppManager.getInstance();
        if (profile.getAudioMode() == DeviceProfile.AUDIO_MODE_PHONE_CONNECT_CARCHARGER) {
            if (DeviceProfileUtils.getCallControlDevice() == 1) {
                commandSppManager.sendString("hfp:disable");
            }
            commandSppManager.sendString("device:nocarkit");
            if (profile.mode == DeviceProfile.OUTPUT_MODE_FM) {
                commandSppManager.sendString("device:mode:fm");
            } else if (profile.mode == DeviceProfile.OUTPUT_MODE_AUX) {
                commandSppManager.sendString("device:mode:aux");
            }
        } else {
            commandSppManager.sendString("device:carkit");
        }
    }

    private void trackMode(int mode) {
        switch (mode) {
            case DeviceProfile.OUTPUT_MODE_AUX:
                Tracker.sendEvent(isInitialize ? "Get_Started_CarConnection_AUXIN" : "Settings_AUXMode");
                break;
            case DeviceProfile.OUTPUT_MODE_BLUETOOTH:
                Tracker.sendEvent(isInitialize ? "Get_Started_CarConnection_Bluetooth" : "Settings_BTMode");
                break;
            case DeviceProfile.OUTPUT_MODE_USB:
                Tracker.sendEvent(isInitialize ? "Get_Started_CarConnection_USB" : "Settings_USBMode");
                break;
        }
    }

    private Class<?> getPairActivity(int mode) {
        switch (mode) {
            case DeviceProfile.OUTPUT_MODE_AUX:
                return AuxPairActivity.class;
            case DeviceProfile.OUTPUT_MODE_USB:
                return UsbPairActivity.class;
            case DeviceProfile.OUTPUT_MODE_FM:
                return FMPairActivity.class;
            default:
                return BluetoothPairActivity.class;
        }
    }

    @Override
    public void onBackPressed() {
        if (isInitialize) {
            Tracker.sendEvent("Get_Started_CarConnection_BACK");
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_list_page;
    }
}
