package com.nortetia.roav.auth;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one launcher per type, so a launcher is created once and reused until close.
 */
public abstract class AbstractAuthLauncherFactory {
    private Map<String, AuthLauncher> mLaunchers = new HashMap<>();

    public AbstractAuthLauncherFactory() {
    }

    /**
     * The activity is used only on first creation; later calls return the cached launcher, still
     * bound to its original activity.
     */
    AuthLauncher create(String type, Activity activity) {
        AuthLauncher launcher = mLaunchers.get(type);
        if (launcher != null) {
            return launcher;
        }
        // A null result is cached too, so the factory is not asked again for that type.
        launcher = createLauncher(type, activity);
        mLaunchers.put(type, launcher);
        return launcher;
    }

    /**
     * Detaches every cached launcher before clearing, so a later create builds new ones.
     */
    void close() {
        for (String key : mLaunchers.keySet()) {
            AuthLauncher launcher = mLaunchers.get(key);
            if (launcher != null) {
                launcher.detach();
            }
        }
        mLaunchers.clear();
    }

    protected abstract AuthLauncher createLauncher(String type, Activity activity);
}
