package com.nortetia.roav.charger.viva.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.base.dialog.DialogState;
import com.nortetia.roav.charger.viva.base.dialog.SequenceDialog;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.review.RoavCampaignStrategy;
import com.nortetia.roav.charger.viva.review.campaign.AbstractCampaignStrategy;
import com.nortetia.roav.charger.viva.review.campaign.CampaignCheckParams;
import com.nortetia.roav.charger.viva.review.campaign.event.DismissActivityDialogEvent;
import com.nortetia.roav.charger.viva.review.utils.AppReviewNetworkUtils;
import com.nortetia.roav.charger.viva.review.utils.response.CampaignCheckResponse;
import com.nortetia.roav.utils.system.DeviceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Campaign prompt; it shows an image dialog when the campaign has a picture, otherwise a text
 * dialog.
 */
public final class CampaignDialog extends SequenceDialog {

    private CampaignCheckResponse.CampaignPushCheckData mData;
    private AbstractCampaignStrategy mCampaignStrategy;
    private boolean isShowActivityHasImgDialog;
    private Dialog mCampaignDialog;

    public CampaignDialog(int priority) {
        super(priority);

    }

    @NonNull
    @Override
    protected Dialog create(@NonNull Activity activity) {
        if (isShowActivityHasImgDialog) {
            return mCampaignStrategy.getActivityDialogHasImg(mData);
        } else {
            // Only the text dialog is kept, because the long-press copy hook in onRealDialogShown
            // needs its message view.
            return mCampaignDialog = mCampaignStrategy.getCampaignDialog(mData);
        }
    }

    @Override
    protected void doPrepare(@NonNull Activity activity) {
        AppReviewNetworkUtils.NETWORK_TYPE type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_CI;
        if (AppConfig.isQA()) {
            type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_QA;
        } else if (AppConfig.isPR()) {
            type = AppReviewNetworkUtils.NETWORK_TYPE.NETWORK_TYPE_PR;
        }

        // Environment is chosen first, but missing permission still leaves the state unreported.
        if (!CheckPermission.checkReadPhoneStatePermission()) {
            return;
        }

        mCampaignStrategy = new RoavCampaignStrategy(activity, new CampaignCheckParams("RoavViva",
                DeviceProfileUtils.getActiveProfileHardwareVersion(),
                DeviceProfileUtils.getActiveProfileFirmwareVersion(),
                DeviceProfileUtils.getActiveProfileSN(),
                DeviceUtils.getDeviceId(activity),
                type));


        mCampaignStrategy.isNeedShowCampaign(new AppReviewNetworkUtils.CampaignCheckCallback() {
            @Override
            public void onError(String msg) {
                notifyState(DialogState.DISMISSED);
                AppLog.e("isNeedShowCampaign  onError = " + msg);
            }

            @Override
            public void onSuccess(CampaignCheckResponse checkResponse) {
                if (checkResponse == null) {
                    AppLog.e("isNeedShowCampaign  onSuccess checkResponse ==null");
                    notifyState(DialogState.DISMISSED);
                    return;
                }

                if (checkResponse.list == null || checkResponse.list.size() == 0) {
                    AppLog.e("isNeedShowCampaign  onSuccess list == null");
                    notifyState(DialogState.DISMISSED);
                    return;
                }

                AppLog.i("isNeedShowCampaign  onSuccess");
                // Only the first campaign in the list is shown.
                setData(checkResponse.list.get(0));
                if (mData != null && !TextUtils.isEmpty(mData.getPic_url())) {
                    isShowActivityHasImgDialog = true;
                    // Glide must start from the UI thread; the image is preloaded so the dialog is
                    // ready only once it is cached, and a failed load dismisses.
                    activity.runOnUiThread(() -> Glide.with(activity).asBitmap().load(mData.getPic_url())
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                            Target<Bitmap> target, boolean isFirstResource) {
                                    notifyState(DialogState.DISMISSED);
                                    BTLog.i("isNeedShowCampaign  load activity img fail !");
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    notifyState(DialogState.READY);
                                    BTLog.i("isNeedShowCampaign  load activity img success !");
                                    // Returning true consumes the resource, so the preload target
                                    // does not receive it.
                                    return true;
                                }
                            }).preload());
                } else {
                    notifyState(DialogState.READY);
                }
            }
        });
    }

    public void setData(CampaignCheckResponse.CampaignPushCheckData data) {
        mData = data;
    }

    public void onResumeAcitivty() {
        if (mCampaignStrategy != null) {
            mCampaignStrategy.resumeFormCampaign();
        }
    }

    @Override
    protected void onRealDialogDismissed() {
        super.onRealDialogDismissed();
        // Paired with register in onRealDialogShown so the subscriber is only live while the
        // dialog is on screen.
        EventBus.getDefault().unregister(this);
        AppLog.d("campaignDialog", "dismiss");
    }

    @Override
    protected void onRealDialogShown() {
        super.onRealDialogShown();
        EventBus.getDefault().register(this);
        AppLog.d("campaignDialog", "show");
        if (mCampaignDialog != null) {
            View view = mCampaignDialog.findViewById(android.R.id.message);
            if (view != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mCampaignStrategy.copyContent(mData.getDescription());
                        return true;
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityHasRead(@NonNull DismissActivityDialogEvent event) {
        // Closes this dialog when another screen reports the same campaign URL as read; campaigns
        // with an extra URL are left alone.
        if (mData != null
                && TextUtils.isEmpty(mData.getUrl_ex())
                && mData.getUrl() != null
                && event.activityItem != null
                && mData.getUrl().equals(event.activityItem.getUrl())) {
            // Guards against reporting DISMISSED twice.
            if (getState() != DialogState.DISMISSED) {
                notifyState(DialogState.DISMISSED);
                AppLog.d("campaignDialog", "dismiss activity from event");
            }
        }
    }

}
