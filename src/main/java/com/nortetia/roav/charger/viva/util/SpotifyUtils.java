package com.nortetia.roav.charger.viva.util;

import android.content.Context;

import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * Spotify flags are kept in shared preferences, and each setter commits at once.
 */
public class SpotifyUtils {

    /**
     * 根据是否获取到语音，Spotify的email，语言判断是否在音乐列表里显示spotify
     */
    public static boolean isShowSpotifyItem(Context context) {
        // Accounts whose email contains "amazon" or "spotify" never get the Spotify item, even if
        // every other check passes.
        String email = SPHelper.get(context, "account").getString("email");
        if (email != null && (email.contains("amazon") || email.contains("spotify"))) {
            return false;
        }

        // Only an English app language shows the item; the region is ignored, so any "en" locale
        // qualifies.
        if (!"en".equals(AppConfig.getLanguage().toLocale().getLanguage())) {
            return false;
        }

        // This key is the same one setSpotifyCanUsefromService writes, so the item stays hidden
        // until that has stored true.
        boolean isGetVoice = AppConfig.getAppSPHelper().getBoolean("is_can_use_spotify", false);
        if (!isGetVoice) {
            return false;
        }

        return true;
    }

    /**
     * 是否主动打开
     */
    public static void setSpotifyOpenState(boolean open) {
        AppConfig.getAppSPHelper().putBoolean("is_spotify_open", open).commit();
    }

    public static boolean getSpotifyOpenState() {
        return AppConfig.getAppSPHelper().getBoolean("is_spotify_open");
    }

    public static void setSpotifyAcceptByUser(boolean open) {
        AppConfig.getAppSPHelper().putBoolean("is_spotify_agreement_accept", open).commit();
    }

    public static boolean isSpotifyAcceptByUser() {
        return AppConfig.getAppSPHelper().getBoolean("is_spotify_agreement_accept");
    }

    public static void setBetaZoneDialogShowState(boolean open) {
        AppConfig.getAppSPHelper().putBoolean("is_beta_zone_dialog_show", open).commit();
    }

    public static boolean isBetaZoneDialogHasShow() {
        return AppConfig.getAppSPHelper().getBoolean("is_beta_zone_dialog_show");
    }

    public static void setSpotifyTipDialogHasShow(boolean open) {
        AppConfig.getAppSPHelper().putBoolean("is_spotify_tip_dialog_show", open).commit();
    }

    public static boolean isSpotifyTipDialogHasShow() {
        return AppConfig.getAppSPHelper().getBoolean("is_spotify_tip_dialog_show");
    }

    public static void setSpotifyRemoveDialogHasShow(boolean open) {
        AppConfig.getAppSPHelper().putBoolean("is_spotify_remove_show", open).commit();
    }

    public static boolean isSpotifyRemoveDialogHasShow() {
        return AppConfig.getAppSPHelper().getBoolean("is_spotify_remove_show");
    }

    public static void setSpotifyCanUsefromService(boolean isCanuse) {
        AppConfig.getAppSPHelper().putBoolean("is_can_use_spotify", isCanuse).commit();
    }

    public static boolean isSpotifyCanUseFromService() {
        return AppConfig.getAppSPHelper().getBoolean("is_can_use_spotify");
    }
}
