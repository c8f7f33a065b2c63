package com.nortetia.roav.charger.viva.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortetia.roav.base.netnew.ServerSetting;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.utils.storage.SPHelper;

import java.io.File;
import java.util.Locale;

/**
 * The app's settings and build constants. Every setting lives in the "f4-app" preferences
 * ({@link SPConfig#F4_SP_FILE}) under the keys of {@link F4SPKeys}; the build constants come from
 * {@link VivaConfig}.
 */
public final class AppConfig {

    /**
     * Root of the app's log folders, ending with "/". LogUploadService collects the parent of this
     * folder and zips this folder itself.
     */
    public static final String STORAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Roav/F4/";

    public static final String STORAGE_DIR_AVS = STORAGE_DIR + "avs/";

    public static final String STORAGE_DIR_NUANCE = STORAGE_DIR + "nuance/";

    public static final String STORAGE_DIR_BT = STORAGE_DIR + "bt/";

    public static final String STORAGE_DIR_DEVICE = STORAGE_DIR + "device/";

    public static final String STORAGE_DIR_APP = STORAGE_DIR + "app/";

    /**
     * Overrides the account server's base URL when set, e.g. to a server on 127.0.0.1.
     */
    public static final String KEY_ACCOUNT_DOMAIN = "account_domain";

    private AppConfig() {
    }

    public static boolean isPR() {
        return "PR".equals(VivaConfig.VERSION_TYPE);
    }

    public static boolean isQA() {
        return "QA".equals(VivaConfig.VERSION_TYPE);
    }

    /**
     * The account server's base URL, ending with "/".
     */
    public static String getAccountDomain() {
        String domain = getAppSPHelper().getString(KEY_ACCOUNT_DOMAIN);
        return TextUtils.isEmpty(domain) ? ServerSetting.url(VivaConfig.DOMAIN_ACCOUNT) : domain;
    }

    public static String getAccountId() {
        return VivaConfig.DOMAIN_ACCOUNT_ID;
    }

    /**
     * May be empty.
     */
    public static String getAccountKey() {
        return VivaConfig.DOMAIN_ACCOUNT_KEY;
    }

    public static File getCacheDir() {
        return VivaApplication.getInstance().getCacheDir();
    }

    public static File getExternalCacheDir() {
        return VivaApplication.getInstance().getExternalCacheDir();
    }

    public static File getFilesDir() {
        return VivaApplication.getInstance().getFilesDir();
    }

    public static String getFilesDirPath() {
        return getFilesDir().getAbsolutePath();
    }

    public static SPHelper getAppSPHelper() {
        return SPHelper.get(VivaApplication.getInstance(), SPConfig.F4_SP_FILE);
    }

    /**
     * Runs once per install: a language stored in the "en_US" form of Locale.toString is rewritten
     * as the "en-US" tag that {@link Language#parse} reads; one that names no language is dropped.
     */
    public static void configureLanguage() {
        SPHelper spHelper = getAppSPHelper();
        if (spHelper.getBoolean(F4SPKeys.LANGUAGE_CONFIGURED)) {
            return;
        }
        String stored = spHelper.getString(F4SPKeys.SETTINGS_LANGUAGE);
        if (stored != null && Language.parse(stored) == null) {
            Language language = Language.parse(stored.replace('_', '-'));
            if (language != null) {
                spHelper.putString(F4SPKeys.SETTINGS_LANGUAGE, language.locale);
            } else {
                spHelper.remove(F4SPKeys.SETTINGS_LANGUAGE);
            }
        }
        spHelper.putBoolean(F4SPKeys.LANGUAGE_CONFIGURED, true).commit();
    }

    /**
     * The language the user chose, else the one of the system locale, else English (US).
     */
    @NonNull
    public static Language getLanguage() {
        Language language = getSelectedLanguage();
        if (language == null) {
            language = Language.parse(Locale.getDefault().toLanguageTag());
        }
        if (language == null || !language.available) {
            language = Language.getDefault();
        }
        return language;
    }

    /**
     * Null when the user never chose a language.
     */
    @Nullable
    public static Language getSelectedLanguage() {
        return Language.parse(getAppSPHelper().getString(F4SPKeys.SETTINGS_LANGUAGE));
    }

    public static void setLanguage(Language language) {
        getAppSPHelper().putString(F4SPKeys.SETTINGS_LANGUAGE, language.locale).commit();
    }

    public static boolean getNightSkinMode(Context context) {
        return SPHelper.get(context, SPConfig.F4_SP_FILE).getBoolean(F4SPKeys.SKIN_MODE, false);
    }

    public static void setNightSkinMode(Context context, boolean night) {
        SPHelper.get(context, SPConfig.F4_SP_FILE).putBoolean(F4SPKeys.SKIN_MODE, night).commit();
    }

    public static boolean isAutoSwitchSkin() {
        return getAppSPHelper().getBoolean(F4SPKeys.AUTO_SWITCH_SKIN, false);
    }

    public static void setAutoSwitchSkin(boolean auto) {
        getAppSPHelper().putBoolean(F4SPKeys.AUTO_SWITCH_SKIN, auto).commit();
    }

    public static String getSunRiseTime() {
        return getAppSPHelper().getString(F4SPKeys.SUNRISE);
    }

    public static void setSunRiseTime(String time) {
        getAppSPHelper().putString(F4SPKeys.SUNRISE, time).commit();
    }

    public static String getSunSetTime() {
        return getAppSPHelper().getString(F4SPKeys.SUNSET);
    }

    public static void setSunSetTime(String time) {
        getAppSPHelper().putString(F4SPKeys.SUNSET, time).commit();
    }

    public static boolean isAutoConnection() {
        return getAppSPHelper().getBoolean(F4SPKeys.AUTO_CONNECTION, true);
    }

    public static void setAutoConnection(boolean auto) {
        getAppSPHelper().putBoolean(F4SPKeys.AUTO_CONNECTION, auto).commit();
    }

    public static boolean canUseDeviceAutoConnect() {
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        return profile != null && profile.isSupportDeviceAutoConnection();
    }

    public static boolean canUseCloudBasedWakeWordVerification() {
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        return profile != null && profile.isSupportCloudBasedWakeVerify();
    }

    /**
     * 0 low, 1 medium, 2 high.
     */
    public static int getLightLevel() {
        return getAppSPHelper().getInt(F4SPKeys.SETTINGS_LIGHT_LEVEL, 2);
    }

    public static void setLightLevel(int level) {
        getAppSPHelper().putInt(F4SPKeys.SETTINGS_LIGHT_LEVEL, level).commit();
    }

    /**
     * 0 Google Maps, 1 Waze.
     */
    public static int getNavigateMap() {
        return getAppSPHelper().getInt(F4SPKeys.NAVIGATE_MAP, 0);
    }

    public static void setNavigateMap(int map) {
        getAppSPHelper().putInt(F4SPKeys.NAVIGATE_MAP, map).commit();
    }

    public static boolean getWelcomeMode() {
        return getAppSPHelper().getBoolean(F4SPKeys.SETTINGS_WELCOME, true);
    }

    public static void setWelcomeMode(boolean welcome) {
        getAppSPHelper().putBoolean(F4SPKeys.SETTINGS_WELCOME, welcome).commit();
    }

    public static boolean isWelcomeVoicePlay() {
        return getAppSPHelper().getBoolean(F4SPKeys.SETTINGS_WELCOME_VOICE_PLAY, false);
    }

    public static void setWelcomeVoicePlay(boolean played) {
        getAppSPHelper().putBoolean(F4SPKeys.SETTINGS_WELCOME_VOICE_PLAY, played).commit();
    }

    public static boolean isTestVoicePlay() {
        return getAppSPHelper().getBoolean(F4SPKeys.SETTINGS_TEST_VOICE_PLAY, false);
    }

    public static void setTestVoicePlay(boolean played) {
        getAppSPHelper().putBoolean(F4SPKeys.SETTINGS_TEST_VOICE_PLAY, played).commit();
    }

    public static boolean isTestCommandViewHasShow() {
        return getAppSPHelper().getBoolean(F4SPKeys.TEST_COMMAND_VIEW_SHOW, false);
    }

    public static void setTestCommandViewHasShow(boolean shown) {
        getAppSPHelper().putBoolean(F4SPKeys.TEST_COMMAND_VIEW_SHOW, shown).commit();
    }

    public static boolean isTestFeedbackViewHasShow() {
        return getAppSPHelper().getBoolean(F4SPKeys.TEST_FEEDBACK_VIEW_SHOW, false);
    }

    public static void setTestFeedbackViewHasShow(boolean shown) {
        getAppSPHelper().putBoolean(F4SPKeys.TEST_FEEDBACK_VIEW_SHOW, shown).commit();
    }

    public static boolean isCommandGuideViewHasShow() {
        return getAppSPHelper().getBoolean(F4SPKeys.COMMAND_GUIDE_VIEW_SHOW, false);
    }

    public static void setCommandGuideViewHasShow(boolean shown) {
        getAppSPHelper().putBoolean(F4SPKeys.COMMAND_GUIDE_VIEW_SHOW, shown).commit();
    }

    /**
     * 0 AVS, 1 Nuance, 2 both combined.
     */
    public static int getRecognizeEngine() {
        return getAppSPHelper().getInt(F4SPKeys.RECOGNIZE_ENGINE, 0);
    }

    public static void setRecognizeEngine(int engine) {
        getAppSPHelper().putInt(F4SPKeys.RECOGNIZE_ENGINE, engine).commit();
    }

    public static String getLastDeviceSn() {
        return getAppSPHelper().getString(F4SPKeys.KEY_LAST_DEVICE_SN);
    }

    public static void putLastDeviceSn(String sn) {
        getAppSPHelper().putString(F4SPKeys.KEY_LAST_DEVICE_SN, sn).commit();
    }

    /**
     * The campaign activity list as JSON, or null.
     */
    public static String getActivityData() {
        return getAppSPHelper().getString(F4SPKeys.ACTIVITY_LIST_DATA);
    }

    /**
     * Null removes the stored list.
     */
    public static void saveActivityData(String json) {
        if (json == null) {
            getAppSPHelper().remove(F4SPKeys.ACTIVITY_LIST_DATA).commit();
        } else {
            getAppSPHelper().putString(F4SPKeys.ACTIVITY_LIST_DATA, json).commit();
        }
    }

    public static String getMaxVolumeAddress() {
        return getAppSPHelper().getString(F4SPKeys.SET_MAX_VOLUME_ADDRESS_IN_FM_MODE);
    }

    public static void saveMaxVolumeAddress(String address) {
        getAppSPHelper().putString(F4SPKeys.SET_MAX_VOLUME_ADDRESS_IN_FM_MODE, address).commit();
    }
}
