package com.nortetia.roav.charger.viva.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.api.playbackcontroller.NextCommandIssuedEvent;
import com.nortetia.roav.avs.api.playbackcontroller.PauseCommandIssuedEvent;
import com.nortetia.roav.avs.api.playbackcontroller.PlayCommandIssuedEvent;
import com.nortetia.roav.avs.api.playbackcontroller.PreviousCommandIssuedEvent;
import com.nortetia.roav.charger.viva.config.AppLog;

/**
 * Turns media buttons (from the car, a headset, the notification or the music card) into the
 * assistant's playback commands. A command is sent once until the music track changes: repeated
 * presses of the same button are dropped until {@link #resetCommandState()}.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    private static final String TAG = "MediaButtonReceiver";

    /**
     * The key code of the command sent and not yet answered by a track update, or 0.
     */
    private static int sPendingKeyCode;

    /**
     * Called when the music track updates: the last command was carried out.
     */
    public static synchronized void resetCommandState() {
        sPendingKeyCode = 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        AVSManager avsManager = AVSManager.getInstance();
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            keyCode = avsManager.isMusicPlaying() ? KeyEvent.KEYCODE_MEDIA_PAUSE : KeyEvent.KEYCODE_MEDIA_PLAY;
        }
        RequestEvent command;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = new PlayCommandIssuedEvent();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = new PauseCommandIssuedEvent();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = new NextCommandIssuedEvent();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = new PreviousCommandIssuedEvent();
                break;
            default:
                return;
        }
        synchronized (MediaButtonReceiver.class) {
            if (sPendingKeyCode == keyCode) {
                AppLog.d(TAG, "command " + keyCode + " is pending, drop it");
                return;
            }
            sPendingKeyCode = keyCode;
        }
        if (!avsManager.isMusicCommandAvailable()) {
            AppLog.d(TAG, "no music to control, drop " + keyCode);
            resetCommandState();
            return;
        }
        avsManager.sendEventRequest(command);
    }
}
