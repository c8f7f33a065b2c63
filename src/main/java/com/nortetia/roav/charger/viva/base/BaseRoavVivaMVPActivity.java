package com.nortetia.roav.charger.viva.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.nortetia.roav.base.presenter.IPresenter;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.util.ConfigurationUtils;

import skin.support.widget.SkinCompatSupportable;

/**
 * MVP variant of BaseRoavVivaActivity with the same language, skin and action bar behaviour, built
 * on the presenter-based base activity.
 */
public abstract class BaseRoavVivaMVPActivity<X extends IPresenter> extends com.nortetia.roav.base.ui.BaseActivity<X> implements SkinCompatSupportable {

    private RoavVivaActivityDelegate mDelegate=new RoavVivaActivityDelegate(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the action bar set up there is available to the delegate.
        mDelegate.onCreate(savedInstanceState);
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the configured app language to this activity's resources before any are loaded.
        super.attachBaseContext(ConfigurationUtils.getConfigurationContext(newBase,AppConfig.getLanguage().toLocale()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void applySkin() {
        mDelegate.applySkin();
    }

    @Override
    public void setTitle(CharSequence title) {
        mDelegate.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        mDelegate.setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the home button; other items return false here.
        return mDelegate.onOptionsItemSelected(item);
    }

    /**
     * 禁用左上角的返回箭头
     */
    public void disableBackIndicator() {
       mDelegate.disableBackIndicator();
    }

    /**
     * 开启左上角的返回箭头
     */
    public void enableBackIndicator() {
        mDelegate.enableBackIndicator();
    }

    /**
     * 自定义返回箭头
     *
     * @param resId
     */
    public void setBackIndicator(int resId) {
        mDelegate.setBackIndicator(resId);
    }

    public void setBackIndicator(Drawable drawable) {
        mDelegate.setBackIndicator(drawable);
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // The skin delegate lets skinned views replace standard ones at inflation time.
        return SkinAppCompatDelegateImpl.get(this, this);
    }
}
