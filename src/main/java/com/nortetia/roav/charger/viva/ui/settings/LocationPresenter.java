package com.nortetia.roav.charger.viva.ui.settings;

import android.app.Activity;

import com.nortetia.roav.base.presenter.BasePresenter;
import com.nortetia.roav.base.vo.ErrorVo;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.interaction.event.GeolocationSettingEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.LocationUtils;
import com.nortetia.roav.utils.storage.SPHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the location and navigation settings screen; the location flag is stored in the
 * "f4-app" preferences file.
 */
public class LocationPresenter extends BasePresenter<ILocationView> implements ILocationPresenter {

    private SPHelper mSPHelper;

    public LocationPresenter(Activity activity) {
        mSPHelper = SPHelper.get(activity, "f4-app");
    }

    @Override
    public void subscribe(ILocationView locationView) {
        super.subscribe(locationView);
        // Reports location as on only when the stored flag (default true when never set) and the
        // system location service are both enabled.
        if (mSPHelper.getBoolean("settings_location", true) && LocationUtils.isLocationEnable()) {
            locationView.setLocaionState(true);
        } else {
            locationView.setLocaionState(false);
        }
    }

    @Override
    public void selectNavigation(int type) {
        int orientation = AppConfig.getNavigateMap();
        // Choosing the map already in use does nothing, so no tracking event is sent and nothing
        // is written.
        if (type == orientation) {
            return;
        }
        // 0: Google Maps
        if(type == 0){
            Tracker.sendEvent("Settings_Navigation_Googlemap");
        }

        // 1: Waze
        if(type == 1){
            Tracker.sendEvent("Settings_Navigation_Waze");
        }
        // Any type is stored, even one other than 0 or 1, which then sends no tracking event.
        AppConfig.setNavigateMap(type);
    }

    @Override
    public void switchLocation(boolean isOpen) {
        // The preference is committed before the event is posted, so subscribers that read it back
        // see the new value.
        if(isOpen){
            mSPHelper.putBoolean("settings_location",true).commit();
            EventBus.getDefault().post(new GeolocationSettingEvent(true));
        }else{
            mSPHelper.putBoolean("settings_location",false);
            mSPHelper.commit();
            EventBus.getDefault().post(new GeolocationSettingEvent(false));
        }
    }

    @Override
    public int getSelectNavigation() {
        return AppConfig.getNavigateMap();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorVo(ErrorVo vo){
        transactions.isMyTransaction(vo);
    }
}
