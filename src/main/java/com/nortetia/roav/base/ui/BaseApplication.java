package com.nortetia.roav.base.ui;

import android.app.Application;
import android.content.Context;

import com.nortetia.roav.base.Config;

/**
 * The type App.
 * 跟应用生命周期一致，需要全局使用数据放这里
 */
public abstract class BaseApplication extends Application {
    /**
     * Set only in onCreate; get, getContext and getConfig before that return null or throw.
     */
    protected static BaseApplication mApplication;
    protected static String TAG;
    protected Config config;

    public static BaseApplication get() {
        return mApplication;
    }

    public static Context getContext() {
        return mApplication.getApplicationContext();
    }

    public static Config getConfig() {
        return mApplication.config;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TAG = getClass().getSimpleName();
        // Assigned before init so subclasses can use the static accessors inside init.
        mApplication = this;
        init();
    }

    protected abstract void init();


}
