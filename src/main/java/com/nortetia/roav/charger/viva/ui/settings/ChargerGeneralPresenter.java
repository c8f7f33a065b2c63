package com.nortetia.roav.charger.viva.ui.settings;

import android.app.Activity;
import android.content.Intent;

import com.nortetia.roav.base.presenter.BasePresenter;
import com.nortetia.roav.base.vo.ErrorVo;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.home.event.SwitchSkinEvent;
import com.nortetia.roav.utils.storage.SPHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presents the general settings screen, filling the view from stored preferences and AppConfig
 * when it subscribes and again each time the screen becomes visible.
 */
public class ChargerGeneralPresenter extends BasePresenter<IChargerGeneralView> implements IChargerGeneralPresenter {

    private Activity mActivity;
    private SPHelper mSPHelper;

    public ChargerGeneralPresenter(Activity activity) {
        mActivity = activity;
        // Uses the "f4-app" preferences file, so the voice and location keys read here must be
        // written to that same file.
        mSPHelper = SPHelper.get(activity, "f4-app");
    }


    @Override
    public void subscribe(IChargerGeneralView view) {
        super.subscribe(view);
        // The welcome mode is filled only on subscribe, while the other fields are refreshed again
        // in onVisible.
        updateWelcome();
        updateLocationState();
        updateBrightnessText();
        updateSkinSwitchMode();
        updateLanguageTag();
        view.setVoiceActiveApp(mSPHelper.getBoolean("settings_voice_active_app"));
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
    }

    @Override
    public void switchLight() {
        mActivity.startActivity(new Intent(mActivity, LEDBrigtnessActivity.class));
    }

    @Override
    public void switchVoiceActiveApp(boolean openStatus) {
        // Written synchronously through commit, so a later read in subscribe sees the new value.
        mSPHelper.putBoolean("settings_voice_active_app", openStatus);
        mSPHelper.commit();
    }

    @Override
    public void onVisible() {
        updateLocationState();
        updateBrightnessText();
        updateSkinSwitchMode();
        updateLanguageTag();
    }

    /**
     * Keeps the skin label current when the skin changes elsewhere while this screen is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchSkinChanged(SwitchSkinEvent event) {
        updateSkinSwitchMode();
    }

    @Override
    public void switchMap() {
        mActivity.startActivity(new Intent(mActivity, LocationActivity.class));
    }

    private void updateSkinSwitchMode() {
        // Auto mode takes priority, and the night or day choice is shown only when auto switching
        // is off.
        String text = AppConfig.isAutoSwitchSkin() ?
                mActivity.getString(R.string.auto)
                : AppConfig.getNightSkinMode(mActivity) ?
                mActivity.getString(R.string.night) : mActivity.getString(R.string.day);
        view.setSkinModeText(text);
    }

    private void updateWelcome() {
        view.setWelcome(AppConfig.getWelcomeMode());
    }

    private void updateLocationState() {
        // With no stored value, location counts as enabled.
        boolean enable = mSPHelper.getBoolean("settings_location", true);
        if (enable) {
            view.setLocationStateText(true);
        } else {
            view.setLocationStateText(false);
        }
    }

    private void updateLanguageTag() {
        // Leaves the language label unchanged until a language has been selected.
        if (AppConfig.getSelectedLanguage() != null) {
            view.setLanguage(AppConfig.getLanguage());
        }
    }

    private void updateBrightnessText() {
        String[] titles = mActivity.getResources().getStringArray(R.array.brightness);
        int lightLevel = AppConfig.getLightLevel();
        // Only levels 0 to 2 are shown, and any other value leaves the previous brightness text as
        // it was.
        switch (lightLevel) {
            case 0:
                view.setBrightnessText(titles[0]);
                break;
            case 1:
                view.setBrightnessText(titles[1]);
                break;
            case 2:
                view.setBrightnessText(titles[2]);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorVo(ErrorVo e) {
        transactions.isMyTransaction(e);
    }

}
