package com.nortetia.roav.charger.viva.device;

import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.utils.storage.SPHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * Profile for the Pro device; every optional feature is reported as supported regardless of
 * firmware.
 */
public final class VivaProDeviceProfile extends DeviceProfile {

    public static final int CALL_CONTROL_NO_SELELCT = -1;
    public static final int CALL_CONTROL_CAR = 1;
    public static final int CALL_CONTROL_VIVA = 2;

    /**
     * Holds one of the CALL_CONTROL_* values; NO_SELELCT means the user has not chosen yet.
     */
    @CONTROL_DEVICES
    public int callControlDevice = CALL_CONTROL_NO_SELELCT;

    /**
     * Marker annotation only; it carries no values and the compiler does not check the range.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CONTROL_DEVICES {
    }

    VivaProDeviceProfile(String address, DeviceType type) {
        super(address, type);
    }

    @Override
    protected void serialize() {
        SPHelper sp = SPHelper.get(VivaApplication.getInstance(), name);
        sp.putString("remote_device_address", address);
        sp.putString("F4_SN", sn);
        sp.putString("firmware_version", firmwareVersion);
        sp.putString("hardware_version", hardwareVersion);
        sp.putBoolean("need_update_firmware", needUpdateFirmware);
        sp.putInt("audio_output_mode", mode);
        // Unlike the Viva profile, no audio decoder is stored here because Opus support is fixed
        // to true.
        sp.putInt("call_control_device", callControlDevice);
        sp.commit();
    }

    @Override
    protected void deserialize() {
        SPHelper sp = SPHelper.get(VivaApplication.getInstance(), name);
        address = sp.getString("remote_device_address");
        sn = sp.getString("F4_SN");
        hardwareVersion = sp.getString("hardware_version");
        firmwareVersion = sp.getString("firmware_version");
        needUpdateFirmware = sp.getBoolean("need_update_firmware");
        // Default -1 marks a missing mode, which getAudioMode passes through as unknown.
        mode = sp.getInt("audio_output_mode", -1);
        callControlDevice = sp.getInt("call_control_device", CALL_CONTROL_NO_SELELCT);
    }

    @Override
    protected void delete() {
        SPHelper.get(VivaApplication.getInstance(), name).clear().commit();
    }

    @Override
    public int getAudioMode() {
        // modes 3 and 0 map to 0, an unknown mode stays -1, everything else maps to 1
        switch (mode) {
            case 3:
            case 0:
                return 0;
            case -1:
                return -1;
            default:
                return 1;
        }
    }

    @Override
    public List<Language> getSupportedLanguages() {
        return Language.available();
    }

    @Override
    public boolean isSupportCloudBasedWakeVerify() {
        return true;
    }

    @Override
    public boolean isSupportDeviceAutoConnection() {
        return true;
    }

    @Override
    public boolean isSupportOpusAudioDecoder() {
        return true;
    }

}
