package com.nortetia.roav.charger.viva.ui.voice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.auth.AmazonAccountManager;
import com.nortetia.roav.avs.auth.AuthType;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.avs.player.AVSPlayerListener;
import com.nortetia.roav.base.presenter.BasePresenter;
import com.nortetia.roav.base.vo.ErrorVo;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.avs.auth.AmazonAuthorizationFactory;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeStateWatcher;
import com.nortetia.roav.charger.viva.tracker.TrackBundle;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.util.AmazonAccountState;
import com.nortetia.roav.keepalive.KeepAliveManager;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.LauncherUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoicePresenter extends BasePresenter<IVoiceView> implements IVoicePresenter {

    private static final int PENDING_IDLE_STATE_DELAY = 500;
    public static final int TEST_COMMAND_VIEW_SHOW = 1;
    public static final int TEST_FEEDBACK_VIEW_SHOW = 2;
    public static final int COMMAND_GUIDE_VIEW_SHOW = 3;
    public static final int HOME_VOICE_VIEW_SHOW = 4;

    private SPHelper mSPHelper;
    private boolean isWelcomeViewShow = false;

    private boolean isWelcomePlaying;
    private AVSManager mAVSManager;
    private AVSPlayerListener mAVSPlayerListener = new AVSPlayerCallback() {
        @Override
        public void onPlayPrepare(String url, long duration, Object tag) {
            // Only the welcome item matters here; other speech goes through the recognize state
            // watcher. Marking the welcome view as shown lets the guide steps advance on the next
            // listening start.
            if (url.equals(mWelcomeItem.url)) {
                isWelcomePlaying = true;
                isWelcomeViewShow = true;
                view.setSpeakingState();
            }
        }

        @Override
        public void onPlayStop(String url, boolean completed, boolean error, Object tag) {
            if (url.equals(mWelcomeItem.url)) {
                // Stop callbacks are moved onto the UI thread before changing state, because the
                // idle task is posted on the presenter's handler and the flags are read from UI
                // code.
                mAVSManager.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.d(TAG, "welcome voic shop");
                        isWelcomePlaying = false;
                        pendingIDLEState();
                    }
                });
            }
        }
    };

    private PlayItem mWelcomeItem;
    private PlayItem mTestCommandItem;
    private int whitchViewShow;
    private int recognizeState = -1;
    private int engineTag;
    private RecognizeStateWatcher mStateWatcher = new RecognizeStateWatcher() {

        @Override
        protected void handleState(int tag, int state) {
            // The last state and tag are kept so the disconnect listener and the delayed idle task
            // can act on them later.
            recognizeState = state;
            engineTag = tag;
            switch (state) {
                case 1:
                    // Cancel any pending idle switch first, or a stop event queued just before
                    // would replace the listening view 500 ms later.
                    cancelIDLEState();
                    if (isWelcomeViewShow) {
                        // Each new listening start moves the guide one step forward: test command,
                        // then test feedback, then command guide, then closed. Each step records
                        // in AppConfig that its view has been shown.
                        switch (whitchViewShow) {
                            case TEST_COMMAND_VIEW_SHOW:
                                AppConfig.setTestCommandViewHasShow(true);
                                view.hideTestCommandView();
                                view.showTestFeedbackView();
                                whitchViewShow = TEST_FEEDBACK_VIEW_SHOW;
                                AppLog.d("whitchViewShow = TEST_FEEDBACK_VIEW_SHOW");
                                break;
                            case TEST_FEEDBACK_VIEW_SHOW:
                                AppConfig.setTestFeedbackViewHasShow(true);
                                view.hideTestFeedbackView();
                                view.showCommandGuideView();
                                AppConfig.setWelcomeVoicePlay(true);
                                whitchViewShow = COMMAND_GUIDE_VIEW_SHOW;
                                AppLog.d("whitchViewShow = COMMAND_GUIDE_VIEW_SHOW");
                                break;
                            case COMMAND_GUIDE_VIEW_SHOW:
                                AppConfig.setCommandGuideViewHasShow(true);
                                view.hideCommandGuideView(true);
                                isWelcomeViewShow = false;
                                AppLog.d("whitchViewShow = HOME_VOICE_VIEW_SHOW");
                                break;

                        }
                        // While the welcome guide is still showing, the listening state is not shown
                        if (isWelcomeViewShow) {
                            break;
                        }
                        view.hideWelcomeView(true);
                        mSPHelper.putBoolean("settings_welcome", false);
                        mSPHelper.apply();
                    }
                    AppLog.d(TAG, "listening");
                    view.setListeningState(tag);
                    break;
                case 2:
                    pendingIDLEState();
                    AppLog.d(TAG, "listen stop");
                    break;
                case 3:
                    cancelIDLEState();
                    view.setThinkingState();
                    AppLog.d(TAG, "thingking");
                    break;
                case 4:
                    pendingIDLEState();
                    AppLog.d(TAG, "thingking stop");
                    break;
                case 5:
                    cancelIDLEState();
                    view.setSpeakingState();
                    AppLog.d(TAG, "speaking");
                    break;
                case 6:
                    AppLog.d(TAG, "speaking stop isWelcomeViewShow = " + isWelcomeViewShow);
                    pendingIDLEState();
                    break;
            }

        }
    };

    private Runnable pendingIDLEStateTask = () -> {
        // The view may already be unsubscribed when the delayed task fires, so a null check guards
        // the update.
        if (view != null) {
            view.setLDLEState(engineTag);
        }
    };

    private IVoiceView mView;
    private Context mContext;

    public VoicePresenter(Context context) {
        this.mContext = context;
        mSPHelper = SPHelper.get(context, "f4-app");
        mAVSManager = AVSManager.getInstance();
        mAVSManager.registerSpeechPlayerListener(mAVSPlayerListener);
        mWelcomeItem = PlayItem.buildFromRaw(R.raw.others_you_can_ask_many_things_while_driving_try_now);
        mTestCommandItem = PlayItem.buildFromRaw(R.raw.other_welcome_to_roav_viva_follow_the_onscreen_directions_to_begin);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorVo(ErrorVo errorVo) {
        transactions.isMyTransaction(errorVo);
    }

    @Override
    public void playWelcomeVoice() {
        // A welcome clip still playing means the guide is active, so it is only marked as shown
        // again and nothing restarts.
        if (isWelcomePlaying) {
            isWelcomeViewShow = true;
        } else {
            // The guide needs a logged-in account, a connected charger, the "settings_welcome"
            // flag (true by default) and no recognition in progress; if any is missing the guide
            // is hidden or left off.
            if (!AmazonAccountState.isLogin(mContext)) {
                if (isWelcomeViewShow) {
                    view.hideWelcomeView(false);
                    isWelcomeViewShow = false;
                }
            } else if (!ChargerConnectionManager.getInstance().isConnected()) {
                if (isWelcomeViewShow) {
                    view.hideWelcomeView(false);
                    isWelcomeViewShow = false;
                }
            } else if (!mSPHelper.getBoolean("settings_welcome", true)) {
                isWelcomeViewShow = false;
            } else if (mAVSManager.isRecognizing()) {
                isWelcomeViewShow = false;
            } else {
                // Already showing: return so the guide voice is not replayed on every call.
                if (isWelcomeViewShow)
                    return;
                // The view reports which guide step it opened. The test-command clip plays at most
                // once ever, and the try-command clip only until the welcome voice is marked as
                // played.
                if (!view.isViewStop()) {
                    isWelcomeViewShow = true;
                    whitchViewShow = view.showWelcomeView();
                    if (!AppConfig.isTestVoicePlay() && whitchViewShow == TEST_COMMAND_VIEW_SHOW) {
                        mAVSManager.playSpeech(mTestCommandItem);
                        AppConfig.setTestVoicePlay(true);
                    } else if (whitchViewShow == COMMAND_GUIDE_VIEW_SHOW &&
                            !AppConfig.isWelcomeVoicePlay()) {
                        playTryCommandVoice();
                    }
                }
            }
        }
    }

    public boolean isWelcomeViewShow() {
        return isWelcomeViewShow;
    }

    public void setWelcomeViewShow(boolean isWelcomeViewShow) {
        this.isWelcomeViewShow = isWelcomeViewShow;
    }

    public void setWhitchViewShow(int whitchViewShow) {
        this.whitchViewShow = whitchViewShow;
    }

    @Override
    public void subscribe(IVoiceView t) {
        super.subscribe(t);
        mStateWatcher.watch();
        this.mView = t;
        ChargerConnectionManager.getInstance().registerConnectionListener(mConnectionListener);
        // The keep-alive prompt appears only if auto connection is on, keep-alive has failed, the
        // user has not turned off the guide, and optimisation is supported.
        if (shouldShowKeepAliveView()) {
            this.mView.showKeepAliveView();
            Tracker.sendEvent("Extra_Keep_Alive_Failed");
        }
    }

    public void playTryCommandVoice() {
        mAVSManager.playSpeech(mWelcomeItem);
        AppConfig.setWelcomeVoicePlay(true);
    }

    private boolean shouldShowKeepAliveView() {
        if (!AppConfig.isAutoConnection()) {
            return false;
        }
        if (!KeepAliveManager.getInstance().isKeepAliveFailed()) {
            return false;
        }
        if (!AppConfig.getAppSPHelper().getBoolean("show_keep_alive_guide", true)) {
            return false;
        }
        return KeepAliveManager.getInstance().isSupportOptimize();
    }


    @Override
    public void onResume() {
        // Resume a login started earlier only while not logged in.
        if (!AmazonAccountState.isLogin(mContext)) {
            AmazonAccountManager.getInstance().resume();
        }
    }


    @Override
    public void amazonlogin() {
        Tracker.sendEvent("Settings_Amazon_Login");
        // An authorization is created only once. SSO is used when either shopping app package is
        // installed, otherwise web login. The context must be a HomeActivity or the cast throws.
        if (AmazonAccountManager.getInstance().getAuthorization() == null) {
            boolean isInterAlexaAppInstalled = LauncherUtils.isInstalled(mContext, "com.amazon.mShop.android.shopping");
            boolean isAlexaAppInstalled = isInterAlexaAppInstalled
                    || LauncherUtils.isInstalled(mContext, "cn.amazon.mShop.android");
            if (isAlexaAppInstalled) {
                AmazonAccountManager.getInstance().setAuthorization(AmazonAuthorizationFactory.create((HomeActivity) mContext, AuthType.SSO));
            } else {
                AmazonAccountManager.getInstance().setAuthorization(AmazonAuthorizationFactory.create((HomeActivity) mContext, AuthType.WEB));
            }
        }
        AmazonAccountManager.getInstance().login(new AmazonAccountManager.LoginCallback() {
            @Override
            public void onSuccess() {
                Tracker.sendEvent("Get_Started_Permission_Amazon_Success");
                mView.closeProgressDialog();
                mView.updateAlexaState();
            }

            @Override
            public void onError(int errorType, String errorMessage) {
                mView.closeProgressDialog();
                Tracker.sendEvent("Get_Started_Permission_Amazon_Failed", new TrackBundle.Builder()
                        .add("ErrorType", Integer.valueOf(errorType))
                        .add("ErrorMessage", errorMessage)
                        .addLocale()
                        .build());
            }

            @Override
            public void onCancel() {
                mView.closeProgressDialog();
                Tracker.sendEvent("Get_Started_Permission_Amazon_Cancel");
            }
        });
        // This start event is sent after login() is called, so it may be recorded after a success
        // or failure reported synchronously.
        Tracker.sendEvent("Get_Started_Permission_Amazon_Start");
    }


    @Override
    public void unsubscribe() {
        // Listeners are removed before super.unsubscribe so no callback reaches a detached view.
        mStateWatcher.unwatch();
        AmazonAccountManager.getInstance().exitAuthorization();
        mAVSManager.unregisterSpeechPlayerListener(mAVSPlayerListener);
        ChargerConnectionManager.getInstance().unregisterConnectionListener(mConnectionListener);
        super.unsubscribe();
    }
    private void pendingIDLEState() {
        // Each stop-type state schedules the idle view after 500 ms; a following start-type state
        // cancels it, so quick transitions (listen stop then thinking) never flash the idle view.
        handler.postDelayed(pendingIDLEStateTask, PENDING_IDLE_STATE_DELAY);
    }

    private void cancelIDLEState() {
        // Removes every pending idle task, so several schedules queued by repeated stop states are
        // all dropped by one call.
        handler.removeCallbacks(pendingIDLEStateTask);
    }

    private ChargerConnectionListener mConnectionListener = new ChargerConnectionListener() {
        @Override
        public void onConnected(String address, BluetoothDevice device) {
            if (view != null) {
                view.updateConnectState(true);
            }
        }

        @Override
        public void onConnecting(String address, BluetoothDevice device) {

        }

        @Override
        public void onDisconnected(String address, BluetoothDevice device, boolean changeHost) {
            if (view != null) {
                view.updateConnectState(false);
                // still listening or thinking when the charger dropped
                if (recognizeState == 1 ||
                        recognizeState == 3) {
                    pendingIDLEState();
                }
            }
        }

        @Override
        public void onDisconnecting(String address, BluetoothDevice device, boolean changeHost) {

        }
    };

}
