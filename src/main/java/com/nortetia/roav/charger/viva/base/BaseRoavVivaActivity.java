package com.nortetia.roav.charger.viva.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.util.ConfigurationUtils;

import skin.support.widget.SkinCompatSupportable;

/**
 * Activity base that adds per-app language, skin support and action bar handling through
 * RoavVivaActivityDelegate.
 */
public abstract class BaseRoavVivaActivity extends BaseActivity implements SkinCompatSupportable {
    protected static final int NONE_LAYOUT = -1;
    /**
     * The delegate is created at field init, before onCreate, but only touches the window in its
     * own onCreate.
     */
    private RoavVivaActivityDelegate mDelegate=new RoavVivaActivityDelegate(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the content view and support action bar exist when the
        // delegate sets the back arrow and title.
        mDelegate.onCreate(savedInstanceState);
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the configured app language so resources resolve in that
        // locale, not the system one.
        super.attachBaseContext(ConfigurationUtils.getConfigurationContext(newBase, AppConfig.getLanguage().toLocale()));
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

    /**
     *
     * @param layoutId 传入-1，可以不设置layout资源
     */
    @Override
    public void setContentView(@LayoutRes int layoutId) {
        // NONE_LAYOUT (-1) skips inflation, so subclasses returning it from getLayout have no
        // content view and ButterKnife finds nothing.
        if(layoutId!=NONE_LAYOUT){
            super.setContentView(layoutId);
        }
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
        // Only the home button is handled; every other item returns false.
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

    /**
     * 根据模式设置状态栏的颜色
     *
     * @param colorResId
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setStatusBarColorBySkinMode(@ColorRes int colorResId) {

        mDelegate.setStatusBarColorBySkinMode(colorResId);

    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Returning the skin delegate lets skin-aware views replace the normal AppCompat ones
        // during inflation.
        return SkinAppCompatDelegateImpl.get(this, this);
    }
}
