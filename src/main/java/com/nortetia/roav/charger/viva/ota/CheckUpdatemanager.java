package com.nortetia.roav.charger.viva.ota;

import com.nortetia.roav.base.netnew.IResponseInterceptor;
import com.nortetia.roav.base.netnew.NetworkCenter;
import com.nortetia.roav.base.netnew.NetworkTask;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.VersionUtils;
import com.nortetia.roav.utils.system.TimeUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Lazy singleton that runs firmware update checks and keeps the "needs update" flag on the active
 * device profile.
 */
public class CheckUpdatemanager {

    /**
     * Test switches: when isAutoTest is set, the default device type and serial replace the
     * profile values, and isTest values 3, 4 and 5 also swap in TEST_SN.
     */
    public static boolean isAutoTest = false;
    public static int isTest = 0;
    public static String TEST_SN = "";
    public static String DEFAULT_DEVICE_TYPE = "";
    public static String DEFAULT_SN = "";

    private static final String CHECK_PASSIVE_TRANSATION = "check_passive_transation";
    private static final String TAG = "CheckUpdatemanager:";
    private static final int RES_OK = 1;
    private static final String DATA_FORMAT = "yyyyMMdd";
    private static final int RES_FAIL = 0;
    private static CheckUpdatemanager mInstance;
    /**
     * While true, passive checks fail at once and late results are dropped instead of reaching the
     * caller.
     */
    private boolean isInOTA = false;

    private CheckUpdatemanager() {
    }

    /**
     * Double-checked creation; mInstance is not volatile, so the lock only keeps the constructor
     * from running twice under the lock.
     */
    public static CheckUpdatemanager getInstance() {
        if (mInstance == null) {
            synchronized (CheckUpdatemanager.class) {
                if (mInstance == null) {
                    mInstance = new CheckUpdatemanager();
                }
            }
        }
        return mInstance;
    }

    public void setInOTA(boolean isInOTA) {
        this.isInOTA = isInOTA;
    }

    public boolean getInOTA() {
        return isInOTA;
    }

    /**
     * Checks against the firmware version of the active profile.
     */
    public void checkUpdateNagetive(final Subscriber<UpdateDataResponse> subscriber) {
        checkUpdateNagetive(DeviceProfileUtils.getActiveProfileFirmwareVersionAsInt(), subscriber);
    }

    /**
     * A passive check; it fails at once during OTA, and for version -1 it clears the flag, posts
     * NeedUpdateEvent(false) and fails.
     */
    public void checkUpdateNagetive(int version, final Subscriber<UpdateDataResponse> subscriber) {
        if (isInOTA) {
            AppLog.i(TAG + "isInOTA");
            subscriber.onError(new Throwable("isInOTA"));
            return;
        }
        AppLog.i(TAG + "checkUpdateNagetive: " + version);
        if (version == -1) { // version 是无效的
            AppLog.i(TAG + "version is no valid");
            saveNeedUpdate(false);
            EventBus.getDefault().post(new NeedUpdateEvent(false));
            subscriber.onError(new Throwable("version is no valid"));
            return;
        }

        // onCompleted is swallowed here, so the outer subscriber only ever gets onNext or onError
        // from this path.
        checkUpdatePositive(version, CHECK_PASSIVE_TRANSATION, new Subscriber<UpdateDataResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                AppLog.e(TAG + "onError");
                subscriber.onError(e);
            }

            @Override
            public void onNext(UpdateDataResponse updateDataResponse) {
                AppLog.i(TAG + "onNext");
                // OTA may have started while the request was in flight, so the result is checked
                // again before it is passed on.
                if (isInOTA) {
                    AppLog.i(TAG + "isInOTA");
                    subscriber.onError(new Throwable("isInOTA"));
                    return;
                }
                subscriber.onNext(updateDataResponse);
            }
        });
    }


    /**
     * Posts the version check; the flag is saved and the event posted before the subscriber hears
     * anything.
     */
    public void checkUpdatePositive(int version, String transaction, final Subscriber<UpdateDataResponse> subscriber) {
        String versionName = VersionUtils.translateVersion(version);
        String device_type = "";
        String sn = "";
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        if (profile != null) {
            sn = profile.sn;
            device_type = profile.hardwareVersion;
        }
        // In test mode the profile values are ignored even when a profile exists.
        if (isAutoTest) {
            device_type = DEFAULT_DEVICE_TYPE;
            sn = DEFAULT_SN;
            if (isTest == 3 || isTest == 4 || isTest == 5) {
                sn = TEST_SN;
            }
        }
        BTLog.i(TAG + "isAutoTest = " + isAutoTest);
        BTLog.i(TAG + "isTest = " + isTest);
        BTLog.i(TAG + "checkUrl = " + "https://update-server.example/v1/device/upgrade/app/fetch-app-upgrade");
        BTLog.i(TAG + "device_type = " + device_type);
        BTLog.i(TAG + "roavcam_sn = " + sn);
        BTLog.i(TAG + "version = " + version);

        String desc ="";
        // Start time for the elapsed duration sent to Tracker with the result.
        long start = System.currentTimeMillis();
        JsonDataRequest request = new JsonDataRequest(transaction, device_type,desc,versionName, sn, version);
        NetworkTask task = new RoavNetworkTaskBuild<JsonDataVo, UpdateDataResponse>()
                .url("https://update-server.example/v1/device/upgrade/app/fetch-app-upgrade")
                .timeOut(5)
                .type(NetworkTask.NetType.Rest)
                .method(NetworkTask.Method.Post)
                .addCommonHeader()
                .request(request)
                .respType(NetworkTask.RespType.Json)
                .respClass(UpdateDataResponse.class)
                .voClass(JsonDataVo.class)
                .interceptor(new IResponseInterceptor<JsonDataVo, UpdateDataResponse>() {
                    @Override
                    public boolean onResponse(JsonDataVo vo, UpdateDataResponse bean) {
                        Tracker.sendHttpEvent("Roav", "check-version", bean.res_code, null, System.currentTimeMillis() - start);
                        // An update counts as available only when the response has a full_package.
                        if (bean.full_package != null) {
                            saveNeedUpdate(true);
                            EventBus.getDefault().post(new NeedUpdateEvent(true));
                        } else {
                            saveNeedUpdate(false);
                            EventBus.getDefault().post(new NeedUpdateEvent(false));
                        }
                        if (subscriber != null) {
                            subscriber.onNext(bean);
                            subscriber.onCompleted();
                        }
                        // Returns false on both paths, as the interceptor contract for this task.
                        return false;
                    }

                    @Override
                    public boolean onFail(int errString, String errExceptMsg) {
                        Tracker.sendHttpEvent("Roav", "check-version", errString, errExceptMsg, System.currentTimeMillis() - start);
                        // RES_FAIL is treated as "no update": the subscriber gets a null bean and
                        // completes, and the flag is cleared. Any other code becomes onError, and
                        // the flag is left unchanged.
                        if (errString == RES_FAIL) {
                            if (subscriber != null) {
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                            saveNeedUpdate(false);
                            EventBus.getDefault().post(new NeedUpdateEvent(false));
                        } else if (subscriber != null) {
                            AppLog.e(TAG + "onFail: " + errExceptMsg);
                            subscriber.onError(new Exception(errExceptMsg));
                        }
                        return false;
                    }
                })
                .build();
        NetworkCenter.startTask(task);
    }

    /**
     * Does nothing when no profile is active.
     */
    public void saveNeedUpdate(boolean need) {
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        if (profile != null) {
            profile.needUpdateFirmware = need;
            DeviceProfileManager.get().update(profile);
            AppLog.i(TAG + "saveNeedUpdate: " + need + ": " + profile.address);
        }
    }

    /**
     * Stores the version in the same text form that translateVersion gives for the check request.
     */
    public void saveVersion(int version) {
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        if (profile != null) {
            profile.firmwareVersion = VersionUtils.translateVersion(version);
            DeviceProfileManager.get().update(profile);
        }
    }

    /**
     * False when no profile is active.
     */
    public boolean getNeedUpdate() {
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        if (profile != null) {
            AppLog.i(TAG + "getNeedUpdate: " + profile.needUpdateFirmware);
            return profile.needUpdateFirmware;
        }
        return false;
    }

    /**
     * Stores today's date as yyyyMMdd, so the suggestion shows at most once per calendar day.
     */
    public void saveSuggestShowTime() {
        AppConfig.getAppSPHelper().putString("KEY_SUGGEST_SHOW_TIME", TimeUtils.format(DATA_FORMAT, new Date())).commit();
        BTLog.i("saveSuggestShowTime = " + TimeUtils.format(DATA_FORMAT, new Date()));
    }

    public boolean isNeedShowSuggest() {
        String data = AppConfig.getAppSPHelper().getString("KEY_SUGGEST_SHOW_TIME");
        BTLog.i("isNeedShowSuggest,data = " + data);
        // True whenever the stored date is not today, including when none has been stored yet.
        return !TimeUtils.format(DATA_FORMAT, new Date()).equals(data);
    }
}
