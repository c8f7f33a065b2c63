package com.nortetia.roav.location;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.nortetia.roav.location.notification.LocationNotificationBuilder;
import com.nortetia.roav.location.notification.LocationNotificationParams;

import org.greenrobot.eventbus.EventBus;

/**
 * 定位前台服务，由 {@link LocationManagerWrapper} 启动。
 * <p>
 * Picks the GPS engine (strategy 1) or the Google engine (strategies 0 and 2), and posts every
 * fix as a {@link LocationChangeVo} on the default EventBus from its location thread. With
 * retryAfterTimeOut, a request that gets no fix within the timeout is moved to the other engine
 * (when Google services are available) or restarted.
 */
public class MultiLocationService extends Service implements ILocationSwitcher {
    private static final String TAG = "RoavMultiLocationService";
    static final String START_ACTION = "start_action";
    static final String LOCATION_REQUEST_CONFIG = "LOCATION_REQUEST_CONFIG";
    static final int ACTION_START = 0;
    static final int ACTION_CANCEL = 1;
    static final int ACTION_STOP = 2;

    private static volatile MultiLocationService sInstance;

    private HandlerThread locationThread;
    private Handler locationHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GPSLocationEngine gpsEngine;
    private GoogleLocationEngine googleEngine;
    private ILocationEngine currentEngine;
    private LocationRequestConfig config;
    private volatile Location lastLocation;

    /**
     * 运行中的服务，未启动或已销毁时为null
     */
    public static MultiLocationService getInstance() {
        return sInstance;
    }

    /**
     * The service is started with startForegroundService from O on, so it goes to the foreground
     * here, once, before any action is handled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LocationLogs.i(TAG, "onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new LocationNotificationBuilder().configNotification(this);
            startForeground(LocationNotificationParams.notificationId, notification);
        }
        locationThread = new HandlerThread(TAG);
        locationThread.start();
        locationHandler = new Handler(locationThread.getLooper());
        sInstance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int action = intent == null ? ACTION_CANCEL : intent.getIntExtra(START_ACTION, ACTION_CANCEL);
        LocationLogs.i(TAG, "onStartCommand action = " + action);
        if (action == ACTION_START) {
            LocationRequestConfig requestConfig = (LocationRequestConfig) intent.getSerializableExtra(LOCATION_REQUEST_CONFIG);
            if (requestConfig != null) {
                startRequest(requestConfig);
            }
        } else if (action == ACTION_CANCEL) {
            cancelRequest();
        } else {
            cancelRequest();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LocationLogs.i(TAG, "onDestroy");
        cancelRequest();
        sInstance = null;
        locationThread.quitSafely();
        super.onDestroy();
    }

    /**
     * 最近一次定位（过期则为null），没有时取当前引擎的缓存定位
     */
    public Location getLastLocation() {
        Location location = LocationUtils.checkAndTransformLastLocation(lastLocation);
        if (location == null && currentEngine != null) {
            location = currentEngine.getLastLocation();
        }
        return location;
    }

    @Override
    public void onLocationChange(Location location) {
        lastLocation = location;
        EventBus.getDefault().post(new LocationChangeVo(location));
    }

    private void startRequest(LocationRequestConfig requestConfig) {
        cancelRequest();
        config = requestConfig;
        switchEngine(requestConfig.getStrategy() == 1 ? getGPSEngine() : getGoogleEngine());
    }

    private void switchEngine(ILocationEngine engine) {
        if (currentEngine != null) {
            currentEngine.cancelRequest();
        }
        currentEngine = engine;
        engine.setRequestConfig(config);
        engine.startRequest();
        mainHandler.removeCallbacks(timeoutCheck);
        if (config.isRetryAfterTimeOut() && config.getTimeout() > 0) {
            mainHandler.postDelayed(timeoutCheck, config.getTimeout());
        }
    }

    private void cancelRequest() {
        mainHandler.removeCallbacks(timeoutCheck);
        if (currentEngine != null) {
            currentEngine.cancelRequest();
            currentEngine = null;
        }
    }

    /**
     * Runs on the main thread, like the actions, every timeout while a request with retryAfterTimeOut is active.
     */
    private final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            if (currentEngine == null) {
                return;
            }
            long sinceLastChange = SystemClock.elapsedRealtime() - currentEngine.getLastChangeTime();
            if (sinceLastChange < config.getTimeout()) {
                mainHandler.postDelayed(this, config.getTimeout() - sinceLastChange);
                return;
            }
            LocationLogs.i(TAG, "location timeout, engine " + currentEngine);
            ILocationEngine next = currentEngine;
            if (LocationManagerWrapper.getServicesAvailable(MultiLocationService.this)) {
                next = currentEngine == gpsEngine ? getGoogleEngine() : getGPSEngine();
            }
            // The same engine is cancelled and started again.
            switchEngine(next);
        }
    };

    private GPSLocationEngine getGPSEngine() {
        if (gpsEngine == null) {
            gpsEngine = new GPSLocationEngine(this, this, locationHandler);
        }
        return gpsEngine;
    }

    private GoogleLocationEngine getGoogleEngine() {
        if (googleEngine == null) {
            googleEngine = new GoogleLocationEngine(this, this, locationHandler);
        }
        return googleEngine;
    }
}
