package com.ixnotec.dragon.toolkit.sse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk.SpeechStatus;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.TestAudio;
import com.ixnotec.dragon.toolkit.audio.pipes.NoiseSuppressionPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.PassengerInterCancelPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SseInitParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SseProcessorTest {

    @Test
    public void noiseSuppressionPipeSilencesTheNoiseAndKeepsTheSpeech() {
        short[] audio = TestAudio.tone(320, 8000);
        for (int i = 0; i < 160; i++) {
            audio[i] = (short) ((i % 2 == 0) ? 20 : -20);
        }
        TestAudio.Source<AudioChunk> microphone = new TestAudio.Source<>(AudioType.PCM_16k);
        NoiseSuppressionPipe pipe = new NoiseSuppressionPipe(RuntimeEnvironment.getApplication());
        pipe.connectAudioSource(microphone);
        TestAudio.Sink<AudioChunk> out = new TestAudio.Sink<>();
        out.connectAudioSource(pipe);
        microphone.add(new AudioChunk(AudioType.PCM_16k, audio));

        short[] enhanced = out.chunks.get(0).audioShorts;
        assertEquals(0, enhanced[10]);
        assertEquals(audio[250], enhanced[250]);
    }

    @Test
    public void passengerInterferenceIsCancelledOnceAWholeFrameIsThere() {
        TestAudio.Source<MultiChannelAudioChunk> microphones = new TestAudio.Source<>(AudioType.PCM_16k);
        PassengerInterCancelPipe pipe = new PassengerInterCancelPipe(RuntimeEnvironment.getApplication());
        pipe.connectAudioSource(microphones);
        TestAudio.Sink<AudioChunk> out = new TestAudio.Sink<>();
        out.connectAudioSource(pipe);

        short[] driver = TestAudio.tone(100, 4000);
        short[] passenger = new short[100];
        java.util.Arrays.fill(passenger, (short) 1000);
        short[] both = new short[200];
        for (int i = 0; i < 100; i++) {
            both[i] = (short) (driver[i] + passenger[i]);
            both[100 + i] = passenger[i];
        }
        // 100 samples are less than a frame (160): the first chunk passes its driver channel through.
        microphones.add(new MultiChannelAudioChunk(AudioType.PCM_16k, both, 2, SpeechStatus.UNKNOWN));
        assertEquals(both[5], out.chunks.get(0).audioShorts[5]);
        microphones.add(new MultiChannelAudioChunk(AudioType.PCM_16k, both, 2, SpeechStatus.UNKNOWN));
        short[] cancelled = out.chunks.get(1).audioShorts;
        assertEquals(160, cancelled.length);
        assertEquals(driver[50], cancelled[50], 0);
    }

    @Test
    public void wrongFrameShiftIsRefusedAndAnUninitializedProcessorGivesNothing() {
        SseProcessor processor = new SseProcessor();
        try {
            processor.initialize(AudioType.PCM_16k, new SseInitParam.Builder().setFrameShift(100).build(), null, null);
            throw new AssertionError("frame shift 100 accepted at 16 kHz");
        } catch (IllegalArgumentException expected) {
        }
        assertNull(processor.processChunk(new AudioChunk(AudioType.PCM_16k, new short[160])));
        assertTrue(processor.initialize(AudioType.PCM_16k,
                new SseInitParam.Builder().setFrameShift(256).setVoconASR(true).build(), null, null));
        assertTrue(new String(processor.getVoconConfiguration()).contains("frameShift=256"));
        processor.release();
        assertNull(processor.processChunk(new AudioChunk(AudioType.PCM_16k, new short[256])));
    }
}
