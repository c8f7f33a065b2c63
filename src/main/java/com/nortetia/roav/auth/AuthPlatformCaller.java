package com.nortetia.roav.auth;

import android.app.Activity;

public class AuthPlatformCaller {

    private AbstractAuthLauncherFactory mLoginLauncherFactory;

    public AuthPlatformCaller(AbstractAuthLauncherFactory loginLauncherFactory) {
        mLoginLauncherFactory = loginLauncherFactory;
    }

    /**
     * If the launcher is null or not prepared, nothing happens and the callback is never invoked.
     */
    public void auth(Activity activity, String platform, AuthCallback callback) {
        AuthLauncher launcher = mLoginLauncherFactory.create(platform, activity);

        if (launcher != null && launcher.prepare()) {
            launcher.auth(callback);
        }
    }

    /**
     * Closes the factory, so every cached launcher releases its activity.
     */
    public void detach() {
        mLoginLauncherFactory.close();
    }
}
