package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.Directive;
import com.nortetia.roav.avs.data.AudioItem;
import com.nortetia.roav.avs.data.PlayBehaviour;

/**
 * Built by Gson from the Play payload; AudioPlayerHandler posts it only when stream url and token
 * are present.
 */
public class PlayDirective extends Directive {

    public PlayBehaviour playBehavior;
    public AudioItem audioItem;

    public PlayDirective(PlayBehaviour playBehavior, AudioItem audioItem) {
        this.playBehavior = playBehavior;
        this.audioItem = audioItem;
    }
}
