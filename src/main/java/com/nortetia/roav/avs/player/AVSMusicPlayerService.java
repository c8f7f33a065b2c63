package com.nortetia.roav.avs.player;

import com.google.android.exoplayer2.C;
import com.nortetia.roav.player.IAudioPlayer;
import com.nortetia.roav.player.v2.AudioPlayer2;

public class AVSMusicPlayerService extends AVSPlayerService {

    @Override
    protected IAudioPlayer createRealPlayer() {
        // The mappers are registered in this order, so the TuneIn mapper gets the first chance at
        // each URL.
        AudioPlayer2 player2 = new AudioPlayer2(this, C.STREAM_TYPE_MUSIC);
        player2.addMediaSourceMapper(new TuneInMediaSourceMapper());
        player2.addMediaSourceMapper(new InvalidPandoraMediaSourceMapper());
        return player2;
    }
}
