package com.nortetia.roav.charger.viva.interaction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.home.event.SkinTimerEvent;
import com.nortetia.roav.charger.viva.home.event.SwitchSkinEvent;
import com.nortetia.roav.charger.viva.util.SkinUtils;
import com.nortetia.roav.location.LocationChangeVo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import skin.support.SkinCompatManager;

/**
 * Keeps the app skin in step with day and night, either from stored sunrise and sunset times (auto
 * mode) or from the user's manual choice; isNight tracks which skin was last applied.
 */
public class SkinSwitchInstaller implements InteractionInstaller, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "skin-switch";
    private Context mContext;
    private boolean isNight;

    public SkinSwitchInstaller(Context context) {
        mContext = context;
    }

    private boolean isAuto;
    private Pair<String, String> mSunTime;
    private Pair<String, String> mLocation;
    private SkinTimer mSkinTimer;

    @Override
    public void install() {
        // Stored sun times are used only when both are non-empty; otherwise mSunTime stays null
        // and isNight() falls back to SkinUtils.isNightTime().
        String sunRiseTime = AppConfig.getSunRiseTime();
        String sunSetTime = AppConfig.getSunSetTime();
        if (!TextUtils.isEmpty(sunRiseTime) && !TextUtils.isEmpty(sunSetTime)) {
            mSunTime = new Pair<>(sunRiseTime, sunSetTime);
        }
        // Starts with a null pair so the first location event never matches and always gets
        // evaluated.
        mLocation = new Pair<>(null, null);
        isAuto = AppConfig.isAutoSwitchSkin();
        isNight = AppConfig.getNightSkinMode(mContext);
        mSkinTimer = new SkinTimer();
        // Applies the skin before starting the timer so the first screen shown already matches the
        // current mode.
        applySkin();
        if (isAuto) {
            mSkinTimer.startTimer();
        }

        VivaApplication.getInstance().registerActivityLifecycleCallbacks(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        // The timer runs only while in auto mode, so it is cancelled only then; cancelTimer also
        // ignores repeat calls.
        if (isAuto) {
            mSkinTimer.cancelTimer();
        }
        VivaApplication.getInstance().unregisterActivityLifecycleCallbacks(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLocationChanged(LocationChangeVo event) {
        if (event.getLocation() == null) return;
        String latitude = String.valueOf(event.getLocation().getLatitude());
        String longitude = String.valueOf(event.getLocation().getLongitude());
        if (mLocation != null
                && TextUtils.equals(latitude, mLocation.first)
                && TextUtils.equals(longitude, mLocation.second)
        ) {
            return;
        }
        String sunriseTime = SkinUtils.getSunriseTime(event.getLocation());
        String sunsetTime = SkinUtils.getSunsetTime(event.getLocation());
        if (mSunTime != null
                && TextUtils.equals(sunriseTime, mSunTime.first)
                && TextUtils.equals(sunsetTime, mSunTime.second)
        ) {
            return;
        }

        // On the first location with no stored sun times, if the new times disagree with the
        // default day/night check, nothing is stored or switched.
        if (mSunTime == null //first time pass
                && (SkinUtils.isNightTime() != SkinUtils.isNightTime(new Pair<>(sunriseTime, sunsetTime)))
        ) {
            //如果上次保存sp没有，就不需要切换了
            return;
        }

        AppConfig.setSunRiseTime(sunriseTime);
        AppConfig.setSunSetTime(sunsetTime);

        AppLog.v(TAG, "location changed, reset sun times: " + sunriseTime + " , " + sunsetTime);

        // Location is recorded only after the sun times are accepted, so a rejected location is
        // evaluated again next time.
        mSunTime = new Pair<>(sunriseTime, sunsetTime);
        mLocation = new Pair<>(latitude, longitude);
        applySkin();
    }

    @Subscribe
    public void onAutoSwitchSkinChanged(SkinTimerEvent event) {
        AppLog.v(TAG, "auto switch skin : " + event.isRunSwitchTimer);
        isAuto = event.isRunSwitchTimer;
        AppConfig.setAutoSwitchSkin(isAuto);

        // Turning auto on re-evaluates the skin at once rather than waiting up to one timer
        // period.
        if (isAuto) {
            applySkin();
            mSkinTimer.startTimer();
        } else {
            mSkinTimer.cancelTimer();
        }
    }

    @Subscribe
    public void onSwitchSkinChanged(SwitchSkinEvent event) {
        AppLog.v(TAG, "switch skin by hand!");
        // Any manual choice turns auto mode off and stops the timer, so the periodic job cannot
        // override the user.
        if (isAuto) {
            isAuto = false;
            AppConfig.setAutoSwitchSkin(isAuto);
            mSkinTimer.cancelTimer();
        }
        // Any skinMode other than "NIGHT_MODE" counts as day.
        boolean night = "NIGHT_MODE".equals(event.skinMode);
        if (isNight != night) {
            isNight = night;
            applySkin();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Re-checks on every resume so a boundary crossed while the app was in the background is
     * applied when it is shown.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (isAuto) {
            applySkin();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Synchronized because it runs from the job thread as well as from event and lifecycle
     * callbacks. In auto mode it loads a skin only when isNight differs from the computed time of
     * day.
     */
    private synchronized void applySkin() {
        if (isAuto) {
            if (isNight && isNight()) {
                AppLog.v(TAG, "now is night mode, no need to switch skin");
                return;
            }
            if (!isNight && !isNight()) {
                AppLog.v(TAG, "now is day mode, no need to switch skin");
                return;
            }
            if (isNight()) {
                applyNightSkin();
            } else {
                applyDaySkin();
            }
        } else {
            if (isNight) {
                applyNightSkin();
            } else {
                applyDaySkin();
            }
        }
    }

    private void applyNightSkin() {
        AppLog.v(TAG, "apply night skin");
        isNight = true;
        AppConfig.setNightSkinMode(mContext, true);
        SkinCompatManager.getInstance().loadSkin("night", null, 1);
    }

    private void applyDaySkin() {
        AppLog.v(TAG, "apply day skin");
        isNight = false;
        AppConfig.setNightSkinMode(mContext, false);
        SkinCompatManager.getInstance().restoreDefaultTheme();
    }

    /**
     * Uses the stored sun times when known, otherwise the default check from
     * SkinUtils.isNightTime().
     */
    private boolean isNight() {
        return mSunTime == null ? SkinUtils.isNightTime() : SkinUtils.isNightTime(mSunTime);
    }

    /**
     * Periodic job that calls applySkin every SKIN_JOB_INTERVAL; isStarted makes start and cancel
     * idempotent.
     */
    private class SkinTimer {
        private static final String JOB_TAG = "SkinTimer";
        /**
         * 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes.
         */
        private static final int SKIN_JOB_INTERVAL = 15 * 60 * 1000;
        private boolean isStarted;
        private JobManager mJobManager;
        private int mJobId;
        private JobCreator mSkinJobCreator = new JobCreator() {
            @Override
            public Job create(@NonNull String tag) {
                if (JOB_TAG.equals(tag)) {
                    return new Job() {
                        @NonNull
                        @Override
                        protected Result onRunJob(@NonNull Params params) {
                            applySkin();
                            return Result.SUCCESS;
                        }
                    };
                }
                // Returning null lets other registered creators handle tags other than JOB_TAG.
                return null;
            }
        };

        public SkinTimer() {
            mJobManager = JobManager.create(mContext);
        }

        private void startTimer() {
            if (isStarted) {
                return;
            }
            isStarted = true;
            mJobManager.addJobCreator(mSkinJobCreator);

            // setUpdateCurrent(true) replaces an existing job with the same tag instead of adding
            // a duplicate.
            JobRequest jobRequest = new JobRequest.Builder(JOB_TAG)
                    .setUpdateCurrent(true)
                    .setPeriodic(SKIN_JOB_INTERVAL)
                    .build();
            jobRequest.scheduleAsync();
            // The id is kept so cancelTimer removes exactly this job.
            mJobId = jobRequest.getJobId();
            AppLog.v(TAG, "skin timer started");
        }

        private void cancelTimer() {
            if (!isStarted) {
                return;
            }
            isStarted = false;
            mJobManager.removeJobCreator(mSkinJobCreator);
            mJobManager.cancel(mJobId);
            AppLog.v(TAG, "skin timer cancelled");
        }
    }
}
