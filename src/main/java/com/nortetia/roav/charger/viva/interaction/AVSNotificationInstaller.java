package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.controller.AVSNotificationListener;
import com.nortetia.roav.avs.data.IndicatorState;
import com.nortetia.roav.avs.data.NotificationType;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.avs.player.AVSPlayerListener;
import com.nortetia.roav.charger.viva.bluetooth.CommandSPPService;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;

/**
 * Relays Alexa notification state to the charger over the command SPP link: "alexa:ntf" on
 * arrival, "alexa:ntf:empty" on clear, "alexa:ntf:exist" in answer to a query.
 */
public class AVSNotificationInstaller extends CommandSPPCommunicationInstaller implements AVSNotificationListener {

    private static final String NOTIFICATION_STRING = "Notifications";
    private static final int NOTIFICATION_UNKNOWN_DELAY = 2 * 1000;
    private AVSManager mAVSManager;
    private boolean isNotificationUnknown;
    private CommandStringReceiver mNotificationMessageReceiver = new CommandStringReceiver() {
        @Override
        public void onReceive(String message, BluetoothDevice device) {
            // The charger asks "alexa:ntf:?"; the answer is sent only while the indicator is
            // enabled and no notification readout happened in the last 2 seconds, otherwise the
            // query gets no reply.
            if ("alexa:ntf:?".equals(message)) {
                IndicatorState indicatorState = mAVSManager.getIndicatorState();
                if (!isNotificationUnknown && indicatorState != null && indicatorState.isEnabled) {
                    send("alexa:ntf:exist");
                }
            }
        }
    };

    /**
     * Catches the end of speech whose id starts with "rww" and whose extra string mentions
     * "Notifications", i.e. a notification just read aloud.
     */
    private AVSPlayerListener mSpeakListener = new AVSPlayerCallback() {
        @Override
        public void onPlayStop(String customId, boolean mute, boolean stopAll, Object extra) {
            if (customId.startsWith("rww")) {
                if (extra != null && extra instanceof String && extra.toString().contains(NOTIFICATION_STRING)) {
                    AVSLog.i("notification speak hit");
                    // Suppresses "exist" replies for NOTIFICATION_UNKNOWN_DELAY (2000 ms); the
                    // reset runs on the UI thread through the manager.
                    isNotificationUnknown = true;
                    mAVSManager.runOnUIThread(() -> {
                        isNotificationUnknown = false;
                    }, NOTIFICATION_UNKNOWN_DELAY);
                }
            }
        }
    };

    public AVSNotificationInstaller(Context context) {
        super(context);
        mAVSManager = AVSManager.getInstance();
    }

    @Override
    public void install() {
        super.install();
        mAVSManager.registerNotificationListener(this);
        mAVSManager.registerSpeechPlayerListener(mSpeakListener);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        mAVSManager.unregisterNotificationListener(this);
        mAVSManager.unregisterSpeechPlayerListener(mSpeakListener);
    }

    @Override
    protected void onServiceConnected(CommandSPPService sppService) {
        super.onServiceConnected(sppService);
        // The receiver is tied to the service lifetime, so queries are only answered while the SPP
        // service is bound.
        CommandSPPService.receiver(mNotificationMessageReceiver);
    }

    @Override
    protected void onServiceDisconnected(CommandSPPService sppService) {
        super.onServiceDisconnected(sppService);
        CommandSPPService.unreceive(mNotificationMessageReceiver);
    }

    @Override
    public void onReceive(NotificationType type) {
        send("alexa:ntf");
    }

    @Override
    public void onClear() {
        send("alexa:ntf:empty");
    }
}
