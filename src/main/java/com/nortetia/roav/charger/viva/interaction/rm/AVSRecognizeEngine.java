package com.nortetia.roav.charger.viva.interaction.rm;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import com.nortetia.roav.avs.AVSConfig;
import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.alert.DefaultAlertConsumer;
import com.nortetia.roav.avs.data.AsrProfile;
import com.nortetia.roav.avs.data.Initiator;
import com.nortetia.roav.avs.statistics.AVSStatistics;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.avs.navigation.LaunchNavigationFunction;
import com.nortetia.roav.charger.viva.call.NativeCallHandler;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.interaction.event.AVSInitiatorEvent;
import com.nortetia.roav.charger.viva.recorder.SPPRecorderServiceFactory;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.AlertUIActivity;
import com.nortetia.roav.log.VLog;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.AppUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Recognition engine backed by AVSManager. It also picks up initiators from ExpectSpeech
 * directives.
 */
public class AVSRecognizeEngine implements IRecognizeEngine {

    private Context mContext;
    private AVSManager mAVSManager;
    private Initiator mExpectInitiator;

    public AVSRecognizeEngine(Context context) {
        mContext = context;
        mAVSManager = AVSManager.getInstance();
    }

    @Override
    public void initEngine() {
        // Each init writes a new log file named after the current local time, such as "2024-01-05
        // 13-40-00.log".
        File logFile = new File(AppConfig.STORAGE_DIR_AVS + "log/", DateFormat.format("yyyy-MM-dd HH-mm-ss",
                System.currentTimeMillis()) + ".log");
        VLog.FileConfig fileConfig = new VLog.FileConfig(logFile);
        fileConfig.headers = new String[]{
                "version: " + AppUtils.getVersionName(mContext),
                "install: " + AppUtils.getFormatInstallTime(mContext),
                "update: " + AppUtils.getFormatUpdateTime(mContext),
                "system: " + Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE,
        };
        fileConfig.levelsToFile = VLog.FileConfig.LEVELS_AS_RELEASE;

        boolean writeLog = SPHelper.get(mContext, "f4-app").getBoolean("settings_write_log");

        AVSConfig avsConfig = new AVSConfig.Builder()
                .setAudioRecorderFactory(new SPPRecorderServiceFactory(mContext, "AVS"))
                .setLogConsoleConfig(new VLog.ConsoleConfig(!AppConfig.isPR()))
                .setLogFileConfig(fileConfig)
                .setDebugAudioDir(writeLog ? (new File(AppConfig.STORAGE_DIR_AVS + "voice/")) : null)
                .setAsrProfile(AsrProfile.FAR_FIELD)
                .addAVSFunction(new LaunchNavigationFunction(mContext))
                .addAVSFunction(new AVSExpectSpeechFunction())
                .addAVSFunction(new AVSErrorFunction())
                .setDefaultNotificationPlayItem(PlayItem.buildFromRaw(R.raw.manual_med_alerts_notification))
                .setOffline()
                .build();

        mAVSManager.init(mContext, avsConfig);

        mAVSManager.setAlertConsumer(new DefaultAlertConsumer(VivaApplication.getInstance(), AlertUIActivity.class),
                1);

        mAVSManager.setNativeCallCallback(new NativeCallHandler(mContext));
        // Takes the initiator an ExpectSpeech hands over (AVSInitiatorEvent) for the next turn.
        EventBus.getDefault().register(this);

        AVSStatistics.setAnalyst(event -> {
            Tracker.sendHttpEvent("AVS", event.name, event.code, event.message, event.endTime - event.startTime);
        });
    }

    @Override
    public void destroyEngine() {
        mAVSManager.destroy();
    }

    @Override
    public boolean startRecognize(WakeWord wakeWord) {
        // An initiator from ExpectSpeech is used only once and takes priority over the wake word.
        if (mExpectInitiator != null) {
            Initiator initiator = mExpectInitiator;
            mExpectInitiator = null;
            return mAVSManager.startRecognize(initiator);
        }

        Initiator initiator = null;
        // The wake word is attached only when its byte range is non-empty and forward.
        if (AppConfig.canUseCloudBasedWakeWordVerification() && wakeWord != null && wakeWord.endInByte > 0
                && wakeWord.endInByte > wakeWord.startInByte) {
            initiator = new Initiator();
            initiator.type = Initiator.TYPE.WAKEWORD;
            // 16000 / 16 * 8 gives sample 8000, which is 0.5 s at 16 kHz.
            initiator.startIndexInSamples = 16000 / 16 * 8;
            // The byte offset is halved to get a sample index, which assumes 2 bytes per sample;
            // byte 32000 becomes sample 16000.
            initiator.endIndexInSamples = wakeWord.endInByte / 2; //wakeword 结束的地方，是第几个音频采样点
        }

        return mAVSManager.startRecognize(initiator);
    }

    @Override
    public boolean stopRecognize() {
        mAVSManager.stopRecognize();
        return true;
    }

    @Override
    public boolean cancelRecognize() {
        mAVSManager.cancelRecognize();
        return true;
    }

    @Override
    public boolean available() {
        return mAVSManager.isAvailable();
    }

    @Override
    public boolean isRecognizing() {
        return mAVSManager.isRecognizing();
    }

    @Subscribe
    public void onInitiatorEvent(AVSInitiatorEvent event) {
        mExpectInitiator = event.initiator;
    }
}
