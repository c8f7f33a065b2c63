package com.nortetia.roav.charger.viva.interaction;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nortetia.adapt.level.PendingIntentSafe;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.config.ActionLock;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.config.AppState;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.interaction.event.WakeupAppToFrontEvent;
import com.nortetia.roav.charger.viva.ui.LoadingActivity;
import com.nortetia.roav.charger.viva.util.SystemUtil;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Brings the app to the foreground when a WakeupAppToFrontEvent arrives; listens only between
 * install and uninstall.
 */
public class WakeupAppToFrontInstaller implements InteractionInstaller {
    private Context mContext;

    public WakeupAppToFrontInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public void install() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * isForce skips only the user setting check; an app already in the foreground is never
     * relaunched.
     */
    private void moveAppToFront(Context context, boolean isForce) {
        if (AppState.isAppInForeground()) {
            AppLog.d("App is in foreground!");
            return;
        }

        if (!isForce && !SPHelper.get(mContext, "f4-app").getBoolean("settings_voice_active_app")) {
            AppLog.d("App is disabled to active to foreground!");
            return;
        }

        // 解锁屏幕
        SystemUtil.unlockScreen(context);

        // 记录唤醒时间
        saveWakeUpAppToFrontTime(System.currentTimeMillis());

        // When the app is already on its home screen, HomeActivity is started directly; otherwise
        // the launcher entry point restores the task.
        if (AppState.isAppInHome()) {
            runHomeDirectly(context);
        } else {
            runHomeUseLauncher(context);
        }
    }

    private void saveWakeUpAppToFrontTime(long time) {
        SPHelper spHelper = SPHelper.get(VivaApplication.getInstance(), "f4-app");
        spHelper.putLong("wakeup_app_to_front_time", time);
        spHelper.commit();
    }

    private void runHomeDirectly(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sending through a PendingIntent starts the activity from a background context; a
        // cancelled intent falls back to the launcher path.
        PendingIntent pi = PendingIntentSafe.getActivity(context, 0, intent, 0);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            runHomeUseLauncher(context);
        }
    }

    private void runHomeUseLauncher(Context context) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is required because the context may not be an activity; RESET_TASK_IF_NEEDED
        // brings an existing task forward as a launcher tap would.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moveToFront(WakeupAppToFrontEvent event) {
        // A null lock list means nothing holds lock 1; any holder suppresses the wake-up and is
        // logged.
        String[] lockers = ActionLock.queryLock(1);
        if (lockers == null) {
            moveAppToFront(mContext, event.isForce);
        } else {
            AppLog.e("wake up to front is locked by " + Arrays.toString(lockers));
        }
    }
}
