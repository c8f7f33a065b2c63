package com.nortetia.roav.charger.viva.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.List;

/**
 * 设备配置，保存设备连接状态及音频输出模式（{@link #OUTPUT_MODE_AUX}/{@link #OUTPUT_MODE_BLUETOOTH}）等相关数据。
 * <p>
 *     所有{@code DeviceProfile}实现类可通过{@link DeviceProfileFactory}创建。
 * </p>
 * <p>
 *     <strong>{@link #equals(Object)}与{@link #hashCode()}基于其设备名称（Bluetooth）（即{@link #name}）进行比较。</strong>
 * </p>
 */
public abstract class DeviceProfile {
    /**
     * Output-mode codes are stored in the persisted mode field and compared directly by
     * MultiDeviceActionManager and the select-mode screens, so existing values must not be
     * renumbered.
     */
    public static final int OUTPUT_MODE_AUX = 0;                // 通过ROAV智能车充输出。
    public static final int OUTPUT_MODE_BLUETOOTH = 1;          // 通过车载蓝牙系统输出。
    public static final int OUTPUT_MODE_USB = 2;                // 通过ROAV智能车充的USB接口输出。
    public static final int OUTPUT_MODE_FM = 3;                 // 通过FM发射输出
    public static final int OUTPUT_MODE_UNSPECIFIED = -1;       // 未指定。

    // 导航电话通信方式
    public static final int AUDIO_MODE_PHONE_CONNECT_CARCHARGER = 0;        // 通过ROAV-车充连接手机
    public static final int AUDIO_MODE_PHONE_CONNECT_CARKIT = 1;            // 通过ROAV-车充连接车载蓝牙连接车载系统
    public static final int AUDIO_MODE_PHONE_CONNECT_UNSPECIFIED = -1;      // 未指定。

    /**
     * Possible values for audioDecoder; the field itself is not validated against them here.
     */
    public static final String BL_AUDIO_DECODER_OPUS = "audio.decoder.opus";
    public static final String BL_AUDIO_DECODER_ADPCM = "audio.decoder.adpcm";

    /**
     * Final because equals() keys on it and DeviceProfileManager caches profiles by this name;
     * renaming a device yields a different profile.
     */
    public final String name;                           // 设备名称（Bluetooth）。
    public final DeviceType type;                       // 设备类型。
    public String address;                              // 地址（Bluetooth）。
    public String sn;                                   // 硬件SN.
    public String hardwareVersion;                      // 硬件版本.
    public boolean needUpdateFirmware;                  // 是否需要固件升级。
    /**
     * Starts unspecified (-1) until a mode is chosen or migrated; DeviceProfileUtils reports the
     * same -1 when there is no active profile.
     */
    public int mode = OUTPUT_MODE_UNSPECIFIED;          // 音频输出模式。
    public String firmwareVersion;                      // 固件版本。
    public String audioDecoder;

    abstract public List<Language> getSupportedLanguages();
    abstract public boolean isSupportDeviceAutoConnection();
    abstract public boolean isSupportOpusAudioDecoder();
    abstract public boolean isSupportCloudBasedWakeVerify();

    /**
     * 获取导航电话通信方式，如 {@link #AUDIO_MODE_PHONE_CONNECT_CARCHARGER}。
     */
    abstract public int getAudioMode();

    /**
     * Invoked by DeviceProfileFactory right after construction (deserialize), by
     * DeviceProfileManager.update (serialize) and by DeviceProfileManager.delete (delete).
     */
    abstract protected void serialize();
    abstract protected void deserialize();
    abstract protected void delete();

    /**
     * 设备实例化。
     * @param type 设备类型，应为子类定义的设备类型，如 {@link DeviceType#VIVA}。
     *
     * @see DeviceType
     */
    DeviceProfile(@NonNull String name, @NonNull DeviceType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * 获取当前配置已配对的备案设备。
     */
    @Nullable
    public BluetoothDevice getDevice(Context context) {
        // Without the Bluetooth connect permission the bonded list cannot be read, so no device is
        // reported.
        if (!CheckPermission.checkBlueConnectPermission()) {
            return null;
        }
        List<BluetoothDevice> bDevices = BTManager.getInstance(context).getBondedDeviceByName(name);
        // Several bonded devices can share one name, so only the one whose address matches is
        // returned; a profile with a null address never matches and yields null.
        if (!CollectionUtils.isEmpty(bDevices)) {
            for (BluetoothDevice d : bDevices) {
                // 兼容旧版本没有address的信息。
                if (address != null && address.equals(d.getAddress())) {
                    return d;
                }
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only the name, while hashCode also mixes in type; this stays consistent
        // because type is derived from the name by DeviceType.parse.
        return obj == this || obj != null && obj instanceof DeviceProfile && name.equals(((DeviceProfile) obj).name);
    }

    @Override
    public int hashCode() {
        // Example: for a given name, the result is 31 times the name hash plus the enum hash; both
        // fields are final, so the hash never changes once the profile sits in a HashSet.
        return 31 * name.hashCode() + type.hashCode();
    }

    @Override
    public String toString() {
        return "DeviceProfile{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", address='" + address + '\'' +
                ", sn='" + sn + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", needUpdateFirmware=" + needUpdateFirmware +
                ", mode=" + mode +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", audioDecoder='" + audioDecoder + '\'' +
                '}';
    }
}
