package com.nortetia.roav.charger.viva.review.campaign;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.review.campaign.dialog.ActivityDialog;
import com.nortetia.roav.charger.viva.review.utils.AppReviewNetworkUtils;
import com.nortetia.roav.charger.viva.review.utils.response.CampaignCheckResponse;
import com.nortetia.roav.utils.ui.UIKit;

/**
 * Base for campaign prompts: checks with the server, builds the dialog, and reports clicks and
 * time spent after a jump. Subclasses decide how a plain web URL is opened.
 */
public abstract class AbstractCampaignStrategy {

    public static final String JUMP_METHOD_AMAZON_APP = "AmazonApp";
    public static final String JUMP_METHOD_EXTERNAL_WEBVIEW = "ExternalWebview";
	public static final String JUMP_METHOD_INTERNAL_WEBVIEW = "InternalWebview";
    private final CampaignCheckParams mParms;
    /**
     * Set by goAmazon on each positive click and sent with both the click record and the later
     * duration record, so it describes the most recent jump.
     */
    private String mJumpMethod;

    /**
     * Zero means no jump is pending a duration report; resumeFormCampaign skips while it is zero
     * and resets it to zero after reporting.
     */
    protected long startTime;
    protected CampaignCheckResponse.CampaignPushCheckData mCampaignPushCheckData;


    protected Context mContext;


    public AbstractCampaignStrategy(@NonNull Context context, CampaignCheckParams params) {
        mContext = context;
        mParms = params;
    }


    /**
     * 请求，认定是否要弹广告
     */
    public void isNeedShowCampaign(AppReviewNetworkUtils.CampaignCheckCallback callBack) {
        // With no callback nobody could receive a result, so the check is skipped entirely.
        if (callBack == null) {
            return;
        }
        if (!isNeedShowWithOther(mContext)) {
            callBack.onError("isNeedShowWithOther is false");
            return;
        }
        AppReviewNetworkUtils.checkCampaign(mParms, callBack);
    }


	private boolean isNeedShowWithOther(@NonNull Context context) {
		// 一般情况下，都是需要弹的
		return true;
	}


    /**
     * 构造普通Dialog
     */
    @MainThread
    public AlertDialog getCampaignDialog(final CampaignCheckResponse.CampaignPushCheckData campaignPushCheckData) {
        // Callers get null for null data and must check before calling show().
        if(campaignPushCheckData == null){
            return null;
        }
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(mContext);

        builder.setPositiveButton(getPositiveButtonString(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onCampaignPositiveClick(mContext, campaignPushCheckData);
            }
        });
        builder.setNegativeButton(getNegativeButtonString(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onCampaignNegativeClick(mContext, campaignPushCheckData);
            }
        });
        // Neither back nor outside taps may close the dialog, so every dismissal goes through a
        // button and is recorded.
        builder.setCancelable(false);
        if(campaignPushCheckData.getTitle() != null){
            builder.setTitle(campaignPushCheckData.getTitle());
        }
        if (campaignPushCheckData.getDescription() != null) {
            builder.setMessage(campaignPushCheckData.getDescription());
        }
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }


    /**
     * 构造含图片的ActivityDialog
     */
    @MainThread
    public Dialog getActivityDialogHasImg(final CampaignCheckResponse.CampaignPushCheckData campaignPushCheckData) {
        if (campaignPushCheckData == null) {
            return null;
        }
        final ActivityDialog activityDialog = new ActivityDialog(mContext);
        activityDialog.setActivityDialogListener(new ActivityDialog.ActivityDialogListener() {
            @Override
            public void negativeButtonClick(View view) {
                onCampaignNegativeClick(mContext, campaignPushCheckData);
                // ActivityDialog is dismissed here by hand after recording the click, positive or
                // negative.
                activityDialog.dismiss();
            }

            @Override
            public void positiveButtonClick(View view) {
                onCampaignPositiveClick(mContext, campaignPushCheckData);
                activityDialog.dismiss();
            }

            @Override
            public void longClickListener(View view) {
                // A long press copies the description text, not the URL.
                copyContent(campaignPushCheckData.getDescription());
            }
        });
        activityDialog.setCanceledOnTouchOutside(false);
        activityDialog.setActivityImgUrl(campaignPushCheckData.getPic_url());

        return activityDialog;
    }


    public void copyContent(String content) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        // If the clipboard service is unavailable, nothing is copied and no toast is shown.
        if(clipboard != null){
            clipboard.setPrimaryClip(clip);
            UIKit.showToast(mContext, R.string.copy_success);
        }
    }


    protected String getPositiveButtonString() {
        return mContext.getString(R.string.review_rating_dialog_positive);
    }


    protected String getNegativeButtonString() {
        return mContext.getString(R.string.review_rating_dialog_negative);
    }


    /**
     * Overrides must call super, or the jump, the click record and the duration start time are all
     * lost.
     */
    @CallSuper
    protected void onCampaignPositiveClick(Context context, CampaignCheckResponse.CampaignPushCheckData campaignPushCheckData) {
        if(campaignPushCheckData == null){
            return;
        }
        String url = campaignPushCheckData.getUrl();
        String urlEx = campaignPushCheckData.getUrl_ex();
        // goAmazon runs before the record is built, so mJumpMethod already holds this jump's
        // method.
        goAmazon(context, url, urlEx);

        // Duration is 0 here; the real stay time is sent later by resumeFormCampaign.
        AppReviewNetworkUtils.campaognRecord(new CampaignRecordParams(
                        mParms.app_type,
                        campaignPushCheckData.getCampaign_name(),
                0,
                        mParms.device_type,
                true,
                        mParms.rom_version,
						mJumpMethod,
                        mParms.sn,
                        mParms.statistics_client_id,
                        mParms.network_type
        ));
        // Starting the clock after the jump and record lets the next resume measure time away from
        // the app.
        startTime = System.currentTimeMillis();
        mCampaignPushCheckData = campaignPushCheckData;
    }


    @CallSuper
    protected void onCampaignNegativeClick(Context context, CampaignCheckResponse.CampaignPushCheckData campaignPushCheckData) {
        if(campaignPushCheckData == null){
            return;
        }

        AppReviewNetworkUtils.campaognRecord(new CampaignRecordParams(
                        mParms.app_type,
                        campaignPushCheckData.getCampaign_name(),
                0,
                        mParms.device_type,
                false,
                        mParms.rom_version,
						"",
                        mParms.sn,
                        mParms.statistics_client_id,
                        mParms.network_type
        ));
    }


    /**
     * Prefers urlEx when it is non-empty; if it is empty or starting its activity throws, it falls
     * back to the web URL.
     */
    private void goAmazon(Context context, String url, String urlEx) {
        try {
            if (!TextUtils.isEmpty(urlEx)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlEx));
                context.startActivity(intent);
				mJumpMethod = JUMP_METHOD_AMAZON_APP;
            } else {
                startAmazonByWeb(context, url);
				mJumpMethod = JUMP_METHOD_EXTERNAL_WEBVIEW;
            }
        } catch (Exception e) {
            // Catches any failure from urlEx, such as no app handling it, and falls back to the
            // web route.
            startAmazonByWeb(context, url);
			mJumpMethod = JUMP_METHOD_EXTERNAL_WEBVIEW;
        }
    }


    public abstract void startAmazonByWeb(Context context, String url);


    /**
     * 从Campaign返回后，上报停留时长
     */
    public void resumeFormCampaign() {
        resumeFormCampaign(mCampaignPushCheckData);
    }

    private void resumeFormCampaign(CampaignCheckResponse.CampaignPushCheckData campaignPushCheckData) {
        if(campaignPushCheckData == null){
            return;
        }
        // Stops a second resume from reporting again until another positive click sets a new start
        // time.
        if (startTime == 0) {
            return;
        }
        // Whole seconds, truncated: 65400 ms away gives 65.
        long duration = (System.currentTimeMillis() - startTime) / 1000;

        AppReviewNetworkUtils.campaognRecord(new CampaignRecordParams(
                        mParms.app_type,
                        campaignPushCheckData.getCampaign_name(),
                        duration,
                        mParms.device_type,
                        true,
                        mParms.rom_version,
                        mJumpMethod,
                        mParms.sn,
                        mParms.statistics_client_id,
                        mParms.network_type
        ));
        // Reset so each jump is reported only once.
        startTime = 0;
    }

}
