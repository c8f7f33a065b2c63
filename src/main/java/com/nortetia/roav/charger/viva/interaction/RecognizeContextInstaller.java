package com.nortetia.roav.charger.viva.interaction;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.UiThread;

import com.nortetia.roav.avs.api.audioplayer.PlayDirective;
import com.nortetia.roav.avs.api.speechrecognizer.ExpectSpeechDirective;
import com.nortetia.roav.avs.api.speechrecognizer.StopCaptureDirective;
import com.nortetia.roav.avs.api.speechsynthesizer.SpeakDirective;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.call.model.NuanceResultEvent;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.interaction.event.AVSRecognizeErrorEvent;
import com.nortetia.roav.charger.viva.interaction.event.EnterRecognizeContextEvent;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Engine ids: 0 = AVS, 1 = Nuance, 2 = AVS + Nuance
public class RecognizeContextInstaller implements InteractionInstaller {
    /**
     * 20000 ms: after 20 s without a new start, the context falls back to the configured default
     * engine.
     */
    private static final int CONTEXT_EXPIRED_TIME = 20000;
    private Context mContext;
    private RecognizeManager mRecognizeManager;
    private Handler mHandler;
    private int mContextEngine;//记录当前识别引擎上下文
    private RecognizeManager.RecognizeEngineUseCallback mEngineUseCallback = new RecognizeManager.RecognizeEngineUseCallback() {
        @Override
        public void onPrepare(int engine) {
        }

        @Override
        public void onStart(int engine) {
            stopContextExpiredTimer();
            mContextEngine = engine;
        }
    };
    /**
     * Runs on mHandler; it is removed on every engine start and re-posted on every context entry.
     */
    private Runnable mContextExpiredTask = () -> {
        mContextEngine = getDefaultContextEngine();//上下文超时,只做默认引擎的配置
        AppLog.i("Reset to default context");
    };

    public RecognizeContextInstaller(Context context) {
        mContext = context;
        mRecognizeManager = RecognizeManager.getInstance();
    }

    @Override
    public void install() {
        EventBus.getDefault().register(this);
        mRecognizeManager.registerEngineUseCallback(mEngineUseCallback);
        // Created here rather than in the constructor, so the expiry timer runs on the looper of
        // the thread calling install; startContextExpiredTimer needs install to have run first.
        mHandler = new Handler();
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
        mRecognizeManager.unregisterEngineUseCallback(mEngineUseCallback);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Highest priority so this runs before other subscribers and can still cancel delivery;
     * cancelEventDelivery only works with POSTING mode.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = Integer.MAX_VALUE)
    public void speak(SpeakDirective directive) {
        // Context switching only applies when both engines are in use; with a single engine every
        // event passes through.
        if (getDefaultContextEngine() != 2) {
            return;
        }
        // Inside a Nuance context, AVS output is held back so it does not interrupt the local
        // result.
        if (mContextEngine == 1) {
            EventBus.getDefault().cancelEventDelivery(directive);  //事件截留
            return;
        } else if (mRecognizeManager.isRecognizing(0)) {
            return;
        }
        // Entering the AVS context ends any Nuance recognition in progress so both engines never
        // run together.
        cancelNuanceIfNecessary();

        EventBus.getDefault().post(new EnterRecognizeContextEvent());
        mContextEngine = 0;
        startContextExpiredTimer();
        AppLog.i("Enter avs context");
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = Integer.MAX_VALUE)
    public void play(PlayDirective directive) {
        if (getDefaultContextEngine() != 2) {
            return;
        }
        if (mContextEngine == 1) {
            EventBus.getDefault().cancelEventDelivery(directive);
            return;
        } else if (mRecognizeManager.isRecognizing(0)) {
            return;
        }
        cancelNuanceIfNecessary();

        EventBus.getDefault().post(new EnterRecognizeContextEvent());
        mContextEngine = 0;
        startContextExpiredTimer();
        AppLog.i("Enter avs context");
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = Integer.MAX_VALUE)
    public void expectSpeech(ExpectSpeechDirective directive) {
        if (getDefaultContextEngine() != 2) {
            return;
        }
        if (mContextEngine == 1) {
            EventBus.getDefault().cancelEventDelivery(directive);
            return;
        } else if (mRecognizeManager.isRecognizing(0)) {
            return;
        }
        cancelNuanceIfNecessary();

        EventBus.getDefault().post(new EnterRecognizeContextEvent());
        mContextEngine = 0;
        startContextExpiredTimer();
        AppLog.i("Enter avs context");
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = Integer.MAX_VALUE)
    public void avsError(AVSRecognizeErrorEvent event) {
        if (getDefaultContextEngine() != 2) {
            return;
        }

        if (mContextEngine == 1) {
            EventBus.getDefault().cancelEventDelivery(event);
            return;
        }

        cancelNuanceIfNecessary();

        EventBus.getDefault().post(new EnterRecognizeContextEvent());
        mContextEngine = 0;
        startContextExpiredTimer();
        AppLog.i("Enter avs context");
    }

    /**
     * Default priority and mode: stop capture is never cancelled here, and Nuance is only stopped,
     * not cancelled, so its capture ends normally.
     */
    @Subscribe
    public void stopCapture(StopCaptureDirective directive) {
        if (getDefaultContextEngine() != 2) {
            return;
        }
        stopNuanceIfNecessary();
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = Integer.MAX_VALUE)
    public void localCommand(NuanceResultEvent event) {
        if (getDefaultContextEngine() != 2) {
            return;
        }
        // Inside an AVS context a Nuance result is dropped, the mirror of the AVS rule above.
        if (mContextEngine == 0) {
            EventBus.getDefault().cancelEventDelivery(event);
            return;
        }

        cancelAVSIfNecessary();

        EventBus.getDefault().post(new EnterRecognizeContextEvent());
        mContextEngine = 1;
        startContextExpiredTimer();
        // Logged through AVSLog, unlike the AVS branches, which use AppLog.
        AVSLog.i("Enter nuance context");
    }

    private int getDefaultContextEngine() {
        return AppConfig.getRecognizeEngine();
    }

    private void startContextExpiredTimer() {
        // Removing first keeps a single pending expiry, so each entry restarts the full 20 s.
        stopContextExpiredTimer();
        mHandler.postDelayed(mContextExpiredTask, CONTEXT_EXPIRED_TIME);
    }

    private void stopContextExpiredTimer() {
        mHandler.removeCallbacks(mContextExpiredTask);
    }

    @UiThread
    private void stopNuanceIfNecessary() {
        if (mRecognizeManager.isRecognizing(1)) {
            mRecognizeManager.stopRecognize(1);
        }
    }

    @UiThread
    private void cancelNuanceIfNecessary() {
        if (mRecognizeManager.isRecognizing(1)) {
            mRecognizeManager.cancelRecognize(1);
        }
    }

    @UiThread
    private void cancelAVSIfNecessary() {
        if (mRecognizeManager.isRecognizing(0)) {
            mRecognizeManager.cancelRecognize(0);
        }
    }
}
