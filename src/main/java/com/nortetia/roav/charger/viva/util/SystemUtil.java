package com.nortetia.roav.charger.viva.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.nuance.utils.OrderUtil;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakCallback;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

/**
 * SCREEN_LOCKED and SCREEN_UNLOCKED are plain int markers; the methods below return booleans
 * instead.
 */
public final class SystemUtil {

    public static final int SCREEN_LOCKED = 1;
    public static final int SCREEN_UNLOCKED = 0;

    /**
     * 解锁屏幕
     *
     * @param context 上下文
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void unlockScreen(Context context) {
        // 唤醒屏幕
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock is acquired and released at once; ACQUIRE_CAUSES_WAKEUP turns the screen
        // on without holding it.
        if (!pm.isScreenOn()) {
            @SuppressLint("InvalidWakeLockTag")
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_DIM_WAKE_LOCK, "StartupReceiver");
            wl.acquire();
            wl.release();
        }

        // 解锁屏幕
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is disabled every time, even when the screen was already on. A secure lock
        // still needs the user's credential.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
    }

    public static void failActivityEnterAnim(Activity context) {
        context.overridePendingTransition(R.anim.common_activity_in_form_bottom,
            R.anim.common_activity_nurmal);
    }

    public static void failActivityExitAnim(Activity context) {
        context.overridePendingTransition(0, R.anim.common_activity_out_to_bottom);
    }

    /**
     * 检查手机是否设置了密码锁
     *
     * @param context
     * @return true-设置锁屏密码，false-则未设置
     */
    public static boolean checkPasswordToUnLock(Context context) {
        boolean flag = false;
        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        AppLog.d("is phone has password lock :", km.isKeyguardSecure() + "");
        flag = km.isKeyguardSecure();
        return flag;
    }

    /**
     * 检测手机是否锁屏
     *
     * @param context
     * @return true:锁屏；false解锁
     */
    public static boolean isScreenLocked(Context context) {
        boolean flag = false;
        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        // By default this reports whether the keyguard is restricting input.
        AppLog.d("is screen lock :", km.inKeyguardRestrictedInputMode() + "");
        flag = km.inKeyguardRestrictedInputMode();

        String PHONE_BAND = Build.BRAND;
        // On Samsung devices at API 22 or above, isDeviceLocked replaces the keyguard result.
        if (PHONE_BAND.equals("samsung") && android.os.Build.VERSION.SDK_INT >= 22) {
            AppLog.d("PHONE_BAND", PHONE_BAND);
            flag = km.isDeviceLocked();
        }
        return flag;
    }

    /**
     * 检测手机是否亮屏
     *
     * @param context 上下文
     * @return true:亮屏；false灭屏
     */
    public static boolean isScreenLockedON(Context context) {
        boolean flag = false;
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        flag = pm.isScreenOn();
        AppLog.d("is screen on :", flag + "");
        return flag;
    }

    /**
     * The screen is woken and unlocked first, so the lock check in each case sees the state after
     * that attempt. Unknown package names fall through without speaking.
     */
    public static void speakOpenText(final Context context, String packName) {
        SystemUtil.unlockScreen(context);
        final VoiceSpeakManager voiceSpeakManager = VoiceSpeakManager.getInstance();
        switch (packName) {
            case "google_map":
                if (SystemUtil.isScreenLocked(context)) {
                    //en:Please unlock your phone to get the Google Maps.
                    voiceSpeakManager.speakAudio(R.raw.navigation_please_unlock_your_phone_to_get_the_google_maps, 2);
                } else {
                    //en:Opening Google Maps.
                    voiceSpeakManager.speakAudio(R.raw.navigation_opening_google_maps, 2);
                }
                break;
            case "waze":
                if (SystemUtil.isScreenLocked(context)) {
                    //zh:请解锁手机，为您打开Waze
                    //en:Please unlock your phone to get the Waze.
                    voiceSpeakManager.speakAudio(R.raw.navigation_please_unlock_your_phone_to_get_the_waze, 2);
                } else {
                    //zh:正在为您打开Waze。
                    //en:Opening Waze.
                    voiceSpeakManager.speakAudio(R.raw.navigation_opening_waze, 2);
                }
                break;
            case "pandola_music":
                //zh:正在为您打开Pandora
                //en:Opening Pandora.
                voiceSpeakManager.registerSpeakListener(new VoiceSpeakCallback() {
                    @Override
                    public void onSpeakStop(Object extra, int errorCode) {
                        OrderUtil.playPandoraMusic(context);
                        voiceSpeakManager.unregisterSpeakListener(this);
                    }
                });
                voiceSpeakManager.speakAudio(R.raw.navigation_opening_pandora, 2);
                break;
        }
    }

}
