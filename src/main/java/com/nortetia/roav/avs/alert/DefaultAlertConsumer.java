package com.nortetia.roav.avs.alert;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.data.AlertType;
import com.nortetia.roav.avs.player.AVSPlayerCallback;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Default implementation for AlertConsumer that manages the activation of the AlertActivity
 */
public class DefaultAlertConsumer implements AlertConsumer, Application.ActivityLifecycleCallbacks {

    private Application mApplication;
    private Class<? extends Activity> mAlertActivityClass;

    private Activity mActiveAlertActivity;
    private Queue<Alert> mPendingAlerts;
    private Alert mActiveAlert;
    private boolean isRegistered;

    public DefaultAlertConsumer(Application application, Class<? extends Activity> alertActivityClass) {
        this.mApplication = application;
        this.mAlertActivityClass = alertActivityClass;
        this.mPendingAlerts = new ArrayDeque<>();
    }

    /**
     * Registration is deferred to the first activation.
     */
    @Override
    public void activate(AlertType type, String token, Callback callback) {
        registerCallbacksIfNecessary();

        Alert toActivate = new Alert(type, token, callback);

        // finish() does not call onActivityDestroyed() synchronously, so the new alert is kept pending
        if (mActiveAlertActivity != null) {
            // The pending alert is shown from onActivityDestroyed once the current activity is
            // gone.
            mPendingAlerts.add(toActivate);
            mActiveAlertActivity.finish();
        } else {
            showAlertActivity(toActivate);
        }
    }

    @Override
    public void deactivate() {
        if (mActiveAlertActivity != null) {
            mActiveAlertActivity.finish();
        }
    }

    private void registerCallbacksIfNecessary() {
        if (isRegistered) {
            return;
        }

        isRegistered = true;
        mApplication.registerActivityLifecycleCallbacks(this);

        // When alert playback finishes on its own, the alert activity is closed too.
        AVSManager.getInstance().registerAlertPlayerListener(new AVSPlayerCallback() {
            @Override
            public void onPlayStop(String url, boolean isStopped, boolean isFinished, Object tag) {
                if (isFinished) {
                    deactivate();
                }
            }
        });
    }

    private void showAlertActivity(Alert alert) {
        mActiveAlert = alert;

        Intent intent = new Intent(mApplication, mAlertActivityClass);
        // NEW_TASK is required to start an activity from the application context; CLEAR_TOP and
        // SINGLE_TOP reuse an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", alert.type.toString());
        intent.putExtra("token", alert.token);

        mApplication.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A restored activity belongs to an alert that already got onStart, so it is not reported
        // again.
        if (savedInstanceState != null) {
            return;
        }

        if (activity.getClass() != mAlertActivityClass || mActiveAlert == null) {
            return;
        }

        // 跳转成功, 回调onStart
        mActiveAlert.callback.onStart(mActiveAlert.type, mActiveAlert.token);
        mActiveAlertActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 闹钟或倒计时的AlertActivity销毁, 回调onFinish
        if (activity.getClass() == mAlertActivityClass) {
            // onFinish goes to the alert that got onStart; the next pending alert is shown only
            // after state is cleared.
            if (mActiveAlert != null) {
                mActiveAlert.callback.onFinish(mActiveAlert.type, mActiveAlert.token);
            }
            mActiveAlert = null;

            mActiveAlertActivity = null;
            Alert pendingAlert = mPendingAlerts.poll();
            if (pendingAlert != null) {
                showAlertActivity(pendingAlert);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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

    private static class Alert {
        private AlertType type;
        private String token;
        private Callback callback;

        private Alert(AlertType type, String token, Callback callback) {
            this.type = type;
            this.token = token;
            this.callback = callback;
        }
    }
}
