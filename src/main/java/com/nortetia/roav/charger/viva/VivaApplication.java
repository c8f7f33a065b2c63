package com.nortetia.roav.charger.viva;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Button;

import androidx.multidex.MultiDex;

import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.avs.auth.AmazonAccountListener;
import com.nortetia.roav.avs.auth.AmazonAccountManager;
import com.nortetia.roav.base.ui.BaseApplication;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.call.manager.CallManager;
import com.nortetia.roav.charger.viva.component.VivaCoreService;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppState;
import com.nortetia.roav.charger.viva.device.DeviceProfileCompat;
import com.nortetia.roav.charger.viva.interaction.interceptor.LoginStateInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.RecognizeLockInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.SPPConnectionStateInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.VoiceSpeakerResetInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.WakeupAppToFrontInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.WakeupWordDetectInterceptor;
import com.nortetia.roav.charger.viva.interaction.notification.VivaAliveNotificationParams;
import com.nortetia.roav.charger.viva.interaction.rm.AVSRecognizeEngine;
import com.nortetia.roav.charger.viva.interaction.rm.CombinationRecognizeEngine;
import com.nortetia.roav.charger.viva.interaction.rm.NuanceRecognizeEngine;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.charger.viva.skin.support.SkinActivityLifecycle;
import com.nortetia.roav.charger.viva.util.AmazonAccountState;
import com.nortetia.roav.charger.viva.util.ConfigurationUtils;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakConfig;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;
import com.nortetia.roav.keepalive.KeepAliveManager;
import com.nortetia.roav.keepalive.notification.AliveNotificationParams;
import com.nortetia.roav.location.notification.LocationNotificationParams;
import com.nortetia.roav.utils.system.AppUtils;

import java.io.File;
import java.util.Locale;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;
import skin.support.load.SkinBuildInLoader;
import skin.support.utils.SkinPreference;

/**
 * the class is application of our app
 */
public class VivaApplication extends BaseApplication {

    private static VivaApplication sApplication = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance() and the account listener below can rely on it for the rest
        // of start-up.
        sApplication = this;
        CheckPermission.setApplicationContext(this);
        // The three notification setups use the same channel id and notification id 201, so the
        // app library, keep-alive library and location library all post under one channel and one
        // id.
        initAliveNotification();
        initRoavKeepAliveLibrary(); //这里是替换默认的图标
        initRoavLocationLibrary(); //这里是替换默认的图标
        // Everything up to this point runs in every process; the steps below run only in the main
        // process.
        initSkinSupport();

        // 当前进程为非主进程
        if (!AppUtils.isMainProcess(this)) {
            return;
        }

        // 当前设备不支持蓝牙功能
        if (!BTManager.getInstance(this).isBTAvailable()) {
            // With no Bluetooth on the device, none of the engines, speech or keep-alive start, so
            // later calls to those singletons find them uninitialised.
            return;
        }

        // The language is configured before the speech and resource steps below read
        // AppConfig.getLanguage().
        AppConfig.configureLanguage();
        AppState.init(this);

        //init BT SDK
        BTLog.setDebug(false, new File(AppConfig.STORAGE_DIR_BT), !AppConfig.isPR());
        //init Nuance SDK
        NuanceLog.setDebug(false, new File(AppConfig.STORAGE_DIR_NUANCE), !AppConfig.isPR(), !AppConfig.isPR());

        // The service is started before the recognizers are registered, so it may run before any
        // engine exists.
        VivaCoreService.startService(this);

        // init VivaRM
        AVSRecognizeEngine avsRecognizeEngine = new AVSRecognizeEngine(this);
        // The combination engine wraps the two single engines, so both are built first.
        NuanceRecognizeEngine nuanceRecognizeEngine = new NuanceRecognizeEngine(this);
        CombinationRecognizeEngine combinationRecognizeEngine = new CombinationRecognizeEngine(avsRecognizeEngine, nuanceRecognizeEngine);
        // Slots 0, 1 and 2 must match the removeEngine indices in onTerminate.
        RecognizeManager.getInstance().addEngine(0, avsRecognizeEngine);
        RecognizeManager.getInstance().addEngine(1, nuanceRecognizeEngine);
        RecognizeManager.getInstance().addEngine(2, combinationRecognizeEngine);
        // Interceptors are added one after another; their relative order is kept here as written.
        RecognizeManager.getInstance().addGlobalInterceptor(new RecognizeLockInterceptor());
        RecognizeManager.getInstance().addGlobalInterceptor(new LoginStateInterceptor(this));
        RecognizeManager.getInstance().addGlobalInterceptor(new SPPConnectionStateInterceptor());
        RecognizeManager.getInstance().addGlobalInterceptor(new WakeupWordDetectInterceptor());
        RecognizeManager.getInstance().addGlobalInterceptor(new VoiceSpeakerResetInterceptor());
        RecognizeManager.getInstance().addGlobalInterceptor(new WakeupAppToFrontInterceptor());

        // init SpeakManager
        Locale locale = AppConfig.getLanguage().toLocale();
        // Speech plays on the music stream, using the locale the resources are updated to on the
        // next line.
        VoiceSpeakConfig voiceSpeakConfig = new VoiceSpeakConfig.Builder()
                .setLanguage(locale)
                .setStreamType(AudioManager.STREAM_MUSIC)
                .build();
        VoiceSpeakManager.getInstance().init(this, voiceSpeakConfig);
        ConfigurationUtils.updateResources(this, locale);

        // init KeepAlive Manager
        KeepAliveManager.getInstance().init(this);

        // Start a task to keep alive.
        if (AppConfig.isAutoConnection()) {
            // Keep-alive starts only when auto connection is enabled, and only after init above.
            KeepAliveManager.getInstance().startKeepAlive();
        }

        // amazon login listener
        AmazonAccountManager.getInstance().registerAccountListener(mAmazonAccountListener);

        // Runs after the account listener is registered.
        DeviceProfileCompat.doCompat();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Tracks the most recently started activity. It is never cleared on stop or
                // destroy, so getActivity() may return an activity that is no longer shown or has
                // been destroyed.
                sActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    private void initSkinSupport() {
        // The manager, preference and lifecycle must be initialised before the inflaters and
        // loader are added and loadSkin() runs.
        final SkinCompatManager skinCompatManager = SkinCompatManager.init(this);
        SkinPreference.init(this);
        SkinActivityLifecycle.init(this);

        skinCompatManager.addInflater(new SkinAppCompatViewInflater())           // 基础控件换肤初始化
                .addInflater(new SkinMaterialViewInflater())            // material design 控件换肤初始化[可选]
                .addInflater(new SkinConstraintViewInflater())          // ConstraintLayout 控件换肤初始化[可选]
                .setSkinStatusBarColorEnable(true)                     // 开启状态栏换肤[可选]
                .setSkinWindowBackgroundEnable(true)                   // 开启windowBackground换肤[可选]
                .addStrategy(new SkinBuildInLoader() {
                    // Looks up a colour named "<original entry>_<skin name>" in this package.
                    // Example: colour "text_main" with skin "night" maps to "text_main_night". It
                    // returns null when no such colour exists.
                    @Override
                    public ColorStateList getColor(final Context context, final String attrValueRefName, final int attrValueRefResId) {
                        String resName = context.getResources().getResourceEntryName(attrValueRefResId);
                        String newResName = resName + "_" + attrValueRefName;
                        int newResId = context.getResources().getIdentifier(newResName, "color", VivaApplication.this.getPackageName());
                        if(newResId == 0) {
                            return null;
                        } else {
                            // The theme-aware overload needs API 23; older devices use the
                            // deprecated call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                return ColorStateList.valueOf(context.getResources().getColor(newResId, context.getTheme()));
                            } else {
                                return ColorStateList.valueOf(context.getResources().getColor(newResId));
                            }
                        }
                    }

                    // Same name mapping as getColor, but returns the full state list.
                    @Override
                    public ColorStateList getColorStateList(final Context context, final String attrValueRefName, final int attrValueRefResId) {
                        String resName = context.getResources().getResourceEntryName(attrValueRefResId);
                        String newResName = resName + "_" + attrValueRefName;
                        int newResId = context.getResources().getIdentifier(newResName, "color", VivaApplication.this.getPackageName());
                        if(newResId == 0) {
                            return null;
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                return context.getResources().getColorStateList(newResId, context.getTheme());
                            } else {
                                return context.getResources().getColorStateList(newResId);
                            }
                        }
                    }

                    // Same mapping for drawables; unlike the colour lookups, this one has no
                    // API-level branch.
                    @Override
                    public Drawable getDrawable(final Context context, final String attrValueRefName, final int attrValueRefResId) {
                        String resName = context.getResources().getResourceEntryName(attrValueRefResId);
                        String newResName = resName + "_" + attrValueRefName;
                        int newResId = context.getResources().getIdentifier(newResName, "drawable", VivaApplication.this.getPackageName());
                        if(newResId == 0) {
                            return null;
                        } else {
                            return context.getResources().getDrawable(newResId, context.getTheme());
                        }
                    }
                })
                .addHookInflater((context, name, attrs) -> {
                    // Activity contexts, and theme wrappers around an activity, are skipped and
                    // left to the normal inflaters.
                    if (context instanceof Activity) {
                        return null;
                    } else if (context instanceof ContextThemeWrapper) {
                        if (((ContextThemeWrapper) context).getBaseContext() instanceof Activity) {
                            return null;
                        }
                    }

                    // On API 26 and up, a Button created outside an activity context is built as a
                    // plain platform Button; everything else falls through to null.
                    if(Build.VERSION.SDK_INT >= 26) {
                        if(name != null) {
                            if(name.equals("Button")) {
                                return new Button(context, attrs);
                            }
                        }
                    }

                    return null;
                })
                .loadSkin();
    }

    /**
     * These fields are filled before the keep-alive and location libraries are set up in onCreate.
     */
    private void initAliveNotification(){
        VivaAliveNotificationParams.notificationTitle = getResources().getString(R.string.app_name);
        VivaAliveNotificationParams.notificationText = getResources().getString(R.string.roav_service);
        VivaAliveNotificationParams.packageName = getPackageName();
        VivaAliveNotificationParams.channelId = "Roav.Viva.Keep.Alive.Channel";
        VivaAliveNotificationParams.channelName = "Roav service";
        VivaAliveNotificationParams.notificationId = 201;
        VivaAliveNotificationParams.notificationIcon = R.drawable.icon_notification;
    }

    private void initRoavKeepAliveLibrary(){
        AliveNotificationParams.notificationTitle = getResources().getString(R.string.app_name);
        AliveNotificationParams.notificationText = getResources().getString(R.string.roav_service);
        AliveNotificationParams.packageName = getPackageName();
        AliveNotificationParams.channelId = "Roav.Viva.Keep.Alive.Channel";
        AliveNotificationParams.channelName = "Roav service";
        AliveNotificationParams.notificationId = 201;
        AliveNotificationParams.notificationIcon = R.drawable.icon_notification;
        // Stores the colour resource id, not a resolved colour value.
        AliveNotificationParams.notificationColor = R.color.bg_main_dark;
    }

    private void initRoavLocationLibrary(){
        LocationNotificationParams.notificationTitle = getResources().getString(R.string.app_name);
        LocationNotificationParams.notificationText = getResources().getString(R.string.roav_service);
        LocationNotificationParams.packageName = getPackageName();
        LocationNotificationParams.channelId = "Roav.Viva.Keep.Alive.Channel";
        LocationNotificationParams.channelName = "Roav service";
        LocationNotificationParams.notificationId = 201;
        LocationNotificationParams.notificationIcon = R.drawable.icon_notification;
        LocationNotificationParams.notificationColor = R.color.bg_main_dark;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies resources after the system configuration changes, so the language set in
        // onCreate stays in effect.
        ConfigurationUtils.updateResources(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on real devices, so this teardown runs only in
        // emulated processes.
        CallManager.getInstance().release();
        BTManager.getInstance(this).destroy();
        RecognizeManager.getInstance().removeEngine(0);
        RecognizeManager.getInstance().removeEngine(1);
        RecognizeManager.getInstance().removeEngine(2);
        VoiceSpeakManager.getInstance().destroy();
        AmazonAccountManager.getInstance().unregisterAccountListener(mAmazonAccountListener);
    }

    public static VivaApplication getInstance() {
        return sApplication;
    }

    private AmazonAccountListener mAmazonAccountListener = new AmazonAccountListener() {
        @Override
        public void onLogin() {
            AmazonAccountState.setLogin(sApplication);
            // commit() writes synchronously on the calling thread.
            AppConfig.getAppSPHelper().putBoolean("amazon_relogin", true).commit();
        }

        @Override
        public void onLogout(boolean manual) {
            AmazonAccountState.setUnLogin(sApplication);
        }
    };

    private static Activity sActivity;

    /**
     * May be null before the first activity starts, and always in processes that return early from
     * onCreate.
     */
    public static Activity getActivity() {
        return sActivity;
    }

}
