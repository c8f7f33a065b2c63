package com.nortetia.roav.charger.viva.util;

import android.content.Context;

import com.nortetia.roav.utils.storage.SPHelper;

/**
 * Keeps one login flag in the "f4-app" preferences; a missing value reads as logged out.
 */
public final class AmazonAccountState {

    public static boolean isLogin(Context context) {
        return SPHelper.get(context, "f4-app")
                .getBoolean("login_state", false);
    }

    public static void setLogin(Context context) {
        SPHelper helper = SPHelper.get(context, "f4-app");
        helper.putBoolean("login_state", true);
        // commit() writes synchronously, so a read right after sees the new flag.
        helper.commit();
    }

    public static void setUnLogin(Context context) {
        SPHelper helper = SPHelper.get(context, "f4-app");
        helper.putBoolean("login_state", false);
        helper.commit();
    }

}
