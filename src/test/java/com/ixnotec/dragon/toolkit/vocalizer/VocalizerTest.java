package com.ixnotec.dragon.toolkit.vocalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.TestAudio;
import com.ixnotec.dragon.toolkit.audio.TtsMarker;
import com.ixnotec.dragon.toolkit.file.FileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VocalizerTest {
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    private FileManager fileManager;
    private Vocalizer vocalizer;

    @Before
    public void setUp() throws Exception {
        fileManager = new FileManager(RuntimeEnvironment.getApplication(), "tts");
        fileManager.openFileForWriting("vocalizer_samantha_en-US_female_22k.dat").close();
        vocalizer = Vocalizer.createVocalizer(fileManager);
    }

    @After
    public void tearDown() {
        vocalizer.release();
    }

    @Test
    public void speaksATextWordByWordWithMarkers() throws Exception {
        assertEquals("Samantha", vocalizer.getAvailableVoices(22).get(0).name);
        vocalizer.load(new VocalizerConfig("en-US"), (v, success) -> events.add(success));
        await(() -> !events.isEmpty());
        assertEquals(Boolean.TRUE, events.remove(0));
        assertEquals(22050, vocalizer.getAudioType().frequency);

        String text = "turn left now";
        TtsAudioSource source = vocalizer.generateTts(text, listener(), "token");
        TestAudio.Sink<AudioChunk> speaker = new TestAudio.Sink<>();
        speaker.connectAudioSource(source);
        await(() -> speaker.closed);

        assertEquals("started " + text, events.get(0));
        assertEquals("finished " + text + " true", events.get(events.size() - 1));
        // Three words of 150 + 50 ms at 22.05 kHz.
        assertEquals(3 * (3307 + 1102), speaker.samples());
        List<String> spoken = new ArrayList<>();
        for (AudioChunk chunk : speaker.chunks) {
            for (TtsMarker marker : chunk.audioTtsMarkers) {
                spoken.add(text.substring(marker.start, marker.start + marker.len));
            }
        }
        assertEquals(java.util.Arrays.asList("turn", "left", "now"), spoken);
    }

    @Test
    public void failsToLoadAVoiceThatIsNotThereAndCancelsSpeech() throws Exception {
        vocalizer.load(new VocalizerConfig("fr-FR"), (v, success) -> events.add(success));
        await(() -> !events.isEmpty());
        assertEquals(Boolean.FALSE, events.remove(0));
        try {
            vocalizer.generateTts((String) null, null, null);
            throw new AssertionError("null text accepted");
        } catch (IllegalArgumentException expected) {
        }

        vocalizer.load(new VocalizerConfig("en-US"), (v, success) -> events.add(success));
        await(() -> !events.isEmpty());
        events.clear();
        TtsAudioSource source = vocalizer.generateTts("a long text to cancel", listener(), null);
        vocalizer.cancelTts();
        await(() -> !source.isActive());
        assertTrue(events.toString(), events.isEmpty() || events.get(events.size() - 1).toString().endsWith("false"));
    }

    private Vocalizer.TtsListener listener() {
        return new Vocalizer.TtsListener() {
            @Override
            public void ttsGenerationStarted(String text, Object token, Vocalizer v) {
                events.add("started " + text);
            }

            @Override
            public void ttsGenerationFinished(String text, Object token, Vocalizer v, boolean success) {
                events.add("finished " + text + " " + success);
            }

            @Override
            public void ttsStreamingStarted(String text, Object token, Vocalizer v) {
            }

            @Override
            public void ttsStreamingFinished(String text, Object token, Vocalizer v) {
            }
        };
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
    }
}
