package com.nortetia.roav.charger.viva.skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.res.TypedArray;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Applies the skin in use to every screen: when it is created and whenever the skin changes. A
 * screen gets its window background and status bar colour skinned (when the manager enables it),
 * its inflated views skinned through its SkinAppCompatDelegateImpl, and applySkin() called when
 * it is SkinCompatSupportable.
 */
public class SkinActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static volatile SkinActivityLifecycle sInstance;

    private final Application mApplication;
    private final Map<Activity, SkinCompatManager.SkinObserver> mObservers = new WeakHashMap<>();

    private SkinActivityLifecycle(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Once per application.
     */
    public static synchronized SkinActivityLifecycle init(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new SkinActivityLifecycle(application);
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        applySkin(activity);
        SkinCompatManager.SkinObserver observer = () -> applySkin(activity);
        mObservers.put(activity, observer);
        SkinCompatManager.getInstance().addObserver(observer);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SkinCompatManager.SkinObserver observer = mObservers.remove(activity);
        if (observer != null) {
            SkinCompatManager.getInstance().deleteObserver(observer);
        }
    }

    private void applySkin(Activity activity) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager.isSkinWindowBackgroundEnable()) {
            int background = themeResourceId(activity, android.R.attr.windowBackground);
            if (background != SkinCompatHelper.INVALID_ID) {
                activity.getWindow().setBackgroundDrawable(SkinCompatResources.getDrawable(activity, background));
            }
        }
        if (manager.isSkinStatusBarColorEnable()) {
            int statusBar = themeResourceId(activity, androidx.appcompat.R.attr.colorPrimaryDark);
            if (statusBar != SkinCompatHelper.INVALID_ID) {
                activity.getWindow().setStatusBarColor(SkinCompatResources.getColor(activity, statusBar));
            }
        }
        if (activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getDelegate() instanceof SkinAppCompatDelegateImpl) {
            ((SkinAppCompatDelegateImpl) ((AppCompatActivity) activity).getDelegate()).applySkin();
        }
        if (activity instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) activity).applySkin();
        }
    }

    /**
     * The app resource a theme attribute of the screen names, or INVALID_ID.
     */
    private static int themeResourceId(Activity activity, int attr) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{attr});
        try {
            return SkinCompatHelper.checkResourceId(a.getResourceId(0, 0));
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
}
