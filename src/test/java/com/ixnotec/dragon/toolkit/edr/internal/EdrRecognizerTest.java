package com.ixnotec.dragon.toolkit.edr.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.TestAudio;
import com.ixnotec.dragon.toolkit.edr.EdrError;
import com.ixnotec.dragon.toolkit.edr.EdrRecognizer;
import com.ixnotec.dragon.toolkit.edr.EdrResult;
import com.ixnotec.dragon.toolkit.edr.UserVocabulary;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.content.SimpleContentManager;
import com.ixnotec.dragon.toolkit.vocon.ShadowNativeVoconImpl;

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
public class EdrRecognizerTest {
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    private EdrRecognizerImpl recognizer;

    @Before
    public void setUp() throws Exception {
        recognizer = new EdrRecognizerImpl();
        recognizer.initialize(new ParamConfig(), initializeListener());
        await(() -> !events.isEmpty());
        assertEquals(Boolean.TRUE, events.remove(0));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ShadowNativeVoconImpl.WORDS_PROPERTY);
        events.clear();
        recognizer.release(r -> events.add("released"));
        await(() -> events.contains("released"));
    }

    @Test
    public void dictatesTheWordsSaidWrittenAsTheUserVocabulary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileManager fileManager = new FileManager(app, "edr");
        UserVocabularyImpl vocabulary = new UserVocabularyImpl();
        vocabulary.addWordSet(new DefaultWordSet("names", new SimpleContentManager("names.cache", fileManager, true,
                false, app, new Word("Mary Jones")), fileManager));
        recognizer.loadUserVocabulary(vocabulary, new EdrRecognizer.RebuildListener() {
            @Override
            public void onComplete(UserVocabulary loaded) {
                events.add(loaded);
            }

            @Override
            public void onError(EdrError error) {
                events.add(error);
            }
        });
        await(() -> !events.isEmpty());
        assertSame(vocabulary, events.remove(0));

        System.setProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "send a message to mary jones");
        dictate(AudioType.PCM_16k, 90);
        EdrResult text = (EdrResult) events.get(0);
        assertEquals("send a message to Mary Jones", text.getChoiceAtIndex(0));
        assertFalse(text.isAtEndOfRecognition());
        assertTrue(((EdrResult) events.get(1)).isAtEndOfRecognition());
    }

    @Test
    public void refusesASecondInstanceOtherAudioAndDictationWhileAsleep() throws Exception {
        EdrRecognizerImpl second = new EdrRecognizerImpl();
        second.initialize(new ParamConfig(), initializeListener());
        await(() -> !events.isEmpty());
        assertSame(recognizer, events.remove(0));

        dictate(AudioType.PCM_8k, 0);
        assertTrue(events.get(0) instanceof EdrError);
        events.clear();

        recognizer.sleep(new EdrRecognizer.AwakeStateListener() {
            @Override
            public void onSleeping() {
                events.add("sleeping");
            }

            @Override
            public void onAwaken() {
            }

            @Override
            public void onError(EdrError error) {
                events.add(error);
            }
        });
        await(() -> !events.isEmpty());
        assertEquals("sleeping", events.remove(0));
        dictate(AudioType.PCM_16k, 0);
        assertEquals("invalid in current state", ((EdrError) events.get(0)).getReason());
    }

    /** Dictates the given number of 20 ms chunks, then stops listening; waits for the outcome. */
    private void dictate(AudioType type, int chunks) throws Exception {
        TestAudio.Source<AudioChunk> microphone = new TestAudio.Source<>(type);
        recognizer.startRecognition(microphone, null, new EdrRecognizer.RecognitionListener() {
            @Override
            public void onResult(EdrResult result) {
                events.add(result);
            }

            @Override
            public void onError(EdrError error) {
                events.add(error);
            }
        });
        for (int i = 0; i < chunks; i++) {
            microphone.add(new AudioChunk(type, new short[type.getSampleCount(20)]));
        }
        if (chunks > 0) {
            recognizer.stopListening();
            await(() -> events.size() >= 2);
        } else {
            await(() -> !events.isEmpty());
        }
    }

    private EdrRecognizer.InitializeListener initializeListener() {
        return new EdrRecognizer.InitializeListener() {
            @Override
            public void onLoaded(EdrRecognizer r, boolean success) {
                events.add(success);
            }

            @Override
            public void onInstanceAlreadyLoaded(EdrRecognizer r, EdrRecognizer active) {
                events.add(active);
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
