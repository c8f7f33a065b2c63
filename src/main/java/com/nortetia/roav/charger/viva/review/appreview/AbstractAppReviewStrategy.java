package com.nortetia.roav.charger.viva.review.appreview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.review.utils.AppReviewNetworkUtils;

/**
 * Decides whether to offer the review prompt and builds its dialog chain: a like/dislike dialog
 * that leads on to either a rate dialog or a feedback dialog.
 */
public abstract class AbstractAppReviewStrategy {

  protected Activity mActivity;
  private AppReviewCheckParams mParms;
  public AbstractAppReviewStrategy(Activity mActivity, AppReviewCheckParams parms) {
    this.mActivity=mActivity;
    this.mParms = parms;
  }

  //本地原因(是否显示过,是否使用过App,是否没有弹窗广告与其他)
  /**
   * 获取是否需要展示Review提示，请注意您的使用场景不要太频繁此功能
   * @param callback
   */
  public void isNeedShowAppReview(final AppReviewNetworkUtils.NeedShowReviewCallBack callback){
    // With no callback there is nowhere to send the answer, so no check is run.
    if(callback==null){
      return;
    }

    // Local checks run first, cheapest and most final first; any failing one answers false at once
    // and no network request is made.
    if(isShowed(mActivity)){

      callback.onSuccess(false);
      return;
    }

    if (!isUsed(mActivity)) {

      callback.onSuccess(false);
      return;
    }
    if(!isNeedShowWithOther(mActivity)){

      callback.onSuccess(false);
      return;
    }
    // Only when every local check passes does the server decide, and it answers through the same
    // callback.
    AppReviewNetworkUtils.isNeedShowByNetwork(mParms,callback);
  }

  /**
   * 是否已显示过APP Review对话框
   */
  protected abstract boolean isShowed(Context mActivity);

  /**
   * 是否使用过App
   */
  protected abstract boolean isUsed(Context mActivity);

  /**
   * 是否需要与其他广告等一同弹出
   * true，需要一同弹出
   * false,不需要与广告等配合弹出
   */
  protected abstract boolean isNeedShowWithOther(Context mActivity);

  /**
   * App Review对话框(喜欢/不喜欢)
   * @param params
   * @param feedBackDialogParams
   * @param rateDialogParams
   */
  @MainThread
  public AlertDialog getAppReviewDialog(@NonNull DialogParams params, @NonNull DialogParams feedBackDialogParams, @NonNull DialogParams rateDialogParams) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    // Each feel button first shows the follow-up dialog, then sends the like or dislike record to
    // the server.
    builder.setPositiveButton(params.positiveBt, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        onFeelPositiveClick(rateDialogParams,mActivity);
        recordAppReview(new AppReviewRecordParams(mParms.app_type,
                mParms.device_type,true
                ,mParms.rom_version
                ,mParms.sn
                ,mParms.statistics_client_id
                ,mParms.network_type));
      }
    });
    builder.setNegativeButton(params.negativeBt, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        onFeelNegativeClick(feedBackDialogParams, mActivity);
        recordAppReview(new AppReviewRecordParams(mParms.app_type,
                mParms.device_type,false
                ,mParms.rom_version
                ,mParms.sn
                ,mParms.statistics_client_id
                ,mParms.network_type));
      }
    });
    // Neither back nor an outside touch can close the dialog, so it only goes away through one of
    // its two buttons.
    builder.setCancelable(false);
    // A null title or message is simply left out of the dialog.
    if (params.title != null)
      builder.setTitle(params.title);
    if (params.message != null)
      builder.setMessage(params.message);
    AlertDialog mAlertDialog = builder.create();
    mAlertDialog.setCanceledOnTouchOutside(false);
    return mAlertDialog;
  }

  /**
   * 记录使用者同意或拒绝
   * @param mParams
   */
  public void recordAppReview(AppReviewRecordParams mParams){
    AppReviewNetworkUtils.appPushRecord(mParams);
  }


  /**
   * Shown after a dislike; its buttons go to the feedback hooks.
   */
  private AlertDialog getFeedBackDialog(DialogParams params) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setPositiveButton(params.positiveBt, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        onFeedBackPositiveClick(mActivity);
      }
    });
    builder.setNegativeButton(params.negativeBt, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        onFeedBackNegativeClick(mActivity);
      }
    });
    builder.setCancelable(false);
    if (params.title != null)
      builder.setTitle(params.title);
    if (params.message != null)
      builder.setMessage(params.message);
    AlertDialog mAlertDialog = builder.create();
    mAlertDialog.setCanceledOnTouchOutside(false);
    return mAlertDialog;
  }

  /**
   * Shown after a like; the positive button opens the store through onRatePositiveClick.
   */
  private AlertDialog getRateDialog(DialogParams params) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setPositiveButton(params.positiveBt, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        onRatePositiveClick(mActivity);
      }
    });
    builder.setNegativeButton(params.negativeBt, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        onRateNegativeClick(mActivity);
      }
    });
    builder.setCancelable(false);
    if (params.title != null)
      builder.setTitle(params.title);
    if (params.message != null)
      builder.setMessage(params.message);
    AlertDialog mAlertDialog = builder.create();
    mAlertDialog.setCanceledOnTouchOutside(false);
    return mAlertDialog;
  }

  protected abstract void startAppStoreByWeb(Context mActivity, String web);

  protected abstract void onFeedBackPositiveClick(Context mActivity);

  protected void onFeedBackNegativeClick(Context mActivity) {
  }

  protected void onRateNegativeClick(Context mActivity) {
  }

  /**
   * Overrides must call super, or the store would not be opened.
   */
  @CallSuper
  protected void onRatePositiveClick(Context mActivity) {
    goAppstore(mActivity);
  }

  /**
   * Overrides must call super, or the feedback dialog would not appear.
   */
  @CallSuper
  protected void onFeelNegativeClick(DialogParams params, Context mActivity) {
    getFeedBackDialog(params).show();
  }

  /**
   * Overrides must call super, or the rate dialog would not appear.
   */
  @CallSuper
  protected void onFeelPositiveClick(DialogParams params, Context mActivity) {
    getRateDialog(params).show();
  }


  public void goAppstore(Context mActivity) {
    String apkPackage = mActivity.getPackageName();
    try {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + apkPackage));
      // Limits the intent to the Play Store app; if that app is missing, startActivity throws and
      // the catch below opens the web page.
      intent.setPackage("com.android.vending");
      mActivity.startActivity(intent);
    } catch (Exception e) {
      startAppStoreByWeb(mActivity,"https://play.google.com/store/apps/details?id=" + apkPackage);
    }
  }

  /**
   * Texts for one dialog; title and message may be null, the button labels are used as given.
   */
  public static class DialogParams {
    public String title;
    public String message;
    public String positiveBt;
    public String negativeBt;

    public DialogParams(String title, String message, String positiveBt, String negativeBt) {
      this.title = title;
      this.message = message;
      this.positiveBt = positiveBt;
      this.negativeBt = negativeBt;
    }
  }

}
