package com.nortetia.roav.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * GOOGLE 版本 的 RoavLocation初始化封装
 * 基于接口可能导致位置权限不存在无法使用的可能
 * <p>
 * 通过启动{@link MultiLocationService} 前台服务进行定位
 *
 */
public class LocationManagerWrapper {
    /**
     * A process-wide override set through setLastLocation; it takes precedence over the service
     * and the system cache.
     */
    private static Location lastLocation = null;
    /**
     * 时间间隔为1秒
     */
    public static final long DEFAULT_INTERVAL = 1000L;
    /**
     * Five minutes in milliseconds.
     */
    public static final long LAST_TIME_OUT = 300000L;
    private static final String TAG = "RoavLocationWrapper";


    /**
     * RoavLocation 定位是否可用（GPS或网络定位是否打开）
     */
    public static boolean isLocalLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 获取服务支持状态，类似 谷歌定位服务是否可用
     */
    public static boolean getServicesAvailable(Context context) {
        int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return isAvailable == ConnectionResult.SUCCESS;
    }

    /**
     * 全局最新一个值
     */
    @Deprecated
    public static Location getLastLocation() {
        LocationLogs.i(TAG, "getLastLocation" + lastLocation);
        return lastLocation;
    }
    /**
     * 最好在分线程使用
     * 无定位权限时返回 null
     * return null 可能是android api 未回调值(服务启动期间)
     */
    public static Location getLastLocaton(Context context) {
        // A null context or a missing location permission gives null.
        if (context == null) {
            return null;
        }
        //android6.0以上需要动态申请权限
        boolean hasPermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!hasPermission) {
            return null;
        }
        // Order: the cached override, then the running service, then the system's last known fix.
        if (lastLocation != null) {
            return lastLocation;
        }
        if (MultiLocationService.getInstance() != null) {
            return MultiLocationService.getInstance().getLastLocation();
        }
        return LocationUtils.getLastLocation(context);

    }


    /**
     * @param context     context
     * @param interval    时间间隔 ，单位ms
     * @param highAccuracy 是否高精度
     */
    public static void startLocationRequest(Context context, long interval, boolean highAccuracy) {
        startLocationRequest(context, interval,0, highAccuracy);
    }

    /**
     * @param context     context
     * @param interval    时间间隔 ，单位ms
     * @param minDistance 最小距离
     * @param highAccuracy 是否高精度
     */
    public static void startLocationRequest(Context context, long interval, int minDistance, boolean highAccuracy) {
        // The timeout is 15 times the interval, but at least 15 seconds; e.g. 1000 ms gives 15000
        // ms and 2000 ms gives 30000 ms.
        long defaultTimeOut = interval*15L;
        long timeout = defaultTimeOut>=15*1000 ? defaultTimeOut : 15*1000;
        // 有谷歌服务时 2: 高精度, 0: 省电; 否则 1: 基础定位
        int strategy = getServicesAvailable(context) ? (highAccuracy ? 2 : 0)
                : 1;
        LocationRequestConfig config = new LocationRequestConfig.Builder()
                .interval(interval)
                .timeout(timeout)
                .minDistance(minDistance)
                .strategy(strategy)
                .retryAfterTimeOut(true).build();


        startLocationRequestWithConfig(context, config);
    }

    public static void startLocationRequestWithConfig(Context context, LocationRequestConfig config) {
        LocationLogs.i(TAG, "startLocationRequestWithConfig");
        if (context == null || config == null) {
            return;
        }
        //android6.0以上需要动态申请权限
        boolean hasPermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!hasPermission) {
            return;
        }

        //没有谷歌定位服务时使用基础定位
        if (!LocationManagerWrapper.getServicesAvailable(context)) {
            // This overrides a caller's strategy even when it came from
            // startLocationRequestWithConfig, and it mutates the passed config.
            config.setStrategy(1);
        }

        // These checks come after the permission check, so without permission a bad config returns
        // quietly instead of throwing.
        if (config.getInterval() <= 0) {
            throw new IllegalArgumentException("invalid location interval ");
        }
        if (config.getTimeout() <= 0 && config.isRetryAfterTimeOut()) {
            throw new IllegalArgumentException("invalid location timeout ");
        }
        Intent intent = new Intent(context, MultiLocationService.class);
        // start_action codes read by the service: 0 starts, 1 cancels, 2 stops.
        intent.putExtra("start_action", 0);
        intent.putExtra("LOCATION_REQUEST_CONFIG", config);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, background starts must be foreground-service starts, so the service must
            // call startForeground promptly.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 默认非高精度
     */
    public static void startLocationRequest(Context context, long interval) {
        startLocationRequest(context, interval, false);
    }

    /**
     * 默认时间间隔为 1秒
     */
    public static void startLocationRequest(Context context) {
        startLocationRequest(context, DEFAULT_INTERVAL);
    }

    /**
     * 取消定位请求
     */
    public static void cancelLocationRequest(Context context) {
        LocationLogs.i(TAG, "cancelLocationRequest");
        Intent intent = new Intent(context, MultiLocationService.class);
        intent.putExtra("start_action", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 释放掉LocationService
     * 清理内存
     */
    public static void stopLocationService(Context context) {
        LocationLogs.i(TAG, "clearLocationService");
        Intent intent = new Intent(context, MultiLocationService.class);
        intent.putExtra("start_action", 2);
        // A plain startService here can fail from the background on O and later.
        context.startService(intent);
    }

    public static void setLastLocation(Location lastLocation) {
        LocationManagerWrapper.lastLocation = lastLocation;
    }

}
