package com.nortetia.roav.charger.viva.device;

import android.text.TextUtils;

import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.charger.viva.util.VersionUtils;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.List;

/**
 * Profile for the original Viva device; feature support is gated on the stored firmware version
 * string.
 */
public final class VivaDeviceProfile extends DeviceProfile {

    VivaDeviceProfile(String address, DeviceType type) {
        super(address, type);
    }

    @Override
    protected void serialize() {
        // Each profile has its own preference file keyed by name, so keys here never collide
        // between devices.
        SPHelper sp = SPHelper.get(VivaApplication.getInstance(), name);
        sp.putString("remote_device_address", address);
        sp.putString("F4_SN", sn);
        sp.putString("firmware_version", firmwareVersion);
        sp.putString("hardware_version", hardwareVersion);
        sp.putBoolean("need_update_firmware", needUpdateFirmware);
        sp.putString("bl_audio_decoder", audioDecoder);
        sp.putInt("audio_output_mode", mode);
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
        audioDecoder = sp.getString("bl_audio_decoder");
        // A profile saved without a mode reads back as 1, the same fixed mode getAudioMode
        // reports.
        mode = sp.getInt("audio_output_mode", 1);
    }

    @Override
    protected void delete() {
        SPHelper.get(VivaApplication.getInstance(), name).clear().commit();
    }

    @Override
    public boolean isSupportDeviceAutoConnection() {
        return isAfterFirmwareVersion(VivaVersions.VERSION_324);
    }

    @Override
    public boolean isSupportCloudBasedWakeVerify() {
        return isAfterFirmwareVersion(VivaVersions.VERSION_324);
    }

    @Override
    public boolean isSupportOpusAudioDecoder() {
        // Opus support depends only on the decoder string last stored, never on the firmware
        // version.
        return "audio.decoder.opus".equals(audioDecoder);
    }

    @Override
    public List<Language> getSupportedLanguages() {
        return Language.available();
    }

    @Override
    public int getAudioMode() {
        return 1;
    }

    /**
     * True when the firmware is at or past the given version; empty or unparsable versions count
     * as older.
     */
    private boolean isAfterFirmwareVersion(String version) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(firmwareVersion)) {
            return false;
        }
        int standard = VersionUtils.translateVersion(version);
        int current = VersionUtils.translateVersion(firmwareVersion);

        // Either side translating to -1 means unparsable, so the check fails closed rather than
        // comparing against -1.
        return standard != -1 && current != -1 && current >= standard;
    }
}
