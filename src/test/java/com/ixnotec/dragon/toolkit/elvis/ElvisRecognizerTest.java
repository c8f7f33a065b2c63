package com.ixnotec.dragon.toolkit.elvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.TestAudio;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.content.SimpleContentManager;
import com.ixnotec.dragon.toolkit.vocon.ShadowNativeVoconImpl;

import org.json.JSONObject;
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
public class ElvisRecognizerTest {
    private static final String GRAMMAR = "{\"slots\":["
            + "{\"id\":\"command\",\"words\":[{\"customform\":false,\"userid\":1,\"surface\":\"call\"},{\"customform\":false,\"userid\":2,\"surface\":\"dial\"}]},"
            + "{\"id\":\"contact\",\"rebuild\":1,\"wordlist\":true}],"
            + "\"constraints\":[{\"name\":\"dial\",\"transitions\":["
            + "{\"to\":\"command\"},{\"from\":\"command\",\"to\":\"contact\"},{\"from\":\"contact\"}]}]}";

    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    private Application app;
    private FileManager fileManager;
    private ElvisRecognizer recognizer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fileManager = new FileManager(app, "elvis");
        fileManager.openFileForWriting("lvr_enus_med_16k.bin").close();
        recognizer = ElvisRecognizer.createElvisRecognizer(fileManager);
    }

    @After
    public void tearDown() {
        System.clearProperty(ShadowNativeVoconImpl.WORDS_PROPERTY);
        recognizer.release();
    }

    @Test
    public void recognizesTheWordsSaidAgainstTheGrammarAndItsWordList() throws Exception {
        recognizer.initialize(new ElvisConfig(ElvisLanguages.UNITED_STATES_ENGLISH, 16000), "elvis_state",
                (r, success) -> events.add(success));
        await(() -> !events.isEmpty());
        assertEquals(Boolean.TRUE, events.remove(0));

        Grammar grammar = grammar();
        recognizer.loadGrammar(grammar, rebuildListener());
        await(() -> !events.isEmpty());
        assertEquals(grammar, events.remove(0));
        assertEquals("dial", recognizer.findConstraint("dial").getName());

        System.setProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "call Mary Jones");
        recognize(Collections.singletonList("dial"));
        assertEquals("start", events.get(0));
        assertEquals("end", events.get(1));
        ElvisResult result = (ElvisResult) events.get(2);
        ElvisNbestList.Entry top = result.getChoiceList().get(0);
        assertEquals("dial", top.getConstraint());
        assertEquals("call Mary Jones", top.toString());
        assertTrue(top.getWords().get(1).wordSlot.startsWith("contact~"));
    }

    @Test
    public void reportsMissingModelsUninitializedUseAndWordsOutOfTheGrammar() throws Exception {
        recognizer.loadGrammar(grammar(), rebuildListener());
        await(() -> !events.isEmpty());
        assertEquals(ElvisError.Reason.NOT_INITIALIZED, ((ElvisError) events.remove(0)).getReasonCode());

        recognizer.initialize(new ElvisConfig(ElvisLanguages.GERMAN, 16000), "elvis_state",
                (r, success) -> events.add(success));
        await(() -> !events.isEmpty());
        assertEquals(Boolean.FALSE, events.remove(0));

        recognizer.initialize(new ElvisConfig(ElvisLanguages.UNITED_STATES_ENGLISH, 16000), "elvis_state",
                (r, success) -> events.add(success));
        await(() -> !events.isEmpty());
        events.clear();
        recognizer.loadGrammar(Grammar.createFromJSON(new JSONObject(GRAMMAR)), rebuildListener());
        await(() -> !events.isEmpty());
        assertEquals(ElvisError.Reason.MISSING_WORDLIST, ((ElvisError) events.remove(0)).getReasonCode());

        recognizer.loadGrammar(grammar(), rebuildListener());
        await(() -> !events.isEmpty());
        events.clear();
        System.setProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "open the window");
        recognize(Collections.singletonList("dial"));
        assertEquals(ElvisError.Reason.NO_RESULT, ((ElvisError) events.get(2)).getReasonCode());
    }

    private Grammar grammar() throws Exception {
        Grammar grammar = Grammar.createFromJSON(new JSONObject(GRAMMAR));
        SimpleContentManager contacts = new SimpleContentManager("contact.lst", fileManager, true, false, app,
                new Word("John Smith"), new Word("Mary Jones"));
        assertTrue(grammar.attachWordList(contacts.createWordList(fileManager, "contact.cache", true), "contact"));
        return grammar;
    }

    /** Says the words to the recognizer: 2.4 s of 20 ms chunks (its speech ends after 1.15 s of what it hears). */
    private void recognize(List<String> constraints) throws Exception {
        TestAudio.Source<AudioChunk> microphone = new TestAudio.Source<>(AudioType.PCM_16k);
        recognizer.startRecognition(microphone, constraints, new SpeechDetectionListener() {
            @Override
            public void onStartOfSpeech() {
                events.add("start");
            }

            @Override
            public void onEndOfSpeech() {
                events.add("end");
            }
        }, new ElvisRecognizer.ResultListener() {
            @Override
            public void onResult(ElvisResult result) {
                events.add(result);
            }

            @Override
            public void onError(ElvisError error) {
                events.add(error);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
        for (int i = 0; i < 120; i++) {
            microphone.add(new AudioChunk(AudioType.PCM_16k, TestAudio.tone(320, 3000)));
        }
        await(() -> events.size() >= 3);
    }

    private ElvisRecognizer.RebuildListener rebuildListener() {
        return new ElvisRecognizer.RebuildListener() {
            @Override
            public void onComplete(Grammar g, List<SkippedWord> skipped) {
                events.add(g);
            }

            @Override
            public void onError(ElvisError error) {
                events.add(error);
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
