package com.nortetia.roav.charger.viva.interaction.rm;

import com.nortetia.roav.avs.functions.EventBusCallFunction;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.interaction.event.AVSRecognizeErrorEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Speaks a spoken error prompt and tells the charger that Alexa is off when recognition fails.
 */
public class AVSErrorFunction extends EventBusCallFunction<AVSRecognizeErrorEvent> {

    private VoiceSpeakManager mVoiceSpeakManager;
    private CommandSppManager mCommandSppManager;

    public AVSErrorFunction() {
        mVoiceSpeakManager = VoiceSpeakManager.getInstance();
        mCommandSppManager = CommandSppManager.getInstance();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void call(AVSRecognizeErrorEvent event) {
        // Nothing is spoken or sent unless the charger is connected.
        if (!ChargerConnectionManager.getInstance().isConnected()) {
            return;
        }

        int audioId;
        // Type 1 means network lost and type 2 means a weak network. Any other value is handled as
        // a server error.
        if (event.errorType == 1) {
            audioId = R.raw.others_internet_connection_has_been_lost_please_try_again_later;
            Tracker.sendEvent("Recognize_Error_Network_Lost");
        } else if (event.errorType == 2) {
            audioId = R.raw.others_network_connection_is_poor_please_try_again_later;
            Tracker.sendEvent("Recognize_Error_Network_Weak");
        } else {
            audioId = R.raw.others_alexa_service_is_not_available_please_try_again_later;
            Tracker.sendEvent("Recognize_Error_Server_Error");
        }

        mVoiceSpeakManager.speakAudio(audioId, 0);
        // The charger is told the service is off whichever error type occurred.
        mCommandSppManager.sendString("alexa:server-off");
    }
}
