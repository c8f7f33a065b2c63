package com.nortetia.roav.charger.viva.device;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备配置管理类。
 */
public final class DeviceProfileManager {
    public static DeviceProfileManager get() {
        return DeviceProfileManager.Holder.INSTANCE;
    }

    private static final class Holder {
        private static final DeviceProfileManager INSTANCE = new DeviceProfileManager();
    }

    // 记录已创建的配置项。
    private Map<String, DeviceProfile> mProfiles = new HashMap<>();
    // 记录当前激活的配置项，如果有。
    private DeviceProfile mActiveProfile;

    private DeviceProfileManager() {

    }

    /**
     * 将指定设备转换为备案配置项。
     * @param device 指定设备。
     */
    @Nullable
    public synchronized DeviceProfile asProfile(@NonNull BluetoothDevice device) {
        if (!CheckPermission.checkBlueConnectPermission()) {
            return null;
        }
        String name = device.getName();
        // A bonded device may report no name; then it can only be matched by address against
        // profiles already on file, and no new profile is created.
        if (name == null) {
            // 设备名称为空时，按地址在已备案的配置中查找。
            Set<DeviceProfile> all = getAllInternal();
            if (!CollectionUtils.isEmpty(all)) {
                for (DeviceProfile p : all) {
                    if (p.address != null && p.address.equals(device.getAddress())) {
                        return p;
                    }
                }
            }
            return null;
        }
        return createProfile(name);
    }

    /**
     * 创建指定设备名称的配置项。
     * @param name 指定设备名称。
     * @return 对应的配置，如果为{@code null}，表示该设备名称非本App所支持管理的设备。
     */
    @Nullable
    public synchronized DeviceProfile asProfile(@NonNull String name) {
        return createProfile(name);
    }

    /**
     * 标记指定设备为激活，如果{@link #asProfile(BluetoothDevice)}返回{@code null}，则本方法返回{@code null}。
     */
    @Nullable
    public synchronized DeviceProfile active(@NonNull BluetoothDevice device) {
        DeviceProfile p = asProfile(device);
        return p == null ? null : active(p);
    }

    /**
     * 激活指定的设备配置项。
     */
    @Nullable
    public synchronized DeviceProfile active(@NonNull String name) {
        // Unlike findProfile, createProfile also records the name in the persisted list of known
        // devices.
        DeviceProfile p = createProfile(name);
        if (p != null) {
            setActive(p);
        }
        return p;
    }

    /**
     * 激活指定的设备配置项。
     */
    @NonNull
    public synchronized DeviceProfile active(@NonNull DeviceProfile profile) {
        setActive(profile);
        return profile;
    }

    /**
     * 删除指定的配置项。
     */
    public synchronized void delete(@NonNull DeviceProfile profile) {
        // The persisted name list is cleared first, then the profile's own data, then the cache,
        // so a later lookup rebuilds a fresh profile from the factory.
        deleteInternal(profile.name);

        profile.delete();

        mProfiles.remove(profile.name);
        // Comparison is by name because the cached instance and the argument may differ.
        if (mActiveProfile != null && mActiveProfile.name.equals(profile.name)) {
            // 要删除的是正在被激活的配置项。
            setActiveDeviceName(null);
            mActiveProfile = null;
        }

        // 从active history中删除。
        removeDeviceFromActiveHistory(profile.name);
    }

    /**
     * 同步{@link DeviceProfile}的设置到本地。
     */
    public synchronized void update(@NonNull DeviceProfile profile) {
        profile.serialize();
    }

    @Nullable
    public synchronized Set<DeviceProfile> getAll() {
        return getAllInternal();
    }

    @Nullable
    public synchronized List<DeviceProfile> getActiveHistories() {
        return getActiveHistoriesInternal();
    }

    @Nullable
    public synchronized DeviceProfile getActive() {
        // Lazily restored from the persisted active name; getActiveDeviceName() returns null when
        // nothing was saved, so this stays null.
        if (mActiveProfile == null) {
            // 从持久化保存的激活设备名称中恢复。
            mActiveProfile = findProfile(getActiveDeviceName());
            // Seeds the history only when none is stored at all, not when an empty list is stored.
            if (mActiveProfile != null && getHistoricActiveProfileNames() == null) {
                // 尚无ActiveHistory时，将已激活的设备加入其中。
                addDeviceToActiveHistory(mActiveProfile.name);
            }
        }
        return mActiveProfile;
    }

    /**
     * 激活指定的设备配置项。
     */
    private void setActive(@NonNull DeviceProfile profile) {
        // 比较是否与之前激活的项是同一个，避免ActiveHistory记录重复项。
        if (mActiveProfile != null && mActiveProfile.name.equals(profile.name)) {
            return;
        }
        String activeDeviceName = getActiveDeviceName();
        // A persisted active name that equals this profile also skips everything, including
        // setting mActiveProfile; the next getActive() restores it from that name.
        if (activeDeviceName != null && activeDeviceName.equals(profile.name)) {
            return;
        }

        setActiveDeviceName(profile.name);
        addDeviceToActiveHistory(profile.name);
        mActiveProfile = profile;
    }

    private String getActiveDeviceName() {
        return AppConfig.getAppSPHelper().getString("active_device_profile_name");
    }

    private List<String> getHistoricActiveProfileNames() {
        String json = AppConfig.getAppSPHelper().getString("active_device_profile_names");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson yields an ArrayList, so the caller can remove from and insert into the result.
        return new Gson().fromJson(json, new TypeToken<List<String>>(){}.getType());
    }

    private void setActiveDeviceName(String name) {
        AppConfig.getAppSPHelper().putString("active_device_profile_name", name).commit();
    }

    private void addDeviceToActiveHistory(String name) {
        List<String> historicNames = getHistoricActiveProfileNames();
        if (historicNames == null) {
            historicNames = new ArrayList<>();
        } else {
            // 先默认删除以前的Name，然后再添加，作用是确保list中必须只有一个目标。
            historicNames.remove(name);
        }
        // Most recent first. Example: history [A, B] becomes [B, A] after activating B.
        historicNames.add(0, name);

        AppConfig.getAppSPHelper()
                .putString("active_device_profile_names", new Gson().toJson(historicNames))
                .commit();
    }

    private void removeDeviceFromActiveHistory(String name) {
        List<String> historicNames = getHistoricActiveProfileNames();
        if (CollectionUtils.isEmpty(historicNames)) {
            return;
        }

        if (historicNames.remove(name)) {
            AppConfig.getAppSPHelper()
                    .putString("active_device_profile_names", new Gson().toJson(historicNames))
                    .commit();
        }
    }

    /**
     * 添加设备配置的名称入数据库（持久化）。
     * @param name 设备名称。
     */
    private void addInternal(String name) {
        SPHelper spHelper = AppConfig.getAppSPHelper();

        // The set is modified and then written back; whether it is a fresh copy depends on
        // SPHelper.getSet.
        Set<String> names = spHelper.getSet("device_profile_names");
        if (names == null) {
            names = new HashSet<>();
        }
        names.add(name);

        spHelper.putSet("device_profile_names", names).commit();
    }

    /**
     * 从持久化器件中删除指定设备的配置名称。
     * @param name 设备名称。
     */
    private void deleteInternal(String name) {
        SPHelper spHelper = AppConfig.getAppSPHelper();

        Set<String> names = spHelper.getSet("device_profile_names");
        if (names != null) {
            names.remove(name);
        }
        // If names is null, null is written back.
        spHelper.putSet("device_profile_names", names).commit();
    }

    /**
     * 返回所有备案过的设备配置。
     */
    private Set<DeviceProfile> getAllInternal() {
        Set<String> names = AppConfig.getAppSPHelper().getSet("device_profile_names");
        // Both a missing set and an empty set return null rather than an empty set.
        if (CollectionUtils.isEmpty(names)) {
            return null;
        }

        Set<DeviceProfile> profiles = new HashSet<>();
        for (String name : names) {
            // Names whose type can no longer be parsed are skipped silently.
            DeviceProfile p = findProfile(name);
            if (p != null) {
                profiles.add(p);
            }
        }
        return profiles;
    }

    /**
     * 返回ActiveHistory对应的DeviceProfile。
     * @see #getHistoricActiveProfileNames()
     */
    private List<DeviceProfile> getActiveHistoriesInternal() {
        List<String> historicNames = getHistoricActiveProfileNames();
        if (historicNames == null) {
            return null;
        }

        List<DeviceProfile> profiles = new ArrayList<>();
        for (String name : historicNames) {
            DeviceProfile p = findProfile(name);
            if (p != null) {
                profiles.add(p);
            }
        }
        return profiles;
    }

    /**
     * 创建指定备案的设备配置项。
     */
    private DeviceProfile createProfile(String name) {
        DeviceProfile profile = findProfile(name);
        if (profile != null) {
            // 如果非空，表示该设备名称有效，并将其添加入备案。
            addInternal(name);
        }
        return profile;
    }

    private DeviceProfile findProfile(String name) {
        // Null or empty names never reach the factory and are never cached.
        if (TextUtils.isEmpty(name)) {
            // 无效名称。
            return null;
        }

        DeviceProfile p;
        if (mProfiles.containsKey(name)) {
            // 查找已创建的配置项。
            p = mProfiles.get(name);
        } else {
            p = DeviceProfileFactory.create(name);
            if (p != null) {
                // Unsupported names are not cached, so each lookup calls the factory again.
                mProfiles.put(name, p);
            }
        }

        return p;
    }
}
