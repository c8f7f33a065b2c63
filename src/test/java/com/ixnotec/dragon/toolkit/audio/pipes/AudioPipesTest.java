package com.ixnotec.dragon.toolkit.audio.pipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.TestAudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPipesTest {

    @Test
    public void oneStreamIsMeasuredDuplicatedCodedAndResampled() {
        TestAudio.Source<AudioChunk> microphone = new TestAudio.Source<>(AudioType.PCM_16k);
        List<Float> energies = new ArrayList<>();
        AudioEnergyCalculatorPipe energy = new AudioEnergyCalculatorPipe((level, speech) -> energies.add(level));
        energy.connectAudioSource(microphone);
        DuplicatorPipe<AudioChunk> duplicator = new DuplicatorPipe<>();
        duplicator.connectAudioSource(energy);

        OpusEncoderPipe opusEncoder = new OpusEncoderPipe();
        opusEncoder.connectAudioSource(duplicator);
        OpusDecoderPipe opusDecoder = new OpusDecoderPipe();
        opusDecoder.connectAudioSource(opusEncoder);
        TestAudio.Sink<AudioChunk> opusOut = new TestAudio.Sink<>();
        opusOut.connectAudioSource(opusDecoder);

        SpeexEncoderPipe speexEncoder = new SpeexEncoderPipe();
        speexEncoder.connectAudioSource(duplicator);
        SpeexDecoderPipe speexDecoder = new SpeexDecoderPipe();
        speexDecoder.connectAudioSource(speexEncoder);
        TestAudio.Sink<AudioChunk> speexOut = new TestAudio.Sink<>();
        speexOut.connectAudioSource(speexDecoder);

        ResamplerPipe resampler = new ResamplerPipe(AudioType.PCM_8k);
        resampler.connectAudioSource(duplicator);
        TestAudio.Sink<AudioChunk> narrowOut = new TestAudio.Sink<>();
        narrowOut.connectAudioSource(resampler);

        short[] tone = TestAudio.tone(4800, 8000);
        microphone.add(new AudioChunk(AudioType.PCM_16k, new short[1600]),
                new AudioChunk(AudioType.PCM_16k, tone));
        microphone.close();

        assertEquals(0f, energies.get(0), 0f);
        assertEquals(20 * Math.log10(8000 / Math.sqrt(2)), energies.get(1), 0.5);
        // 400 ms in 20 ms frames, each way; PCM comes back as it went for Speex.
        assertEquals(AudioType.SPEEX_WB, speexEncoder.getAudioType());
        assertEquals(20, speexOut.chunks.size());
        assertEquals(tone[100], speexOut.chunks.get(5).audioShorts[100]);
        assertEquals(AudioType.PCM_16k, opusDecoder.getAudioType());
        assertEquals(6400, opusOut.samples());
        assertTrue(opusOut.closed && speexOut.closed && narrowOut.closed);
        assertEquals(3200, narrowOut.samples(), 2);
        assertEquals(AudioType.PCM_8k, narrowOut.chunks.get(1).audioType);
        assertEquals(tone[200], narrowOut.chunks.get(1).audioShorts[100], 1);
    }

    @Test
    public void unsupportedAudioIsDropped() {
        TestAudio.Source<AudioChunk> source = new TestAudio.Source<>(AudioType.PCM_16k);
        OpusDecoderPipe decoder = new OpusDecoderPipe();
        decoder.connectAudioSource(source);
        TestAudio.Sink<AudioChunk> out = new TestAudio.Sink<>();
        out.connectAudioSource(decoder);
        source.add(new AudioChunk(AudioType.PCM_16k, new short[320]));
        source.close();
        assertTrue(out.chunks.isEmpty());
        assertTrue(out.closed);
    }
}
