package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk.SpeechStatus;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioEnergyListener;

/**
 * A pipe passing PCM chunks through unchanged and telling its listener the energy of each one: its
 * level in dB above the quietest sample value (0 for silence, about 90 for full scale).
 */
public class AudioEnergyCalculatorPipe extends BufferingPipe<AudioChunk> {
    private final AudioEnergyListener listener;

    public AudioEnergyCalculatorPipe(AudioEnergyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChunkBuffered(AudioChunk chunk) {
        if (chunk.audioShorts == null || chunk.audioShorts.length == 0) {
            return;
        }
        double sum = 0;
        for (short sample : chunk.audioShorts) {
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / chunk.audioShorts.length);
        float energy = (rms < 1) ? 0f : (float) (20 * Math.log10(rms));
        this.listener.onEnergyLevelAvailable(energy, chunk.audioSpeechStatus == SpeechStatus.SPEECH);
    }
}
