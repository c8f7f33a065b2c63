package com.nortetia.roav.avs.player;

import android.os.Build;

import com.google.android.exoplayer2.C;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.player.AudioPlayer;
import com.nortetia.roav.player.IAudioPlayer;
import com.nortetia.roav.player.v2.AudioPlayer2;

public class AVSSpeechPlayerService extends AVSPlayerService {

    @Override
    protected IAudioPlayer createRealPlayer() {
        IAudioPlayer audioPlayer;
        // The choice is made once, when the service creates its player.
        if (useSystemPlayer()) {
            AVSLog.i("speak using system player");
            audioPlayer = new AudioPlayer(this, C.STREAM_TYPE_MUSIC);
        } else {
            AVSLog.i("speak using exo player");
            audioPlayer = new AudioPlayer2(this, C.STREAM_TYPE_MUSIC);
        }

        return audioPlayer;
    }

    /**
     * Picks the platform player only for the specific SDK and model pairs listed and for models
     * starting with "Nexus"; SDK 22 and below always use the ExoPlayer-based player.
     */
    private boolean useSystemPlayer() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= 22) {
            return false;
        } else if (sdk == 24 && android.os.Build.MODEL.startsWith("SM-G950")) {
            return true;
        } else if (sdk == 24 && android.os.Build.MODEL.contains("SM-J327")) {
            return true;
        } else if (sdk == 27 && android.os.Build.MODEL.equals("Pixel")) {
            return true;
        } else if (sdk == 25 && android.os.Build.MODEL.startsWith("MI")) {
            return true;
        } else if (android.os.Build.MODEL.startsWith("Nexus")) {
            return true;
        }
        return false;
    }
}
