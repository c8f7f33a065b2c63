package com.nortetia.roav.charger.viva.tracker;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.AppState;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.util.SystemUtil;
import com.nortetia.roav.utils.encode.Base64;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.AppUtils;
import com.nortetia.roav.utils.system.NetworkUtils;
import com.nortetia.roav.utils.system.TimeUtils;

import java.util.Locale;

public final class TrackBundle {
    private Bundle mBundle;

    private TrackBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Package-private so only Tracker reads the raw Bundle.
     */
    Bundle get() {
        return mBundle;
    }


    public static final class Builder {
        private Bundle bundle;
        private Context context;

        public Builder() {
            this(new Bundle());
        }

        public Builder(@NonNull TrackBundle trackBundle) {
            this(trackBundle.get());
        }

        /**
         * Wraps the given Bundle without copying, so adds write into the caller's bundle and into
         * any TrackBundle built from it.
         */
        public Builder(@NonNull Bundle bundle) {
            this.bundle = bundle;
            this.context = VivaApplication.getInstance();
        }

        public Builder addAppVersion() {
            return add("AppVersion", AppUtils.getVersionName(context));
        }

        public Builder addFirmwareVersion() {
            return add("FirmwareVersion", DeviceProfileUtils.getActiveProfileFirmwareVersion());
        }

        public Builder addHardwareVersion() {
            return add("HardwareVersion", DeviceProfileUtils.getActiveProfileHardwareVersion());
        }

        public Builder addDeviceSN() {
            return add("SN", DeviceProfileUtils.getActiveProfileSN());
        }

        public Builder addNetworkType() {
            return add("NetworkType", NetworkUtils.getNetworkType(context));
        }

        public Builder addScreenState() {
            return add("ScreenState", SystemUtil.isScreenLocked(context) ? "locked" : "unlocked");
        }

        public Builder addMobile() {
            return add("Mobile", Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
        }

        public Builder addCurrentTime() {
            return add("Time", TimeUtils.currentTime());
        }

        public Builder addLocale() {
            return add("Locale", Locale.getDefault().toLanguageTag());
        }

        public Builder addUserId() {
            return add("UserId", SPHelper.get(context, "account").getString("user_id"));
        }

        public Builder addUserEmail() {
            final String email = SPHelper.get(context, "account").getString("email");
            // Email is Base64-encoded when present; null or empty is passed through and stored as
            // "".
            return add("UserEmail", !TextUtils.isEmpty(email) ? Base64.encode(email) : email);
        }

        public Builder addDeviceType() {
            final DeviceProfile profile = DeviceProfileManager.get().getActive();
            // With no active profile the key is omitted entirely rather than stored empty.
            if (profile != null) {
                return add("DeviceType", profile.type);
            }
            return this;
        }

        public Builder addAppRunDuration() {
            return add("RunDuration", AppState.getAppRunDuration());
        }

        public Builder addAppForeground() {
            return add("AppForeground", AppState.isAppInForeground());
        }

        public Builder add(@NonNull String key, Object val) {
            // Every value is stored as a string; null becomes "", and a repeated key overwrites
            // the earlier value.
            bundle.putString(key, val != null ? val.toString() : "");
            return this;
        }

        @NonNull
        public TrackBundle build() {
            return new TrackBundle(bundle);
        }
    }
}
