package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.interaction.event.GeolocationSettingEvent;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.util.LocationUtils;
import com.nortetia.roav.location.LocationManagerWrapper;
import com.nortetia.roav.location.LocationRequestConfig;
import com.nortetia.roav.utils.storage.SPHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Starts location updates only while a charger is connected, location is enabled, and the user
 * setting allows it; stops them when any of those stops holding.
 */
public class GeolocationInstaller implements InteractionInstaller, ChargerConnectionListener {
    private Context mContext;
    /**
     * Guards start and stop so each runs at most once per transition; start returns early while
     * true, stop returns early while false.
     */
    private boolean isGeolocationServiceRunning; //精确位置服务是否正在运行
    private ChargerConnectionManager mConnectionManager;

    public GeolocationInstaller(Context context) {
        mContext = context;
    }

    @Override
    public void install() {
        mConnectionManager = ChargerConnectionManager.getInstance();
        mConnectionManager.registerConnectionListener(this);
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.MODE_CHANGED_ACTION);
        mContext.registerReceiver(mLocationModeChangedReceiver, filter);

        // Covers the case where a charger is already connected at install time, since onConnected
        // will not fire for it.
        startGeolocationService();
    }

    @Override
    public void uninstall() {
        // Stops updates before unregistering so no location request outlives the installer.
        stopGeolocationService();

        mConnectionManager.unregisterConnectionListener(this);
        EventBus.getDefault().unregister(this);

        mContext.unregisterReceiver(mLocationModeChangedReceiver);
    }

    /**
     * 开启精确位置
     */
    private void startGeolocationService() {
        // Several triggers (connect, settings event, mode broadcast) can all call this; the flag
        // keeps a second request from being started.
        if (isGeolocationServiceRunning) {
            AppLog.d("geolocation is running, can not start twice");
            return;
        }
        if (!mConnectionManager.isConnected()) {
            AppLog.d("no device connected, ignore geolocation");
            return;
        }

        // A missing "settings_location" key counts as enabled.
        SPHelper preferences = SPHelper.get(mContext, "f4-app");
        if (!preferences.getBoolean("settings_location", true)) {
            AppLog.d("geolocation is disabled by settings.");
            return;
        }
        if (!LocationUtils.isLocationEnable()) {
            AppLog.d("geolocation permission is not granted.");
            return;
        }

        // 0: 使用Google Play服务定位, 1: 使用系统定位
        int provider;
        boolean available = LocationManagerWrapper.getServicesAvailable(mContext);
        if (available) {
            provider = 0;
        } else {
            provider = 1;
        }
        // Updates at most every 60 000 ms and only after at least 50 units of movement; strategy
        // is 0 when the services check passes, otherwise 1.
        LocationRequestConfig config = new LocationRequestConfig.Builder().interval(60 * 1000L).minDistance(50).strategy(provider).build();
        LocationManagerWrapper.startLocationRequestWithConfig(mContext, config);
        // Set only after the request was issued, so any early return above leaves the service
        // marked as stopped.
        isGeolocationServiceRunning = true;
        AppLog.d("geolocation service is started.");
    }

    /**
     * 关闭精确位置
     */
    private void stopGeolocationService() {
        if (!isGeolocationServiceRunning) {
            return;
        }

        LocationManagerWrapper.stopLocationService(mContext);
        isGeolocationServiceRunning = false;
        AVSLog.e("geolocation service is stopped, set geolocation state to null");
        // Clears the shared geolocation state so a stale position is not reported after updates
        // stop.
        AVSContext.setGeolocationState(null);

        AppLog.d("geolocation service is stopped.");
    }

    @Subscribe
    public void geolocationSetting(GeolocationSettingEvent event) {
        AppLog.d("geolocation  start from GeolocationSettingEvent");
        // The settings event does not re-check the connection here; startGeolocationService still
        // applies all its own checks.
        if (event.enable) {
            startGeolocationService();
        } else {
            stopGeolocationService();
        }
    }

    /**
     * 系统定位模式改变广播的receiver
     */
    private BroadcastReceiver mLocationModeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.d("System location setting changed.");
            // Fires on any location mode change; start still needs a connected charger and the
            // user setting.
            if (LocationUtils.isLocationEnable()) {
                startGeolocationService();
            } else {
                stopGeolocationService();
            }

        }
    };

    @Override
    public void onConnected(String addr, BluetoothDevice device) {
        startGeolocationService();
    }

    @Override
    public void onConnecting(String addr, BluetoothDevice device) {

    }

    @Override
    public void onDisconnecting(String addr, BluetoothDevice device, boolean isForever) {

    }

    @Override
    public void onDisconnected(String addr, BluetoothDevice device, boolean isForever) {
        stopGeolocationService();
    }
}
