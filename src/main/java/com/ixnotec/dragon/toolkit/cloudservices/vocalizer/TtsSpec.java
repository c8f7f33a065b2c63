package com.ixnotec.dragon.toolkit.cloudservices.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * A cloud text-to-speech request: the server command, its settings, the text sent as the parameter
 * of the given name, and the type of the audio wanted back.
 */
public class TtsSpec {
    final String command;
    final Data.Dictionary settings;
    final String paramName;
    final Data.Dictionary text;
    private final AudioType audioType;

    public TtsSpec(String command, Data.Dictionary settings, String paramName, Data.Dictionary text,
            AudioType audioType) {
        Preconditions.checkNotNull("command", command);
        Preconditions.checkNotNull("audioType", audioType);
        this.command = command;
        this.settings = (settings != null) ? settings : new Data.Dictionary();
        this.paramName = paramName;
        this.text = text;
        this.audioType = audioType;
    }

    public AudioType getAudioType() {
        return audioType;
    }
}
