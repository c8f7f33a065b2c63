package com.nortetia.roav.charger.viva.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.nortetia.roav.base.ui.BaseApplication;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.utils.system.PermissionUtils;

public class LocationUtils {

    /**
     * Needs both coarse and fine location granted; either one alone gives false.
     */
    public static boolean isHasLocationPermission() {
        Context applicationContext = BaseApplication.getContext();
        return PermissionUtils.queryPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtils.queryPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * True when GPS or network location is on; it does not check permissions.
     */
    public static boolean isLocationTurnOn() {
        LocationManager manager = (LocationManager) BaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        // 是否是gps获取方式
        boolean isGpsProvider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 是否是wifi+基站获取方式
        boolean isNetWorkProvider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // 判断是否开户位置打开
        return isGpsProvider || isNetWorkProvider;
    }

    /**
     * Unlike isHasLocationPermission, one granted permission (fine or coarse) is enough before
     * checking the providers.
     */
    public static boolean isLocationEnable() {
        Context context = VivaApplication.getInstance();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationManager manager = (LocationManager) VivaApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // 是否是gps获取方式
        boolean isGpsProvider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 是否是wifi+基站获取方式
        boolean isNetWorkProvider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // 判断是否开户位置打开
        return isGpsProvider || isNetWorkProvider;
    }


}
