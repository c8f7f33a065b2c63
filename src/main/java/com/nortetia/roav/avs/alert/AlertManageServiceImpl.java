package com.nortetia.roav.avs.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Keep;

import com.nortetia.adapt.level.PendingIntentSafe;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.AlertData;
import com.nortetia.roav.avs.data.AlertType;
import com.nortetia.roav.avs.data.AlertsState;
import com.nortetia.roav.avs.db.AlertDao;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.util.TimeUtils;
import com.nortetia.roav.utils.CollectionUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Schedules alerts with AlarmManager, persists them in AlertDao and publishes the alert state to
 * AVSContext. Database work runs on mExecutor.
 */
@Keep
class AlertManageServiceImpl implements AlertManageService, AlertConsumer.Callback {

    private static final String ACTION_ALERT = "com.nortetia.roav.avs.ALERT";

    private Context mContext;
    private LocalTimeCalibrator mCalibrator;
    private AlertDao mAlertDao;
    private ExecutorService mExecutor;
    private AbstractAlertQueue mQueue;

    AlertManageServiceImpl(Context context, LocalTimeCalibrator calibrator) {
        mContext = context;
        mCalibrator = calibrator;
        // One core thread, at most 10, and 16 queued tasks. Once all are full, AbortPolicy makes
        // execute/submit throw RejectedExecutionException.
        mExecutor = new ThreadPoolExecutor(1, 10 , 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(16), Thread::new, new ThreadPoolExecutor.AbortPolicy());
        mAlertDao = new AlertDao(context);
        // set alert when AlertService create
        mExecutor.execute(() -> {
            List<AlertData> data = new ArrayList<>();
            // Re-registers stored alarms on startup. Stored alerts that are past, unparseable
            // (treated as 0), or rejected by AlarmManager are deleted.
            CollectionUtils.forEach(mAlertDao.queryAll(), (alert) -> {
                AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                if (am == null) {
                    return;
                }
                // Unlike setAlert, the calibrator offset is not added here.
                long scheduledTime = 0;
                try {
                    scheduledTime = TimeUtils.formatGMT(alert.scheduledTime);
                } catch (ParseException ignored) {}
                if (scheduledTime > System.currentTimeMillis()) {
                    data.add(alert);
                    AVSLog.i("reset unscheduled alert: " + alert.token);
                    try {
                        setSystemAlert(am, alert.type, scheduledTime, alert.token);
                    } catch (SecurityException e) {
                        AVSLog.e("Too many alarms registered.");
                        mAlertDao.delete(alert.token);
                    }
                } else {
                    AVSLog.e("drop expired alert: " + alert.token);
                    mAlertDao.delete(alert.token);
                }
            });
            updateAVSContext(data);
        });
    }

    @Override
    public void setAlert(AlertType type, String scheduledTime, String token) throws AlertSetFailException {
        if (mQueue == null) {
            throw new AlertSetFailException("Please call AlertManager.setAlertConsumer first.");
        }

        long scheduled;
        try {
            scheduled = TimeUtils.formatGMT(scheduledTime);
        } catch (ParseException e) {
            throw new AlertSetFailException("Parse time format failed, " + e.getMessage());
        }

        // Corrects the server time by the local clock offset. For example, with an offset of -3000
        // ms, 12:00:10 server time fires at 12:00:07 local.
        scheduled += mCalibrator.offset();
        long now = System.currentTimeMillis();
        AVSLog.i("Alert offset: " + (scheduled - now));
        if (scheduled <= now) {
            throw new AlertSetFailException("Scheduled time is expired, now: " + now + " scheduled: "
                    + scheduled);
        }

        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            throw new AlertSetFailException("AlarmManager is unavailable!");
        }

        // The alarm is registered synchronously; the database insert follows asynchronously, so a
        // failure here leaves nothing stored.
        setSystemAlert(am, type, scheduled, token);

        mExecutor.submit(() -> {
            mAlertDao.insert(new AlertData(type, scheduledTime, token));
            updateAVSContext(mAlertDao.queryAll());
        });
    }

    @Override
    public void deleteAlert(String token) throws AlertDeleteFailException {
        if (mQueue == null) {
            throw new AlertDeleteFailException("Please call AlertManager.setAlertConsumer first.");
        }

        // Deletion from storage always runs, even when the alarm cancel below fails.
        mExecutor.submit(() -> {
            mAlertDao.delete(token);
            updateAVSContext(mAlertDao.queryAll());
        });

        // An active or pending alert needs no alarm cancel, because its alarm has already fired.
        if (mQueue.dequeue(token)) {
            return;
        }

        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            throw new AlertDeleteFailException("AlarmManager is unavailable!");
        }

        Intent intent = createIntent(mContext);
        intent.putExtra(EXTRA_TOKEN, token);
        // The data URI must match the one in setSystemAlert so that the lookup finds the same
        // PendingIntent.
        intent.setData(Uri.parse("content://avs/alerts/"+ token));
        // FLAG_NO_CREATE returns null when no matching alarm is registered.
        PendingIntent pi = PendingIntentSafe.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_NO_CREATE);
        try {
            am.cancel(pi);
        } catch (Exception e) {
            throw new AlertDeleteFailException(e.getMessage());
        }
    }

    @Override
    public void executeAlert(AlertType type, String scheduledTime, String token) {
        if (type == null || token == null) {
            AVSLog.e("alert start failed: empty type or token");
            return;
        }

        if (mQueue != null) {
            mQueue.enqueue(type, token);
        }
    }

    @Override
    public void setAlertConsumer(AlertConsumer consumer, int mode) {
        if (mode == MODE_PENDING) {
            mQueue = new AlertPendingQueue(mContext, consumer);
        } else if (mode == MODE_SINGLE) {
            mQueue = new AlertSingleQueue(mContext, consumer);
        } else {
            throw new IllegalArgumentException("invalid mode: " + mode);
        }
        // The service listens for finish events so it can drop finished alerts from storage.
        mQueue.setConsumerCallback(this);
    }

    @Override
    public void onStart(AlertType type, String token) {
        mExecutor.submit(() -> updateAVSContext(mAlertDao.queryAll()));
    }

    @Override
    public void onFinish(AlertType type, String token) {
        mExecutor.submit(() -> {
            mAlertDao.delete(token);
            updateAVSContext(mAlertDao.queryAll());
        });
    }

    private void setSystemAlert(AlarmManager am, AlertType type, long scheduledTime,
                                String token) {
        Intent intent = createIntent(mContext);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_TYPE, type.toString());
        // Stored as a long, while the receiver reads this extra with getStringExtra.
        intent.putExtra(EXTRA_SCHEDULED_TIME, scheduledTime);
        // The per-token data URI makes each alert's PendingIntent distinct; otherwise alerts would
        // replace one another.
        intent.setData(Uri.parse("content://avs/alerts/" + token));
        PendingIntent pi = PendingIntentSafe.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // From API 23 on, setExactAndAllowWhileIdle lets the alarm fire during Doze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, scheduledTime, pi);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, pi);
        }
    }

    private Intent createIntent(Context context) {
        Intent intent = new Intent(ACTION_ALERT);
        intent.setClass(context, AlertBroadcastReceiver.class);
        return intent;
    }

    private void updateAVSContext(List<AlertData> data) {
        if (CollectionUtils.isEmpty(data)) {
            AVSContext.setAlertState(null);
        } else {
            AVSContext.setAlertState(new AlertsState(data, queryActive(data)));
        }
    }

    /**
     * Returns the stored entries whose token matches the playing alert, or null if there are none.
     */
    private List<AlertData> queryActive(List<AlertData> data) {
        if (mQueue == null) {
            return null;
        }
        String token = mQueue.getActiveAlertToken();
        if (token == null) {
            return null;
        }
        List<AlertData> active = null;
        for (AlertData alert : data) {
            if (token.equals(alert.token)) {
                if (active == null) {
                    active = new ArrayList<>();
                }
                active.add(alert);
            }
        }
        return active;
    }

    @Keep
    public static class AlertBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!ACTION_ALERT.equals(action)) {
                return;
            }

            String type = intent.getStringExtra(EXTRA_TYPE);
            String token = intent.getStringExtra(EXTRA_TOKEN);
            String scheduledTime = intent.getStringExtra(EXTRA_SCHEDULED_TIME);
            // valueOf throws if the type extra is missing or unknown.
            AlertManager.getInstance().executeAlert(AlertType.valueOf(type), scheduledTime, token);
        }
    }
}
