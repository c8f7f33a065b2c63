package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.nortetia.roav.bluetooth.SPPConnectionStateReceiver;
import com.nortetia.roav.charger.viva.bluetooth.CommandSPPService;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.home.event.UpdateFirmwareVersionEvent;
import com.nortetia.roav.charger.viva.ota.CheckUpdateEvent;
import com.nortetia.roav.charger.viva.util.JudgeCanUseNuanceUtil;
import com.nortetia.roav.charger.viva.util.VersionUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 与设备交互，设备向APP发送软件版本、硬件版本和序列号
 */
public class VersionInfoExchangeInstaller extends CommandSPPCommunicationInstaller {
    /**
     * Records the firmware version, hardware version and serial number reported by the device
     * against the profile of the connected device.
     */
    private static final String TAG = "VersionInfoExchangeInstaller";
    private Context mContext;
    private DeviceProfile mProfile;

    public VersionInfoExchangeInstaller(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void install() {
        super.install();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nortetia.roav.spp.CONNECTION_STATE");
        // Connection broadcasts set mProfile; without them the store methods do nothing.
        mContext.registerReceiver(mSPPConnectionStateReceiver, intentFilter);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        mContext.unregisterReceiver(mSPPConnectionStateReceiver);
    }

    @Override
    protected void onServiceConnected(CommandSPPService service) {
        super.onServiceConnected(service);
        receive(mVersionInfoReceiver);

    }

    @Override
    protected void onServiceDisconnected(CommandSPPService service) {
        super.onServiceDisconnected(service);
        unreceive(mVersionInfoReceiver);
    }

    private CommandStringReceiver mVersionInfoReceiver = new CommandStringReceiver() {
        @Override
        public void onReceive(String command, BluetoothDevice sender) {
            // A version of -1 means the string could not be translated; it is not stored but is
            // still sent in the update check.
            if (command.startsWith("ota:soft-")) {
                String vString = command.replaceFirst("ota:soft-", "").replace("", "");
                int version = VersionUtils.translateVersion(vString);
                if (version != -1) {
                    storeFirmwareVersion(vString);
                }
                // The update check is posted only when the reporting device is the active profile.
                if (mProfile != null && mProfile.equals(DeviceProfileManager.get().getActive())) {
                    EventBus.getDefault().post(new CheckUpdateEvent("tag_connected", version));
                }
            }
            if (command.startsWith("device:sys_info:hv")) {
                // The prefix checked lacks the trailing colon that is removed, so a command
                // without it keeps its full text.
                String hardwareVersion = command.replaceFirst("device:sys_info:hv:", "");
                storeHardwareVersion(hardwareVersion);
            }
            if (command.startsWith("device:sys_info:sn")) {
                String sn = command.replaceFirst("device:sys_info:sn:", "");
                storeSN(sn);
            }
        }
    };

    /**
     * Listens only for connection state of the SPP service with this UUID.
     */
    private SPPConnectionStateReceiver mSPPConnectionStateReceiver = new SPPConnectionStateReceiver("8c850801-0101-10de-8a39-0880200c9a77") {
        @Override
        public void onConnected(BluetoothDevice device) {
            super.onConnected(device);
            mProfile = DeviceProfileManager.get().asProfile(device);
        }
    };

    private void storeSN(String sn) {
        // All store methods do nothing until a device has connected and mProfile is set.
        if (mProfile != null) {
            mProfile.sn = sn;
            DeviceProfileManager.get().update(mProfile);
            // Serial-number check for voice recognition support, run each time the serial number
            // is reported.
            JudgeCanUseNuanceUtil.getInstance().judge(sn, false);
        }
    }

    private void storeFirmwareVersion(String version) {
        if (mProfile != null) {
            mProfile.firmwareVersion = version;
            DeviceProfileManager.get().update(mProfile);
            EventBus.getDefault().post(new UpdateFirmwareVersionEvent());
        }
    }

    private void storeHardwareVersion(String version) {
        if (mProfile != null) {
            mProfile.hardwareVersion = version;
            DeviceProfileManager.get().update(mProfile);
        }
    }
}
