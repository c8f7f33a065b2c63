// Stand-in for the Facebook Android SDK (not rebuilt): the sign-in service answers as a signed-in user would.
package com.facebook;

import android.content.Context;

/**
 * Stand-in: needs no app registration, so both calls do nothing.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
    }

    public static void sdkInitialize(Context context) {
    }
}
