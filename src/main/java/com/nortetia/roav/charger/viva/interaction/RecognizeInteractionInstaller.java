package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.CommandSPPService;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.interaction.event.ClearAlexaWakeWordEvent;
import com.nortetia.roav.charger.viva.interaction.event.PlayWakeupSoundEvent;
import com.nortetia.roav.charger.viva.interaction.interceptor.AVSRecognizeEngineStateInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.AVSSpeechInterruptInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.AudioStateInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.CombRecognizeEngineStateInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.NetworkInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.NuanceRecognizeEngineStateInterceptor;
import com.nortetia.roav.charger.viva.interaction.interceptor.NuanceVoiceCutInterceptor;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.charger.viva.interaction.rm.SwitchRecognizeEngineEvent;
import com.nortetia.roav.charger.viva.interaction.rm.WakeWord;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.string.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// Engine ids: 0 = AVS, 1 = Nuance, 2 = AVS + Nuance
public class RecognizeInteractionInstaller extends AbstractRecognizeStateInstaller {
    /**
     * Wakeups closer than 200 ms to the previous accepted one are rejected.
     */
    private static final int MIN_WAKE_UP_INTERVAL = 200;
    private RecognizeManager mRecognizeManager;
    private NuanceVoiceCutInterceptor mNuanceCutInterceptor;
    private Handler mMainThreadHandler;
    /**
     * Engine used for the next wakeup; set by SwitchRecognizeEngineEvent and reset to the
     * configured engine whenever recognition starts or the SPP service connects.
     */
    private int mTargetEngine;
    private long mLastWakeupTime;//最后一次唤醒时间
    private boolean isInThinking;
    private boolean isInListening;

    private RecognizeManager.RecognizeEngineUseCallback mRecognizeEngineUseCallback = new RecognizeManager.RecognizeEngineUseCallback() {
        @Override
        public void onPrepare(int engine) {
        }

        @Override
        public void onStart(int engine) {
            // A switch made through SwitchRecognizeEngineEvent lasts for one recognition only.
            resetEngine();
        }
    };

    private CommandStringReceiver mDataReceiver = new CommandStringReceiver() {
        @Override
        public void onReceive(String data, BluetoothDevice remoteDevice) {
            // Charger commands arrive as strings; "alexa:send:<n>" carries the wake word length.
            if (data.startsWith("alexa:send:")) {
                receiveSend(data);
            }else if ("alexa:alarm-stop".equals(data)){
                AVSLog.i("Alert stopped by charger cancel.");
                AVSManager.getInstance().finishAlert();
            }
        }
    };

    public RecognizeInteractionInstaller(Context context) {
        super(context);
        mRecognizeManager = RecognizeManager.getInstance();
        mMainThreadHandler = new Handler();
    }

    @Override
    public void install() {
        super.install();
        EventBus.getDefault().register(this);
        mRecognizeManager.registerEngineUseCallback(mRecognizeEngineUseCallback);
        mNuanceCutInterceptor = new NuanceVoiceCutInterceptor();
        // Interceptors are grouped per engine id; 2 gets its own combined state interceptor, and
        // the one Nuance cut interceptor is shared by 1 and 2 so a single wake word length update
        // covers both.
        mRecognizeManager.addRecognizeInterceptor(0,
                new AudioStateInterceptor(mContext));
        mRecognizeManager.addRecognizeInterceptor(0,
                new NetworkInterceptor(mContext));
        mRecognizeManager.addRecognizeInterceptor(0,
                new AVSRecognizeEngineStateInterceptor());
        mRecognizeManager.addRecognizeInterceptor(1,
                new NuanceRecognizeEngineStateInterceptor());
        mRecognizeManager.addRecognizeInterceptor(1,
                new AVSSpeechInterruptInterceptor());
        mRecognizeManager.addRecognizeInterceptor(1,
                mNuanceCutInterceptor);
        mRecognizeManager.addRecognizeInterceptor(2,
                new AudioStateInterceptor(mContext));
        mRecognizeManager.addRecognizeInterceptor(2,
                new NetworkInterceptor(mContext));
        mRecognizeManager.addRecognizeInterceptor(2,
                new CombRecognizeEngineStateInterceptor());
        mRecognizeManager.addRecognizeInterceptor(2,
                mNuanceCutInterceptor);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        EventBus.getDefault().unregister(this);
        // Removes every interceptor of each engine, including any registered elsewhere for the
        // same id.
        mRecognizeManager.removeRecognizeInterceptors(0);
        mRecognizeManager.removeRecognizeInterceptors(1);
        mRecognizeManager.removeRecognizeInterceptors(2);
        mRecognizeManager.unregisterEngineUseCallback(mRecognizeEngineUseCallback);
    }

    @Override
    protected void onServiceConnected(CommandSPPService service) {
        super.onServiceConnected(service);
        receive(mDataReceiver);
        // Each new charger connection starts from the configured engine.
        resetEngine();
    }

    @Override
    protected void onServiceDisconnected(CommandSPPService service) {
        super.onServiceDisconnected(service);
        unreceive(mDataReceiver);
    }

    @Override
    protected void handleState(int category, int state) {
        // 1: listen start, 2: listen end, 3: think start, 4: think end
        switch (state){
            case 1:
                isInListening = true;
                break;
            case 2:
                isInListening = false;
                break;
            case 3:
                isInThinking = true;
                break;
            case 4:
                isInThinking = false;
                break;
        }
    }

    private void receiveSend(String data) {
        Tracker.sendEvent("Wakeup_Device");
        long delt = System.currentTimeMillis() - mLastWakeupTime;
        // delt < 0 (clock moved back) is not treated as too close, so the wakeup goes on.
        if (delt >= 0 && delt < MIN_WAKE_UP_INTERVAL) {
            send("alexa:reject");
            Tracker.sendEvent("Wakeup_Reject_Too_Intensive");
            BTLog.e("Wakeup interval is too close!");
            return;
        }
        // The time is stored before the busy checks, so a rejected busy wakeup still opens a new
        // 200 ms window.
        mLastWakeupTime = System.currentTimeMillis();
        if (isInListening){
            send("alexa:reject");
            Tracker.sendEvent("Wakeup_Reject_Listening");
            BTLog.e("Recognize engine is in listening!");
            return;
        }

        if (isInThinking){
            send("alexa:reject");
            Tracker.sendEvent("Wakeup_Reject_Thinking");
            BTLog.e("Recognize engine is in thinking!");
            return;
        }

        if (mRecognizeManager.isAnyRecognizing()){
            send("alexa:reject");
            Tracker.sendEvent("Wakeup_Reject_Recognizing");
            BTLog.e("Recognize engine is recognizing!");
            return;
        }
        int wakeWordLength = 0;
        if (data.startsWith("alexa:send:")){
            // An unparsable or empty length gives 0; e.g. "alexa:send:12" gives 12.
            wakeWordLength = StringUtils.parseInt(data.replace("alexa:send:", ""), 0);
        }
        if (wakeWordLength < 0){
            wakeWordLength = 0;
        }
        mNuanceCutInterceptor.updateWakeWordLength(wakeWordLength);
        // A length of 0 means the audio has no wake word to cut, so the Alexa wake word is
        // cleared.
        if (wakeWordLength == 0){
            EventBus.getDefault().post(new ClearAlexaWakeWordEvent());
        }
        if (!mRecognizeManager.prepareRecognize(mTargetEngine)) {
            send("alexa:reject");
            BTLog.e("recognize engine prepare failed.");
            return;
        }
        tryStartRecognize(wakeWordLength);
    }

    private void tryStartRecognize(int wakeWordLength) {
        if (mTargetEngine == 2) {
            // The wakeup sound is posted only for the combined engine.
            EventBus.getDefault().post(new PlayWakeupSoundEvent());
        }

        // State is checked again on the main thread because it may have changed since the checks
        // in receiveSend; each failure here sends a reject to the charger.
        mMainThreadHandler.post(() -> {
            if (isInListening || isInThinking || mRecognizeManager.isAnyRecognizing()) {
                send("alexa:reject");
                Tracker.sendEvent("Wakeup_Reject_Thread_Concurrency");
                AVSLog.e("recognize engine start failed.");
                return;
            }
            // The wake word is taken to start at offset 0 with the given length.
            if (!mRecognizeManager.startRecognize(mTargetEngine, new WakeWord(0, wakeWordLength))) {
                send("alexa:reject");
                Tracker.sendEvent("Wakeup_Reject_Thread_Concurrency");
                AVSLog.e("recognize engine start failed.");
            } else {
                AVSLog.i("recognize engine working...");
            }
        });
    }

    @Subscribe
    public void switchEngine(SwitchRecognizeEngineEvent event) {
        mTargetEngine = event.engine;
    }

    private void resetEngine() {
        mTargetEngine = AppConfig.getRecognizeEngine();
    }
}
