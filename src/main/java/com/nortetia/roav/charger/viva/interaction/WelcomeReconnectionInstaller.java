package com.nortetia.roav.charger.viva.interaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.MultiDeviceActionManager;
import com.nortetia.roav.charger.viva.home.ui.WeakHandler;
import com.nortetia.roav.charger.viva.interaction.event.ReconnectedEvent;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Welcome reconnection manager, to manager voice notice welcome back while device reconnected
 *
 */
public class WelcomeReconnectionInstaller implements Handler.Callback, InteractionInstaller {

    private static final String TAG = "WelcomeReconnectionInstaller";
    //cost 36 * 5s = 180s
    private static final int MAX_CHECK_COUNT = 36;
    //check whether connected to speak after N seconds elapsed
    private static final int CHECK_INTERVAL_TIME = 5000;

    private static final int CHECK_TO_SPEAK = 1;
    private Context mContext;
    /**
     * Counts polls since the last reconnection and is reset on every ReconnectedEvent.
     */
    private int checkToSpeakCount = 0;

    private WeakHandler mainHandler;


    public WelcomeReconnectionInstaller(Context context) {
        this.mContext = context;
        mainHandler = new WeakHandler(this);
    }

    @Override
    public void install() {
        //注册重连事件
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void handlerReconnectionEvent(ReconnectedEvent event) {
        onWelcomeReconnection();
    }

    /**
     * when try speak when device connect
     */
    public void onWelcomeReconnection() {
        checkToSpeakCount = 0;
        // A null token removes all pending callbacks and messages, so a new reconnection cancels
        // an earlier polling loop.
        mainHandler.removeCallbacks(null);
        if (AppConfig.getWelcomeMode()) {
            BTLog.i(TAG + "onConnected to speak");
            if (MultiDeviceActionManager.isAudioConnected()) {
                speakWelcome();
            } else {
                BTLog.i(TAG + "is not hasOutput");
                // Polls every 5 s until audio output is connected.
                mainHandler.sendEmptyMessageDelayed(CHECK_TO_SPEAK, CHECK_INTERVAL_TIME);
            }
        } else {
            BTLog.e(TAG + "reject onConnected to speak");
        }
    }

    private void speakWelcome() {
        BTLog.i(TAG + "speak");
        Random random = new Random();
        // Chooses one of three clips evenly; nextInt(3) returns 0 to 2, so the default case is
        // never reached.
        int random_speak_int = random.nextInt(3);
        switch (random_speak_int) {
            case 0:
                VoiceSpeakManager.getInstance().speakAudio(R.raw.others_welcome_back_to_roav_viva, 0);
                break;
            case 1:
                VoiceSpeakManager.getInstance().speakAudio(R.raw.others_viva_is_ready_to_hit_the_road, 0);
                break;
            case 2:
                VoiceSpeakManager.getInstance().speakAudio(R.raw.others_welcome_to_smart_driving, 0);
                break;
            default:
                VoiceSpeakManager.getInstance().speakAudio(R.raw.others_welcome_back_to_roav_viva, 0);
                break;
        }
    }

    private static long getLastRecognizeTime(Context context) {
        SPHelper spHelper = SPHelper.get(context, "f4-app");
        return spHelper.getLong("last_recognize_time");
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        switch (msg.what) {
            case CHECK_TO_SPEAK:
                checkToSpeak();
                break;
            default:
                break;
        }
        // Returning false lets the message continue through normal handling.
        return false;
    }

    /**
     * if connected,can speak and not recognize, should speak
     */
    private void checkToSpeak() {
        BTLog.i(TAG + "checkToSpeak");
        if (!AppConfig.getWelcomeMode()) {
            BTLog.e(TAG + "checkToSpeak, is not welcomeMode,return");
            return;
        }
        if (!ChargerConnectionManager.getInstance().isConnected()) {
            BTLog.e(TAG + "checkToSpeak, is not connected,return");
            return;
        }
        //recognized within the last 10s, must ignore
        if (System.currentTimeMillis() - getLastRecognizeTime(mContext) < 10000) {
            BTLog.e(TAG + "checkToSpeak, is has recognize ,return");
            return;
        }
        checkToSpeakCount++;
        // At most 36 polls at 5 s each, about 180 s after a reconnection, before giving up.
        if (checkToSpeakCount <= MAX_CHECK_COUNT) {
            if (MultiDeviceActionManager.isAudioConnected()) {
                speakWelcome();
            } else {
                BTLog.i(TAG + "is not hasOutput");
                mainHandler.sendEmptyMessageDelayed(CHECK_TO_SPEAK, CHECK_INTERVAL_TIME);
            }
        } else {
            BTLog.e(TAG + "reject checkToSpeak, because check count is max");
        }
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
    }
}
