package com.nortetia.roav.charger.viva.avs.navigation;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.navigation.NavigationDirective;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.GeolocationState;
import com.nortetia.roav.avs.data.NavigationData;
import com.nortetia.roav.avs.functions.EventBusCallFunction;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.util.SystemUtil;
import com.nortetia.roav.location.LocationChangeVo;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.LauncherUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class LaunchNavigationFunction extends EventBusCallFunction<NavigationDirective> {

    private static final int DELAY_TIME_TO_STOP = 1500;

    private Context mContext;
    private AVSManager mAVSManager;

    public LaunchNavigationFunction(Context c) {
        mContext = c;
        mAVSManager = AVSManager.getInstance();
    }

    // navigate map 0 is Google Maps, 1 is Waze
    @Subscribe
    @Override
    public void call(NavigationDirective command) {
        // Only 0 and 1 are handled; any other value leaves canNav false and plays the apology.
        int navMap = AppConfig.getNavigateMap();
        boolean canNav = false;
        if (navMap == 0) {
            canNav = LauncherUtils.isInstalled(mContext, "com.google.android.apps.maps");
        } else if (navMap == 1) {
            canNav = LauncherUtils.isInstalled(mContext, "com.waze");
        }
        if (!canNav) {
            mAVSManager.finishSpeech();
            PlayItem playItem = PlayItem.buildFromRaw(R.raw.navigation_sorry_i_cant_navigate_without_a_supported_app);
            mAVSManager.playSpeech(playItem);
            // Clear the speech queue after a delay so the apology can start first.
            mAVSManager.runOnUIThread(() -> mAVSManager.clearSpeechQueue(), DELAY_TIME_TO_STOP);
        } else {
            SystemUtil.unlockScreen(mContext);
            // Navigation waits until the current speech is stopped, then the listener removes
            // itself so it fires only once.
            mAVSManager.registerSpeechPlayerListener(new AVSPlayerCallback() {
                @Override
                public void onPlayStop(String playId, boolean isSuccessOrFailure, boolean isStopped,
                                       Object result) {
                    if (isStopped) {
                        mAVSManager.unregisterSpeechPlayerListener(this);
                        if (navMap == 0) {
                            // Any running Google Maps navigation is stopped first, and the new one
                            // launches after the delay so the stop intent can take effect.
                            stopGoogleMapNavigation();
                            mAVSManager.runOnUIThread(() -> execNavigation(navMap, command), DELAY_TIME_TO_STOP);
                        } else if (navMap == 1) {
                            execNavigation(navMap, command);
                        }
                    }
                }
            });
        }
    }

    private void execNavigation(int navigationMap, NavigationDirective command) {
        boolean res = false;
        if (navigationMap == 0) {
            // A display address is preferred; if there is none, coordinates are used.
            if (!TextUtils.isEmpty(command.navigationData.singleLineDisplayAddress)) {
                res = LauncherUtils.launchGoogleMapNavigation(mContext, command.navigationData.singleLineDisplayAddress);
            } else {
                res = LauncherUtils.launchGoogleMapNavigation(mContext, command.navigationData.coordinate.latitudeInDegrees,
                        command.navigationData.coordinate.longitudeInDegrees);
            }
        } else if (navigationMap == 1) {
            // Waze is launched with coordinates only.
            res = LauncherUtils.launchWazeNavigation(mContext, command.navigationData.coordinate.latitudeInDegrees,
                    command.navigationData.coordinate.longitudeInDegrees);
        }
        if (!res) {
            mAVSManager.playSpeech(PlayItem.buildFromRaw(R.raw.navigation_sorry_i_cant_navigate_without_a_supported_app));
        }
    }

    @Subscribe
    public void onLocationChanged(LocationChangeVo locationChangeVo) {
        Location location = locationChangeVo.getLocation();
        if (location == null) {
            return;
        }
        // The "settings_location" preference defaults to true when it has never been set.
        boolean locationServiceEnable = SPHelper.get(mContext, "f4-app").getBoolean("settings_location", true);
        if (!locationServiceEnable) {
            AVSLog.e("location setting is disabled, set geolocation state to null");
            // With location disabled, the state is cleared instead of left stale.
            AVSContext.setGeolocationState(null);
            return;
        }
        AVSLog.i("update geolocation state");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        String dateStr = simpleDateFormat.format(location.getTime());
        // turn the zone offset "+hhmm" into "+hh:mm"
        StringBuilder builder = new StringBuilder(dateStr);
        // Example: "...+0800" becomes "...+08:00". This assumes the offset is always the last four
        // digits of the string.
        builder.insert(builder.length() - 2, ":");
        GeolocationState state = new GeolocationState();
        state.timestamp = builder.toString();
        // Accuracy is reused for both the coordinate and the altitude.
        state.coordinate = new GeolocationState.Coordinate(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        state.altitude = new GeolocationState.Altitude(location.getAltitude(), location.getAccuracy());
        state.speed = new GeolocationState.Speed(location.getSpeed());
        state.heading = new GeolocationState.Heading(location.getBearing());
        AVSContext.setGeolocationState(state);
    }

    private void stopGoogleMapNavigation() {
        try {
            // Sending "act=9" to Google Maps stops its current navigation; any failure is only
            // logged.
            Intent androidAutoStop = new Intent(Intent.ACTION_VIEW, Uri.parse("google.maps:?act=9"));
            androidAutoStop.setPackage("com.google.android.apps.maps");
            androidAutoStop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(androidAutoStop);
        } catch (Exception ex) {
            AppLog.wtf(ex);
        }
    }
}
