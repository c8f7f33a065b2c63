package com.nortetia.roav.charger.viva.base;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.util.ConfigurationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Shared logic behind both base activities: window flags, back arrow, skinned title and status bar
 * colours.
 */
class RoavVivaActivityDelegate implements SkinCompatSupportable{

    private @SuppressWarnings("all") AppCompatActivity mActivity;

    RoavVivaActivityDelegate(AppCompatActivity activity){
        this.mActivity=activity;
    }

    /**
     * Must run after the activity's content and action bar are set up; each action bar call does
     * nothing when there is no action bar.
     */
    void onCreate(Bundle savedInstanceState){
        // API 26 and below: show over the lock screen and turn the screen on via window flags; newer: via the activity
        if (Build.VERSION.SDK_INT <= 26) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }else{
            mActivity.setTurnScreenOn(true);
            mActivity.setShowWhenLocked(true);
        }
        // Volume keys control the media stream while this activity is in front.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        enableBackIndicator();
        resetTitles();
    }

    /**
     * Reapplies the manifest label through setTitle so it gets the skin colour span; activities
     * without a label resource (0) keep their title.
     */
    private void resetTitles() {
        try {
            PackageManager pm = mActivity.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(mActivity.getComponentName(), PackageManager.GET_META_DATA);
            int labelRes = info.labelRes;
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.wtf(e);
        }
    }

    @Override
    public void applySkin() {
        //背景皮肤
        setBackGround(R.drawable.bg_title);
        //字体皮肤
        setTitleTextColor(R.color.textColorPrimary);
        //箭头皮肤
        setBackIndicator(R.drawable.back_btn_selector);
        // Light mode means the day skin, so the status bar needs dark icons.
        boolean isLight=!AppConfig.getNightSkinMode(mActivity);
        //Android 6.0 的小米手机通过 MIUI 接口设置状态栏字色
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && "Xiaomi".equals(Build.BRAND) && Build.VERSION.SDK_INT==Build.VERSION_CODES.M){
            setMIUIStatusBarLightMode(mActivity.getWindow(),isLight);
        }
        //设置一般状态栏的颜色
        if (isLight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //状态栏兼容处理
            Window window = mActivity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getInsetsController().setSystemBarsAppearance(APPEARANCE_LIGHT_STATUS_BARS, APPEARANCE_LIGHT_STATUS_BARS);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * 设置 小米 的状态栏的字色彩
     * 适配低版本的小米手机
     * @param window
     * @param dark  状态栏字色是否为暗色
     * @return  成功执行返回true
     */
    private boolean setMIUIStatusBarLightMode(Window window, boolean dark) {
        // Reflection failures leave the result false; any exception is swallowed.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The flag is a static field, so the argument to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    // Mask darkModeFlag with value 0 clears just that flag.
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置toolbar的标题
     * title 标题
     */
    void setTitle(@NonNull CharSequence title) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        // Null or empty titles leave the current title unchanged.
        if (actionBar != null && !TextUtils.isEmpty(title)) {
            // If the colour id is invalid, getSkinColorString returns null and the title is set to
            // null.
            actionBar.setTitle(getSkinColorString(title,R.color.textColorPrimary));
        }
    }

    /**
     * 设置toolbar的标题
     * titleId 标题资源ID
     */
    void setTitle(@NonNull @StringRes int titleId) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        // Resolves before the action bar check, so an invalid titleId throws even without an
        // action bar.
        String titleStr = mActivity.getString(titleId);
        if (actionBar != null && !TextUtils.isEmpty(titleStr)) {
            actionBar.setTitle(getSkinColorString(titleStr,R.color.textColorPrimary));
        }
    }


    /**
     * 设置toolbar的标题颜色
     * colorId 颜色资源ID
     */
    void setTitleTextColor(@ColorRes int colorId) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if(actionBar!=null){
            // Recolours the current title; an empty title is left as is.
            CharSequence title=actionBar.getTitle();
            if(!TextUtils.isEmpty(title)) {
                actionBar.setTitle(getSkinColorString(title,colorId));
            }
        }
    }

    /**
     * 设置toolbar的背景
     *
     * @param colorDrawableId
     */
    void setBackGround(@DrawableRes int colorDrawableId) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            // Invalid resource ids are ignored and the current background stays.
            if (SkinCompatHelper.checkResourceId(colorDrawableId) != SkinCompatHelper.INVALID_ID) {
                actionBar.setBackgroundDrawable(SkinCompatResources.getDrawable(mActivity, colorDrawableId));
            }
        }
    }

    boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home behaves like the back key.
            mActivity.onBackPressed();
            return true;
        }
        // the activity's onOptionsItemSelected delegates here, so calling it back would recurse
        return false;
    }

    /**
     * 设置toolbar的海拔高度
     *
     * @param elevation
     */
    void setElevation(float elevation) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(elevation);
        }
    }

    /**
     * 禁用左上角的返回箭头
     */
    void disableBackIndicator() {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * 开启左上角的返回箭头
     */
    void enableBackIndicator() {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 自定义返回箭头
     *
     * @param resId
     */
    void setBackIndicator(int resId) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            // Setting a valid indicator also turns the arrow on, even after disableBackIndicator.
            if (SkinCompatHelper.checkResourceId(resId) != SkinCompatHelper.INVALID_ID) {
                actionBar.setHomeAsUpIndicator(SkinCompatResources.getDrawable(mActivity, resId));
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    void setBackIndicator(Drawable drawable) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawable);
            // Setting the drawable also turns the arrow on.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * 根据模式设置状态栏的颜色
     *
     * @param colorResId
     */
    @TargetApi(Build.VERSION_CODES.M)
    void setStatusBarColorBySkinMode(@ColorRes int colorResId) {

        // The runtime check keeps the call off devices below API 23 despite @TargetApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SkinCompatHelper.checkResourceId(colorResId) != SkinCompatHelper.INVALID_ID) {
                mActivity.getWindow().setStatusBarColor(SkinCompatResources.getColor(mActivity,colorResId));//状态栏颜色
            }
        }
    }

    @Nullable
    private SpannableString getSkinColorString(@NonNull CharSequence title,@ColorRes int colorId){
        SpannableString ss=new SpannableString(title);
        if(SkinCompatHelper.checkResourceId(colorId)!= SkinCompatHelper.INVALID_ID) {
            ForegroundColorSpan fcsGray = new ForegroundColorSpan(SkinCompatResources.getColor(mActivity, colorId));
            // The span covers the whole text, for example 0 to 5 for a five-character title.
            ss.setSpan(fcsGray, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }else{
            return null;
        }
    }

    void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the app language after a configuration change, which could otherwise reset
        // resources to the system locale.
        ConfigurationUtils.updateResources(mActivity);
    }
}
