package com.nortetia.roav.charger.viva.ui.voice;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.request.ForwardScope;
import com.nortetia.roav.base.util.ContextUtil;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.ProcessingDialog;
import com.nortetia.roav.charger.viva.audio.AudioOutputDevice;
import com.nortetia.roav.charger.viva.audio.AudioOutputDeviceManager;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaFragment;
import com.nortetia.roav.charger.viva.call.manager.CallManager;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.MultiDeviceUIManager;
import com.nortetia.roav.charger.viva.home.event.SkinChangeEvent;
import com.nortetia.roav.charger.viva.keepalive.KeepAliveGuideWebActivity;
import com.nortetia.roav.charger.viva.ota.CheckUpdatemanager;
import com.nortetia.roav.charger.viva.ota.NeedUpdateEvent;
import com.nortetia.roav.charger.viva.review.campaign.event.RedDotPromptEvent;
import com.nortetia.roav.charger.viva.review.utils.CampaignActivityUtils;
import com.nortetia.roav.charger.viva.review.utils.response.CampaignActivityResponse;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.presettings.AudioConnectFailActivity;
import com.nortetia.roav.charger.viva.ui.presettings.AuxPairActivity;
import com.nortetia.roav.charger.viva.ui.presettings.BluetoothPairActivity;
import com.nortetia.roav.charger.viva.ui.presettings.FMPairActivity;
import com.nortetia.roav.charger.viva.ui.presettings.ProAudioModeSelectActivity;
import com.nortetia.roav.charger.viva.ui.presettings.UsbPairActivity;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;
import com.nortetia.roav.charger.viva.ui.view.voice.VoiceChromeVisuals;
import com.nortetia.roav.charger.viva.util.SystemUtil;
import com.nortetia.roav.charger.viva.voice.ThingsToTryWebActivity;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.string.RichTextBuilder;
import com.nortetia.roav.utils.ui.DimenUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceFragment extends BaseRoavVivaFragment implements IVoiceView {

    @BindView(R.id.speechui)
    VoiceChromeVisuals mVoiceAnimateView;

    @BindView(R.id.tv_connect_state)
    AudioStateView mConnectStateView;

    @BindView(R.id.iv_welcome_alexa_logo)
    View alexaLogoView;

    RelativeLayout alexaVoiceLayout;

    View mTestCommandView;

    TestFeedbackView mTestFeedbackView;

    View mCommandGuideView;

    TextView mCommandGuideTitleView;

    private ProcessingDialog mProcessingDialog;

    private VoicePresenter mPresenter;

    /**
     * 默认缩放比例
     */
    private static final float DEFAULT_SCALE = 1f;
    /**
     * 最大放大比例
     */
    private static final float MAX_SCALE = 2.8f;
    /**
     * 欢迎页，alexa图标从中心到目标位移
     */
    private int translationDistance;

    private boolean isNeedUpdateFirmware = false;

    /**
     * This starts true, so a firmware event that says no update is needed cannot clear the dot
     * before the campaign list has been checked.
     */
    private boolean isHasNewActivity = true;

    private boolean isFragmentStop = false;

    /**
     * 欢迎页，alexa图标从中心到目标位置动画
     */
    private AnimatorSet mWelcomeAlexaAnim;
    /**
     * 欢迎页，alexa图标由目标到中心位置动画
     */
    private AnimatorSet mWelcomeAlexaBackAnim;

    private List<CampaignActivityResponse.CampaignActivityItem> activityItemList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the skin, firmware and
        // red-dot events reach the fragment for its whole life.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new VoicePresenter(mActivity);
        mPresenter.subscribe(this);
        alexaVoiceLayout = mVoiceAnimateView.findViewById(R.id.alexa_voice_layout);
        // This reads the update state already known at start-up. Later changes come in through
        // needUpdateFirmware.
        isNeedUpdateFirmware = CheckUpdatemanager.getInstance().getNeedUpdate();
        mVoiceAnimateView.showRedDotPrompt(isNeedUpdateFirmware);

        // This is called once by hand with a null event, so the logo matches the current skin
        // before the first SkinChangeEvent arrives. The method never reads the event.
        updateVoiceLogo(null);

        CampaignActivityUtils.requestCampaignActivity(mActivity, new CampaignActivityUtils.CampaignActivityCallback() {
            @Override
            public void onError(String errorMsg) {
                AppLog.d( "ACTIVITY LIST", "error = " + errorMsg);
            }

            @Override
            public void onSuccess(CampaignActivityResponse response) {
                // The list is stored even when it is null or empty, so updateRedDotPrompt later
                // sees the same items that were saved. No result (res_code 0) comes as null.
                activityItemList = response == null ? null : response.list;
                if (activityItemList != null && activityItemList.size() > 0) {
                    // The first unread item shows the dot, then the loop stops. The callback may
                    // run off the main thread, so the view change is posted to the UI thread.
                    for (CampaignActivityResponse.CampaignActivityItem activityItem : activityItemList)
                        if (!activityItem.getIs_read()) {
                            // Has new activity
                            runOnUiThread(() -> {
                                mVoiceAnimateView.showRedDotPrompt(true);
                                isHasNewActivity = true;
                            });
                            break;
                        }
                    // The whole list is saved as JSON whether or not any item is unread. An empty
                    // or null response saves null instead.
                    AppConfig.saveActivityData(new Gson().toJson(response.list));
                    AppLog.d( "ACTIVITY LIST", activityItemList.toString());
                } else {
                    AppConfig.saveActivityData(null);
                    AppLog.d( "ACTIVITY LIST", "null activity");
                }
            }
        });

    }

    private void initTipStyle() {
        int ordinaryColor;
        if (AppConfig.getNightSkinMode(mActivity)){
            ordinaryColor = mActivity.getResources().getColor(R.color.textColorPrimary_night);
        }else {
            ordinaryColor = mActivity.getResources().getColor(R.color.textColorPrimary);
        }
        // A new user gets a different set of tips and icons and a different title. For an existing
        // user the title is left as the layout sets it.
        if (AppConfig.getAppSPHelper().getBoolean("is_new_user",false)){
            mCommonGuideView1.setText(getRichText(R.string.voice_tip1_new,R.string.common_title_1_new,ordinaryColor));
            mCommonGuideView1.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.music, 0, 0, 0);
            mCommonGuideView2.setText(getRichText(R.string.voice_tip2_new,R.string.common_title_2_new,ordinaryColor));
            mCommonGuideView2.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
            mCommonGuideView3.setText(getRichText(R.string.voice_tip3_new,R.string.common_title_3_new,ordinaryColor));
            mCommonGuideView3.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.navigation, 0, 0, 0);
            mCommandGuideTitleView.setText(R.string.welcome_tip_new);
        }else {
            mCommonGuideView1.setText(getRichText(R.string.voice_tip1,R.string.common_title_1,ordinaryColor));
            mCommonGuideView1.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
            mCommonGuideView2.setText(getRichText(R.string.voice_tip2,R.string.common_title_2,ordinaryColor));
            mCommonGuideView2.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.drop_in, 0, 0, 0);
            mCommonGuideView3.setText(getRichText(R.string.voice_tip3,R.string.common_title_3,ordinaryColor));
            mCommonGuideView3.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.message, 0, 0, 0);
        }
    }

    private TextView mCommonGuideView1;
    private TextView mCommonGuideView2;
    private TextView mCommonGuideView3;

    /**
     * The bold 16dip title comes first, followed by the tip text. Both are coloured with the
     * colour passed in for the current skin.
     */
    private CharSequence getRichText(@StringRes int textId, @StringRes int titleId, int ordinaryColor) {
        return new RichTextBuilder(getString(titleId))
                .setBoldStyle().setTextSizeDip(16)
                .setForegroundColor(ordinaryColor).append(getString(textId))
                .build();
    }

    @Override
    public boolean isViewStop() {
        return isFragmentStop;
    }

    public void setViewStop(boolean isFragmentStop) {
        this.isFragmentStop = isFragmentStop;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This is paired with the subscribe in onViewCreated, so the presenter stops updating
        // views that are gone.
        mPresenter.unsubscribe();
    }

    @Override
    public IVoicePresenter createPresenter() {
        return mPresenter;
    }

    @Override
    public void closeProgressDialog() {
        // The dismiss is posted to the UI thread, so this method may be called from other threads.
        if (mProcessingDialog != null && mProcessingDialog.isShowing()) {
            mActivity.runOnUiThread(() -> mProcessingDialog.dismiss());
        }
    }

    @Override
    public void hideWelcomeView(boolean animate) {
        // Hiding the test command or feedback view also hides the logo. The command guide instead
        // makes the logo visible, because hideCommandGuideView may animate it.
        if (mTestCommandView != null) {
            hideTestCommandView();
            setWelcomeAlexaLogoVisible(false);
        }
        if (mTestFeedbackView != null) {
            hideTestFeedbackView();
            setWelcomeAlexaLogoVisible(false);
        }
        // This runs last so the logo visibility it sets wins over the earlier branches.
        if (mCommandGuideView != null) {
            setWelcomeAlexaLogoVisible(true);
            hideCommandGuideView(animate);
        }

    }

    @Override
    public void showKeepAliveView() {
        // The stub can only be inflated once. A second call finds no stub under this id, so this
        // is meant to run a single time.
        ViewStub viewStub = mActivity.findViewById(R.id.warm_viewstub);
        View inflated = viewStub.inflate();
        int height = UIKit.measureViewHeight(inflated);
        // The three leading zeros hold the banner in place for most of the 1500 ms before it
        // slides down by its own height. The status button is moved by the same height over the
        // same time.
        ObjectAnimator animator = ObjectAnimator.ofFloat(inflated, "translationY", 0f, 0f, 0f, height);
        animator.setDuration(1500);
        ImageView cancel = inflated.findViewById(R.id.iv_delete_warm);
        TextView cancelTip = inflated.findViewById(R.id.tv_warm_text);
        cancelTip.setOnClickListener((v) -> {
            Tracker.sendEvent("Extra_Keep_Alive_Tip_Click");
            startActivity(new Intent(mActivity, KeepAliveGuideWebActivity.class));
            // Setting the duration to 0 before reversing snaps the banner back at once when the
            // user leaves for the guide page. Closing it instead slides back over 800 ms.
            animator.setDuration(0);
            animator.reverse();
            mConnectStateView.reverseAudioStatusAnimator();
        });
        cancel.setOnClickListener((v) -> {
            animator.setDuration(800);
            animator.reverse();
            mConnectStateView.reverseAudioStatusAnimator();
            Tracker.sendEvent("Extra_Keep_Alive_Dailog_Dismiss");
        });
        animator.start();
        mConnectStateView.translationAudioStatusButton(height, 1500);

    }

    /**
     * 开始欢迎页alexa图标从中心到目标位置的动画
     */
    private void startWelcomeAlexaLogoAnim(Animator.AnimatorListener animatorListener) {
        int[] locationLogo = new int[2];

        alexaLogoView.getLocationOnScreen(locationLogo);

        int[] locationCoverRipple = new int[2];

        mVoiceAnimateView.getRippleAnimationView().getLocationOnScreen(locationCoverRipple);

        final int yLogo = locationLogo[1] + alexaLogoView.getMeasuredHeight() / 2;
        //水波覆盖图标垂直中心
        final int yCoverRippleAnimator = locationCoverRipple[1] + mVoiceAnimateView.getRippleAnimationView().getMeasuredHeight() / 2;
        //图标与水波覆盖图标的移动距离
        translationDistance = yLogo - yCoverRippleAnimator;
        // The logo moves up by the gap between its vertical centre and the ripple view's centre,
        // both taken on screen. For example, a logo centre at y=1400 and a ripple centre at y=900
        // give translationDistance=500, so the logo ends at translationY -500.
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(alexaLogoView, "translationY", 0f, -translationDistance);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(alexaLogoView, "scaleX", DEFAULT_SCALE, MAX_SCALE);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(alexaLogoView, "scaleY", DEFAULT_SCALE, MAX_SCALE);

        if (animatorListener != null) {
            // Only the translation animator carries the listener. All three animators share the
            // 600 ms set duration, so its end marks the end of the whole move.
            objectAnimatorY.addListener(animatorListener);
        }
        mWelcomeAlexaAnim = new AnimatorSet();
        mWelcomeAlexaAnim.setDuration(600);
        mWelcomeAlexaAnim
                .play(objectAnimatorY).with(scaleXAnim).with(scaleYAnim);
        mWelcomeAlexaAnim.start();
    }

    /**
     * 开始欢迎页alexa图标从目标位置到中心点的动画
     */
    private void backWelcomeAlexaLogoAnim(Animator.AnimatorListener animatorListener) {
        // This reuses translationDistance from the forward animation, so it must run after
        // startWelcomeAlexaLogoAnim has measured it. Otherwise the distance is still 0 and only
        // the scale changes back.
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(alexaLogoView, "translationY", -translationDistance, 0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(alexaLogoView, "scaleX", MAX_SCALE, DEFAULT_SCALE);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(alexaLogoView, "scaleY", MAX_SCALE, DEFAULT_SCALE);

        if (animatorListener != null) {
            objectAnimatorY.addListener(animatorListener);
        }

        mWelcomeAlexaBackAnim = new AnimatorSet();
        // No duration is set here, so the set runs at the animators' default length rather than
        // the 600 ms used going forward.
        mWelcomeAlexaBackAnim
                .play(objectAnimatorY).with(scaleXAnim).with(scaleYAnim);
        mWelcomeAlexaBackAnim.start();
    }

    public void setWelcomeAlexaLogoVisible(boolean show) {
        if (alexaLogoView != null) {
            alexaLogoView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int showWelcomeView() {
        // This shows the first onboarding step whose "has shown" flag is still false, in order:
        // test command, test feedback, then command guide. It returns that step as 1, 2 or 3, or 4
        // when all have been shown.
        int viewID = 0;
        int state =0;
        if (!AppConfig.isTestCommandViewHasShow()) {
            showTestCommandView();
            state = 1;
        } else if (!AppConfig.isTestFeedbackViewHasShow()) {
            showTestFeedbackView();
            state = 2;
        } else if (!AppConfig.isCommandGuideViewHasShow()) {
            showCommandGuideView();
            state = 3;
        }else {
            state = 4;
        }
        if (state == 1){
            viewID = 1;
            AppLog.d("TEST_COMMAND_VIEW_SHOW");
        }else if (state == 2){
            viewID = 2;
            AppLog.d("TEST_FEEDBACK_VIEW_SHOW");
        }else if (state == 3){
            viewID = 3;
            AppLog.d("COMMAND_GUIDE_VIEW_SHOW");
        }else {
            viewID = 4;
        }
        return viewID;
    }


    @Override
    public void showCommandGuideView() {
        // The stub is inflated and its listeners are attached only once. Later calls only make the
        // guide visible again and reapply the layout and styling.
        if (mCommandGuideView == null) {
            View view = mActivity.findViewById(R.id.welcome_viewStub);
            ((ViewStub) view).setVisibility(View.VISIBLE);
            mCommandGuideView = mActivity.findViewById(R.id.voice_welcome);
            View tv_learn_try = mActivity.findViewById(R.id.tv_learn_try);
            tv_learn_try.setOnClickListener((v) -> toVoiceTipsActivity());
            mCommonGuideView1 = mActivity.findViewById(R.id.tv_directive_1);
            mCommonGuideView1.setOnClickListener((v) -> toVoiceTipsActivity());

            mCommonGuideView2 = mActivity.findViewById(R.id.tv_directive_2);
            mCommonGuideView2.setOnClickListener((v) -> toVoiceTipsActivity());

            mCommonGuideView3 = mActivity.findViewById(R.id.tv_directive_3);
            mCommonGuideView3.setOnClickListener((v) -> toVoiceTipsActivity());
            String model = Build.BRAND;
            // The guide keeps its layout values for the samsung and Xiaomi brands. Every other
            // brand gets full-size params with an 80dp bottom margin and 30dp top padding.
            if (model.equals("samsung") || model.equals("Xiaomi")){

            }else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.bottomMargin = DimenUtils.dip2px(mActivity, 80);
                mCommandGuideView.setLayoutParams(layoutParams);
                mCommandGuideView.setPadding(0, DimenUtils.dip2px(mActivity, 30), 0, 0);
            }

            mCommandGuideTitleView = mActivity.findViewById(R.id.tv_welcome_title);

        }
        mCommandGuideView.setVisibility(View.VISIBLE);
        // Place the tips below the title on 1080x2220 and 1080x2094 screens
        if ((ContextUtil.getScreenHeight(mActivity) == SAMSUNG_HEIGHT_1 && ContextUtil.getScreenWidth(mActivity) == SAMSUNG_WIDTH)
                || (ContextUtil.getScreenHeight(mActivity) == SAMSUNG_HEIGHT_2 && ContextUtil.getScreenWidth(mActivity) == SAMSUNG_WIDTH)){

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.tv_welcome_title);
            layoutParams.setMargins(0,DimenUtils.dip2px(mActivity, 30),0,0);
            View tips_layout = mActivity.findViewById(R.id.ll_commend_tips);
            tips_layout.setLayoutParams(layoutParams);

            mCommandGuideTitleView.setPadding(0,DimenUtils.dip2px(mActivity, 30),0,0);

        }
        setWelcomeAlexaLogoVisible(true);
        // This must come after mCommandGuideTitleView and the three tip views have been found
        // above, because initTipStyle writes into them.
        initTipStyle();
    }

    private static final int MIN_SCREENHEIGHT_DP_ONE = 605;

    private static final int MIN_SCREENHEIGHT__DP_TWO = 620;

    private static final int SAMSUNG_WIDTH = 1080;

    private static final int SAMSUNG_HEIGHT_1 = 2220;

    private static final int SAMSUNG_HEIGHT_2 = 2094;

    @Override
    public void hideCommandGuideView(boolean animated) {
        if (mCommandGuideView == null) {
            return;
        }
        if (!animated) {
            mCommandGuideView.setVisibility(View.GONE);
            setWelcomeAlexaLogoVisible(false);
        } else {
            // The guide is hidden at once, and the voice layout is made invisible rather than gone
            // so it keeps its place. When the logo reaches the ripple, the logo is hidden, sent
            // back to centre, and the layout is shown again in the listening state.
            mCommandGuideView.setVisibility(View.GONE);
            alexaVoiceLayout.setVisibility(View.INVISIBLE);
            startWelcomeAlexaLogoAnim(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The logo is hidden before the reverse animation starts, so the return to
                    // centre and normal scale is not visible.
                    setWelcomeAlexaLogoVisible(false);
                    backWelcomeAlexaLogoAnim(null);
                    setListeningState(0);
                    // The fragment may have lost its views by the time the animation ends, so the
                    // layout is checked before it is shown.
                    if (alexaVoiceLayout != null) {
                        alexaVoiceLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

    }

    @Override
    public void showTestCommandView() {
        if (mTestCommandView == null) {
            View view = mActivity.findViewById(R.id.vs_test_command);
            ((ViewStub) view).inflate();
            mTestCommandView = mActivity.findViewById(R.id.test_command_view);
        } else {
            mTestCommandView.setVisibility(View.VISIBLE);
        }
        setWelcomeAlexaLogoVisible(true);
    }

    @Override
    public void hideTestCommandView() {
        if (mTestCommandView == null) {
            return;
        }
        mTestCommandView.setVisibility(View.GONE);
    }

    @Override
    public void showTestFeedbackView() {
        if (mTestFeedbackView == null) {
            View view = mActivity.findViewById(R.id.vs_test_feedback);
            ((ViewStub) view).inflate();
            mTestFeedbackView = mActivity.findViewById(R.id.test_feedback_view);
            mTestFeedbackView.setButtonClickListener((v) -> {
                switch (v.getId()) {
                    case R.id.tv_chat_with_roav:
                        AskHelpDialog dialog = new AskHelpDialog(mActivity);
                        dialog.show();
                        break;
                    case R.id.btn_something_wrong:
                        Intent intent = new Intent(getContext(), ThingsToTryWebActivity.class);
                        // This extra is set only when the tips page is opened from the feedback
                        // view. Opening it from the guide tips does not set it.
                        intent.putExtra("has_next", true);
                        startActivity(intent);
                        break;
                    case R.id.btn_voice_test_great:
                        // The flag is set before the next step is shown, so showWelcomeView moves
                        // on to the command guide next time. The welcome voice is played only if
                        // it has not been played yet.
                        AppConfig.setTestFeedbackViewHasShow(true);
                        hideTestFeedbackView();
                        showCommandGuideView();
                        if (!AppConfig.isWelcomeVoicePlay()) {
                            mPresenter.playTryCommandVoice();
                        }
                        // This tells the presenter that view 3, the command guide, is now shown,
                        // matching the number showWelcomeView returns.
                        mPresenter.setWhitchViewShow(3);
                        break;
                }
            });
        } else {
            mTestFeedbackView.setVisibility(View.VISIBLE);
        }
        setWelcomeAlexaLogoVisible(true);
    }

    @Override
    public void hideTestFeedbackView() {
        if (mTestFeedbackView == null) {
            return;
        }
        mTestFeedbackView.setVisibility(View.GONE);
    }

    private void toVoiceTipsActivity() {
        Intent intent = new Intent(mActivity, ThingsToTryWebActivity.class);
        mActivity.startActivity(intent);
    }

    private ClickableSpan clickToAuthorizedSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            PermissionX.init(VoiceFragment.this)
                    .permissions(Manifest.permission.READ_PHONE_STATE)
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                            scope.showForwardToSettingsDialog(deniedList, getString(R.string.update_device_setting_alert_content),
                                    getString(R.string.update_device_setting_alert_positive), getString(R.string.update_device_setting_alert_negative));
                        }
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            // Phone state permission is granted.
                            CallManager.getInstance().checkTelephonyCallbackListener();
                            toAmazonSign();
                        }
                    });

        }
    };

    @OnClick({R.id.ll_pair})
    void toPairActivity() {
        // Without an active profile the tap does nothing. Each mode checks the audio links in a
        // fixed order and opens the first failure screen that applies, or the pairing screen when
        // nothing fails.
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        AudioOutputDevice audioOutputDevice = AudioOutputDeviceManager.get().getOutputDevice();
        if (profile == null) {
            return;
        }
        // Each failure screen gets a tips_species number. Mode 3 ends on FM pairing, mode 0 on AUX
        // pairing, mode 1 on Bluetooth pairing, mode 2 on USB pairing, and -1 on mode selection.
        switch (profile.mode) {
            case 3:
                if (audioOutputDevice.isOtherDeviceA2DPConnected()){
                    Intent intent = new Intent(mActivity, AudioConnectFailActivity.class);
                    intent.putExtra("tips_species",5);
                    startActivity(intent);
                    Tracker.sendEvent("HomeLabel_No-VIVA_Device_Connected");
                    SystemUtil.failActivityEnterAnim(mActivity);
                }else {
                    if (!audioOutputDevice.isProA2DPConnected()){
                        Intent intent = new Intent(mActivity, AudioConnectFailActivity.class);
                        intent.putExtra("tips_species", 1);
                        startActivity(intent);
                        SystemUtil.failActivityEnterAnim(mActivity);
                        Tracker.sendEvent("HomeLabel_A2DPUnConnect");
                    }else if (audioOutputDevice.isProAuxConnected()){
                        Intent intent = new Intent(mActivity, AudioConnectFailActivity.class);
                        intent.putExtra("tips_species",4);
                        startActivity(intent);
                        Tracker.sendEvent("HomeLabel_FMMode_Aux_PlugIn");
                        SystemUtil.failActivityEnterAnim(mActivity);
                    }else if (audioOutputDevice.isMultiHFPConnected()) {
                        Intent intent = new Intent(mActivity, AudioConnectFailActivity.class);
                        intent.putExtra("tips_species",6);
                        startActivity(intent);
                        Tracker.sendEvent("HomeLabel_Multi_HFP");
                        SystemUtil.failActivityEnterAnim(mActivity);
                    }else {
                        Intent fmPairActivity = new Intent(mActivity, FMPairActivity.class);
                        fmPairActivity.putExtra("EXTRA_IS_INITIALIZE", false);
                        fmPairActivity.putExtra("is_from_home",true);
                        startActivity(fmPairActivity);
                    }
                }
                break;
            case 1:
                List<String> names = audioOutputDevice.getA2dpDeviceNames();
                // Bluetooth pairing opens if the pro device has A2DP or HFP, or if any A2DP device
                // name is known. Otherwise the disconnect screen is shown.
                if (audioOutputDevice.isProA2DPConnected() || audioOutputDevice.isProHFPConnected() || !CollectionUtils.isEmpty(names)) {
                    Intent mInitProAudioModeActivity = new Intent(mActivity, BluetoothPairActivity.class);
                    mInitProAudioModeActivity.putExtra("EXTRA_IS_INITIALIZE", false);
                    mInitProAudioModeActivity.putExtra("is_from_home",true);
                    startActivity(mInitProAudioModeActivity);
                }else {
                    Intent intent = new Intent(mActivity, AudioConnectFailActivity.class);
                    intent.putExtra("tips_species", 3);
                    startActivity(intent);
                    SystemUtil.failActivityEnterAnim(mActivity);
                    Tracker.sendEvent("HomeLabel_BT_DisConnect");
                }
                break;
            case -1:
                Intent initIntent = new Intent(mActivity, ProAudioModeSelectActivity.class);
                initIntent.putExtra("EXTRA_IS_INITIALIZE", false);
                startActivity(initIntent);
                break;
            case 0:
                if (audioOutputDevice.isOtherDeviceA2DPConnected()){
                    Intent intent = new Intent(mActivity, AudioConnectFailActivity.class);
                    intent.putExtra("tips_species",5);
                    startActivity(intent);
                    SystemUtil.failActivityEnterAnim(mActivity);
                    Tracker.sendEvent("HomeLabel_No-VIVA_Device_Connected");
                }else {
                    if (!audioOutputDevice.isProA2DPConnected()){
                        Intent intent = new Intent(mActivity, AudioConnectFailActivity.class);
                        intent.putExtra("tips_species", 1);
                        startActivity(intent);
                        SystemUtil.failActivityEnterAnim(mActivity);
                        Tracker.sendEvent("HomeLabel_A2DPUnConnect");
                    }else if (!audioOutputDevice.isProAuxConnected()){
                        Intent intent = new Intent(mActivity, AudioConnectFailActivity.class);
                        intent.putExtra("tips_species",2);
                        startActivity(intent);
                        SystemUtil.failActivityEnterAnim(mActivity);
                        Tracker.sendEvent("HomeLabel_AuxMode_Aux_PlugOut");
                    }else if (audioOutputDevice.isMultiHFPConnected()) {
                        Intent intent = new Intent(mActivity, AudioConnectFailActivity.class);
                        intent.putExtra("tips_species", 6);
                        startActivity(intent);
                        SystemUtil.failActivityEnterAnim(mActivity);
                        Tracker.sendEvent("HomeLabel_Multi_HFP");
                    }else {
                        Intent intent = new Intent(mActivity, AuxPairActivity.class);
                        intent.putExtra("EXTRA_IS_INITIALIZE", false);
                        intent.putExtra("is_from_home",true);
                        startActivity(intent);
                    }
                }
                break;
            case 2:
                Intent intent = new Intent(mActivity, UsbPairActivity.class);
                intent.putExtra("EXTRA_IS_INITIALIZE", false);
                intent.putExtra("is_from_home", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AppConfig.getAppSPHelper().getBoolean("settings_welcome", true)) {
            mPresenter.playWelcomeVoice();
        }
        mVoiceAnimateView.updateAlexaState(clickToAuthorizedSpan);
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        // The status view is re-initialised only when the profile mode has changed. For an
        // unchanged mode 3 only the FM value is refreshed.
        if (!MultiDeviceUIManager.isNeedToShowAudioState()) {
            mConnectStateView.setVisibility(View.INVISIBLE);
        } else if (profile != null) {
            if (mConnectStateView.getCurrentConnectMode() != profile.mode) {
                mConnectStateView.initAudioConnectState(AudioOutputDeviceManager.get().getOutputDevice());
            } else if (profile.mode == 3) {
                mConnectStateView.updateFmVaule();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mVoiceAnimateView.stopNoConnectAnimation();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This avoids calling the presenter when the host activity is already destroyed.
        if (!mActivity.isDestroyed()) {
            mPresenter.onResume();
        }
    }

    @Override
    public void updateAlexaState() {
        mActivity.runOnUiThread(() -> {
            if (AppConfig.getAppSPHelper().getBoolean("settings_welcome", true)) {
                mPresenter.playWelcomeVoice();
            }
            mVoiceAnimateView.updateAlexaState(clickToAuthorizedSpan);
        });
    }

    @Override
    public void updateConnectState(boolean bConnected) {
        mVoiceAnimateView.updateConnectState(bConnected);

        // The welcome voice plays only while the fragment is resumed. Otherwise the welcome views
        // are hidden without animation and the presenter is told they are gone.
        if (isResumed()) {
            if (AppConfig.getAppSPHelper().getBoolean("settings_welcome", true)) {
                mPresenter.playWelcomeVoice();
            }

        } else { // Force to hide welcome view while not resumed.
            hideWelcomeView(false);
            mPresenter.setWelcomeViewShow(false);
        }

        DeviceProfile profile = DeviceProfileManager.get().getActive();
        // The status view is shown only when the device is connected, a profile exists, and
        // multi-device UI allows it.
        if (bConnected && profile != null && MultiDeviceUIManager.isNeedToShowAudioState()) {
            mConnectStateView.setVisibility(View.VISIBLE);
        } else {
            mConnectStateView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLDLEState(int percent) {
        mVoiceAnimateView.stop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVoiceLogo(SkinChangeEvent event) {
        // The guide tip colours depend on the skin, so they are rebuilt when the skin changes
        // while the welcome views are shown.
        if (mPresenter.isWelcomeViewShow()){
            initTipStyle();
        }
        if (AppConfig.getNightSkinMode(mActivity))
            mVoiceAnimateView.getRippleAnimationView().setImageResource(R.drawable.voice_alexa_logo_night);
        else mVoiceAnimateView.getRippleAnimationView().setImageResource(R.drawable.voice_alexa_logo);
        AppLog.d("skin", "voice logo update");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_voice;
    }

    @Override
    public void setListeningState(int mode) {
        if (mVoiceAnimateView != null) {
            mVoiceAnimateView.setListening();
        }
    }

    @Override
    public void setThinkingState() {
        mVoiceAnimateView.setThinking();
    }

    @Override
    public void onDestroy() {
        if (mProcessingDialog != null && mProcessingDialog.isShowing()) {
            mProcessingDialog.dismiss();
        }

        // Running welcome animations are cancelled before the fragment goes, so their listeners no
        // longer touch its views.
        if (mWelcomeAlexaAnim != null && mWelcomeAlexaAnim.isRunning()) {
            mWelcomeAlexaAnim.cancel();
            mWelcomeAlexaAnim = null;
        }
        if (mWelcomeAlexaBackAnim != null && mWelcomeAlexaBackAnim.isRunning()) {
            mWelcomeAlexaBackAnim.cancel();
            mWelcomeAlexaBackAnim = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The dialog is created once and reused. Sign-in is skipped while the activity is finishing.
     */
    private void toAmazonSign() {
        if (mProcessingDialog == null) {
            mProcessingDialog = new ProcessingDialog(mActivity, true);
            mProcessingDialog.setMessage(getString(R.string.authorizing));
        }
        if (!mActivity.isFinishing() || !mActivity.isDestroyed()) {
            mProcessingDialog.show();
        }
        if (mActivity.isFinishing()) {
            return;
        }

        mPresenter.amazonlogin();
    }

    @Override
    public void setSpeakingState() {
        mVoiceAnimateView.setSpeaking();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needUpdateFirmware(NeedUpdateEvent isNeedUpdate) {
        AppLog.d("voice_fragment", "setNeedUpdateFirmware");

        isNeedUpdateFirmware = isNeedUpdate.isNeedUpdate();
        // A needed update always shows the dot. When no update is needed, the dot is only cleared
        // if no unread campaign still needs it.
        if (isNeedUpdateFirmware) {
            mVoiceAnimateView.showRedDotPrompt(true);
        } else {
            if (!isHasNewActivity)
                mVoiceAnimateView.showRedDotPrompt(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRedDotPrompt(RedDotPromptEvent promptEvent) {
        // This only works once the campaign request has filled activityItemList. Before that, read
        // events are ignored and the dot is left as it is.
        if (activityItemList != null) {
            // The flag is reset and then rebuilt from the list. It ends true if any item other
            // than the one just marked read is still unread.
            isHasNewActivity = false;
            for (CampaignActivityResponse.CampaignActivityItem activityItem : activityItemList) {
                // An item is only marked read when its name matches, the event asks to hide the
                // dot, and it is still unread. In that case the updated list is saved again.
                if (activityItem.getCampaign_name().equals(promptEvent.activityName) &&
                        !promptEvent.isNeedShowRedDot && !activityItem.getIs_read()) {
                    activityItem.setIs_read(true);
                    AppConfig.saveActivityData(new Gson().toJson(activityItemList));
                    AppLog.d("activity " + promptEvent.activityName + "has read .......");
                } else if (!activityItem.getIs_read()) {
                    isHasNewActivity = true;
                }
            }

            // The red dot is shared between firmware updates and unread campaigns, so it is
            // cleared only when neither needs it.
            if (isNeedUpdateFirmware || isHasNewActivity) {
                return;
            } else {
                mVoiceAnimateView.showRedDotPrompt(false);
            }

        }
    }
}
