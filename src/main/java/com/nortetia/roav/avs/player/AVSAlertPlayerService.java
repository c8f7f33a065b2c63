package com.nortetia.roav.avs.player;

import com.google.android.exoplayer2.C;
import com.nortetia.roav.player.AudioPlayer;
import com.nortetia.roav.player.IAudioPlayer;

/**
 * Alerts play on the alarm stream, so their loudness follows the alarm volume and not the media
 * volume.
 */
public class AVSAlertPlayerService extends AVSPlayerService {

    @Override
    protected IAudioPlayer createRealPlayer() {
        return new AudioPlayer(this, C.STREAM_TYPE_ALARM);
    }
}
