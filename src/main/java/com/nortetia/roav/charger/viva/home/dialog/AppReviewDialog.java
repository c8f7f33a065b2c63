package com.nortetia.roav.charger.viva.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.dialog.DialogState;
import com.nortetia.roav.charger.viva.base.dialog.SequenceDialog;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.review.RoavAppReviewStrategy;
import com.nortetia.roav.charger.viva.review.appreview.AbstractAppReviewStrategy;
import com.nortetia.roav.charger.viva.review.appreview.AppReviewCheckParams;
import com.nortetia.roav.charger.viva.review.utils.AppReviewNetworkUtils;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.UiUtils;
import com.nortetia.roav.utils.system.DeviceUtils;

/**
 * App 应用商店评分对话框
 */
public class AppReviewDialog extends SequenceDialog {

    private AbstractAppReviewStrategy mAppReviewStrategy;
    private boolean mRealyDismissed;

    public AppReviewDialog(int priority) {
        super(priority);
    }

    @NonNull
    @Override
    protected Dialog create(@NonNull Activity activity) {
        // Feeling, feedback and rating steps each get a title and two button labels; the feedback
        // step reuses the rating dialog's negative label.
        AbstractAppReviewStrategy.DialogParams feeling = new AbstractAppReviewStrategy.DialogParams(null,
                UiUtils.getString(R.string.review_feeling_dialog_title),
                UiUtils.getString(R.string.review_feeling_dialog_positive),
                UiUtils.getString(R.string.review_feeling_dialog_negative));
        AbstractAppReviewStrategy.DialogParams feedback = new AbstractAppReviewStrategy.DialogParams(null,
                UiUtils.getString(R.string.review_feedback_dialog_title),
                UiUtils.getString(R.string.review_feedback_dialog_positive),
                UiUtils.getString(R.string.review_rating_dialog_negative));

        AbstractAppReviewStrategy.DialogParams rating = new AbstractAppReviewStrategy.DialogParams(null,
                UiUtils.getString(R.string.review_rating_dialog_title),
                UiUtils.getString(R.string.review_rating_dialog_positive),
                UiUtils.getString(R.string.review_rating_dialog_negative));
        // Only reached after doPrepare reported READY, so the strategy is set by then.
        return mAppReviewStrategy.getAppReviewDialog(feeling, feedback, rating);
    }

    @Override
    protected void doPrepare(@NonNull Activity activity) {
        // Without phone-state permission no state is reported, so this dialog never becomes ready
        // or dismissed from here.
        if (!CheckPermission.checkReadPhoneStatePermission()) {
            return;
        }

        // Review service environment: CI by default, with QA and PR builds switching to their own
        // endpoints.
        AppReviewNetworkUtils.NETWORK_TYPE type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_CI;
        if (AppConfig.isQA()) {
            type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_QA;
        } else if (AppConfig.isPR()) {
            type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_PR;
        }


        // Each terminal button marks a real dismissal, so intermediate step changes do not end the
        // sequence.
        mAppReviewStrategy =
                new RoavAppReviewStrategy(activity, new AppReviewCheckParams("RoavViva",
                        DeviceProfileUtils.getActiveProfileHardwareVersion(),
                        DeviceProfileUtils.getActiveProfileFirmwareVersion(),
                        DeviceProfileUtils.getActiveProfileSN(),
                        DeviceUtils.getDeviceId(activity),
                        type)) {
                    @Override
                    protected void onFeedBackNegativeClick(Context context) {
                        super.onFeedBackNegativeClick(context);
                        mRealyDismissed = true;
                        onRealDialogDismissed();
                    }

                    @Override
                    protected void onFeedBackPositiveClick(Context context) {
                        super.onFeedBackPositiveClick(context);
                        mRealyDismissed = true;
                        onRealDialogDismissed();
                    }

                    @Override
                    protected void onRateNegativeClick(Context context) {
                        super.onRateNegativeClick(context);
                        mRealyDismissed = true;
                        onRealDialogDismissed();
                    }

                    @Override
                    protected void onRatePositiveClick(Context context) {
                        super.onRatePositiveClick(context);
                        mRealyDismissed = true;
                        onRealDialogDismissed();
                    }
                };

        // The server decides whether to show; errors and negative answers dismiss so the sequence
        // can move on.
        mAppReviewStrategy.isNeedShowAppReview(new AppReviewNetworkUtils.NeedShowReviewCallBack() {
            @Override
            public void onError(String msg) {
                AppLog.e("isNeedShowAppReview  onError = " + msg);
                notifyState(DialogState.DISMISSED);
            }

            @Override
            public void onSuccess(final boolean isNeedShow) {
                AppLog.e("isNeedShowAppReview  onSuccess = " + isNeedShow);
                if (isNeedShow) { // 显示出来 状态为ready
                    Tracker.sendEvent("AppReview_Show");
                    notifyState(DialogState.READY);
                } else {
                    notifyState(DialogState.DISMISSED);
                }
            }
        });
    }

    /**
     * Passes the dismissal on only after a terminal button has been pressed; step transitions are
     * swallowed.
     */
    @Override
    protected void onRealDialogDismissed() {
        if (mRealyDismissed) {
            super.onRealDialogDismissed();
        }
    }
}
