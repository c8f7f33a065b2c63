package com.nortetia.roav.charger.viva.review;

import android.app.Activity;
import android.content.Context;

import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.review.appreview.AbstractAppReviewStrategy;
import com.nortetia.roav.charger.viva.review.appreview.AppReviewCheckParams;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.LauncherUtils;

/**
 * App review rules for this app, kept in the "f4-app" preference store: the prompt never returns
 * once either feel button was pressed, needs a recorded recognize time, and waits 15 seconds after
 * the app is woken to the front.
 */
public class RoavAppReviewStrategy extends AbstractAppReviewStrategy {
    public RoavAppReviewStrategy(Activity mActivity, AppReviewCheckParams parms) {
        super(mActivity, parms);
    }

    @Override
    protected boolean isShowed(Context mActivity) {
        if (isShowedAppReview(mActivity)) {
            AppLog.e("isShowed true");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isUsed(Context mActivity) {
        long lastRecognizeTime = getLastRecognizeTime(mActivity);

        // A stored time of zero or less counts as never used, so the review flow stops here until
        // a recognize time has been saved.
        if (lastRecognizeTime > 0) {
            return true;
        }
        AppLog.e("isUsed false");
        return false;
    }

    private final static long WAKEUP_APP_INTERVAL_TIME = 15 * 1000;

    //唤醒APP时间在15秒以内不会出现AppReview
    @Override
    protected boolean isNeedShowWithOther(Context mActivity) {
        // With no wake-up time stored the read yields -1, so the difference is the whole current
        // epoch time and the check passes.
        long diffTime = System.currentTimeMillis() - getWakeUpAppToFrontTime(mActivity);
        // Example: woken at 1,000,000 ms and checked at 1,010,000 ms gives 10,000, under 15,000,
        // so no review yet.
        if (diffTime < WAKEUP_APP_INTERVAL_TIME) {
            AppLog.e("isNeedShowWithOther false,less than WAKEUP_APP_INTERVAL_TIME");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onFeelPositiveClick(DialogParams rateDialogParams, Context mActivity) {
        super.onFeelPositiveClick(rateDialogParams, mActivity);
        Tracker.sendEvent("AppReview_Like");
        // Saved in both feel branches, so any answer to the first dialog ends the prompt for good,
        // whatever the rate or feedback dialog then gets.
        saveShowedAppReview(mActivity);
    }

    @Override
    protected void onFeelNegativeClick(DialogParams feedBackDialogParams, Context mActivity) {
        super.onFeelNegativeClick(feedBackDialogParams, mActivity);
        Tracker.sendEvent("AppReview_Hate");

        saveShowedAppReview(mActivity);
    }

    @Override
    public void startAppStoreByWeb(Context mActivity, String web) {
        LauncherUtils.launchBrowser(mActivity,web);
    }

    @Override
    protected void onFeedBackPositiveClick(Context mActivity) {
        Tracker.sendEvent("AppReview_Feedback");
        goFeedBack(mActivity);
    }

    @Override
    protected void onFeedBackNegativeClick(Context mActivity) {
        super.onFeedBackNegativeClick(mActivity);
        Tracker.sendEvent("AppReview_NoFeedback");

    }

    @Override
    protected void onRatePositiveClick(Context mActivity) {
        super.onRatePositiveClick(mActivity);
        Tracker.sendEvent("AppReview_Rate");
    }

    @Override
    protected void onRateNegativeClick(Context mActivity) {
        super.onRateNegativeClick(mActivity);
        Tracker.sendEvent("AppReview_NoRate");
    }

    private static long getLastRecognizeTime(Context mActivity) {
        return SPHelper.get(mActivity,"f4-app").getLong("last_recognize_time");
    }

    private static long getWakeUpAppToFrontTime(Context mActivity) {
        return SPHelper.get(mActivity,"f4-app").getLong("wakeup_app_to_front_time",-1L);
    }

    public static void saveShowedAppReview(Context mActivity) {
        // commit() writes synchronously, so the flag is on disk before the next dialog is shown.
        SPHelper.get(mActivity,"f4-app").putBoolean("is_showed_app_review",true).commit();
    }

    private static boolean isShowedAppReview(Context mActivity) {
        return SPHelper.get(mActivity,"f4-app").getBoolean("is_showed_app_review");
    }

    private void goFeedBack(Context mActivity) {
        AskHelpDialog dialog = new AskHelpDialog(mActivity);
        dialog.show();
    }

}
