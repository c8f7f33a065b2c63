package com.ixnotec.dragon.toolkit.vocon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.content.SimpleContentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoconRecognizerTest {
    private static final String ACMOD = "acmod5_4000_enu_gen_car_f16_v2_0_0.dat";
    private static final String CLC = "clc_enu_cfg3_v6_0_4.dat";

    private Application app;
    private FileManager fileManager;
    private VoconRecognizer recognizer;
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File zip = new File(app.getFilesDir(), "vocon.zip");
        try (InputStream in = app.getAssets().open("vocon.zip"); OutputStream out = new FileOutputStream(zip)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        fileManager = new FileManager(app, "vocon1");
        assertEquals(FileManager.ExpansionStatus.OK, fileManager.mountExpansionFile(zip.getPath(), "vocon"));
        recognizer = VoconRecognizer.createVoconRecognizer(fileManager);
        // The microphone gives 20 ms of silence every 5 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInShorts;
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty(ShadowNativeVoconImpl.WORDS_PROPERTY);
        recognizer.release();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recognizesTheWordsSaidToMicrophoneAgainstTheLoadedGrammarAndContacts() throws Exception {
        initialize(ACMOD);
        assertEquals(Boolean.TRUE, events.remove(0));

        SimpleContentManager contacts = new SimpleContentManager("contact.lst", fileManager, true, false, app,
                new Word("John Smith"), new Word("Mary Jones"));
        Grammar grammar = Grammar.createGrammar(Collections.singletonList(
                VoconContext.createVoconContext("main_scenario_enu.fcf", Collections.singletonList("contact"))), null);
        grammar.attachWordList(contacts.createWordList(fileManager, "contact.cache", true), "contact");
        recognizer.loadStateAndGrammar(grammar, rebuildListener());
        await(() -> !events.isEmpty());
        assertEquals(grammar, events.remove(0));

        System.setProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "call Mary Jones");
        MicrophoneRecorderSource microphone = new MicrophoneRecorderSource(AudioType.PCM_16k);
        BufferingPipe<AudioChunk> pipe = new BufferingPipe<>(AudioType.PCM_16k, 1000);
        pipe.connectAudioSource(microphone);
        microphone.startRecording();
        recognizer.startRecognition(pipe, grammar.getContexts(), new SpeechDetectionListener() {
            @Override
            public void onStartOfSpeech() {
                events.add("start");
            }

            @Override
            public void onEndOfSpeech() {
                events.add("end");
                recognizer.stopListening();
            }
        }, null, resultListener());
        await(() -> events.size() == 3);
        microphone.stopRecording();

        assertEquals("start", events.get(0));
        assertEquals("end", events.get(1));
        VoconResult result = (VoconResult) events.get(2);
        assertFalse(result.isOutOfGrammar());
        JSONObject top = result.getChoiceList().getJSONObject(0);
        assertEquals("GRAMMAR_MAIN_SCENARIO_ENG-USA#call", top.getString("_startRule"));
        JSONArray items = top.getJSONArray("_items");
        assertEquals("GRAMMAR_MAIN_SCENARIO_ENG-USA#contact", items.getJSONObject(1).getString("_name"));
        assertEquals("Mary Jones", result.toString().replace("call ", "").trim());
    }

    @Test
    public void failsWithoutModelsOrInitializationAndOnWordsOutOfTheGrammar() throws Exception {
        Grammar grammar = Grammar.createGrammar(Collections.singletonList(
                VoconContext.createVoconContext("main_playing_scenario_enu.fcf", new ArrayList<String>())), null);
        recognizer.loadStateAndGrammar(grammar, rebuildListener());
        await(() -> !events.isEmpty());
        assertEquals(VoconError.Reason.NOT_INITIALIZED, ((VoconError) events.remove(0)).getReasonCode());

        initialize("acmod5_4000_xxx_gen_car_f16_v2_0_0.dat");
        assertEquals(Boolean.FALSE, events.remove(0));

        initialize(ACMOD);
        assertEquals(Boolean.TRUE, events.remove(0));
        recognizer.loadStateAndGrammar(grammar, rebuildListener());
        await(() -> !events.isEmpty());
        assertEquals(grammar, events.remove(0));

        System.setProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "open the window");
        MicrophoneRecorderSource microphone = new MicrophoneRecorderSource(AudioType.PCM_16k);
        microphone.startRecording();
        recognizer.startRecognition(microphone, grammar.getContexts(), null, null, resultListener());
        await(() -> !events.isEmpty());
        microphone.stopRecording();
        VoconResult result = (VoconResult) events.remove(0);
        assertTrue(result.isSpeech());
        assertTrue(result.isOutOfGrammar());
        assertEquals(0, result.getChoiceCount());

        recognizer.startRecognition(new BufferingPipe<AudioChunk>(AudioType.PCM_16k), grammar.getContexts(),
                null, null, resultListener());
        recognizer.cancelRecognition();
        await(() -> !events.isEmpty());
        assertEquals(VoconError.Reason.CANCELED, ((VoconError) events.remove(0)).getReasonCode());
    }

    private void initialize(String acousticModel) throws Exception {
        recognizer.initialize(new VoconConfig(acousticModel, CLC), "vocon_state",
                (engine, success) -> events.add(success));
        await(() -> !events.isEmpty());
    }

    private VoconRecognizer.RebuildListener rebuildListener() {
        return new VoconRecognizer.RebuildListener() {
            @Override
            public void onComplete(Grammar g, List<SkippedWord> unsuccessfulList) {
                events.add(g);
            }

            @Override
            public void onError(VoconError err) {
                events.add(err);
            }
        };
    }

    private VoconRecognizer.ResultListener resultListener() {
        return new VoconRecognizer.ResultListener() {
            @Override
            public void onError(VoconError err) {
                events.add(err);
            }

            @Override
            public void onResult(VoconResult parseResult) {
                events.add(parseResult);
            }
        };
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
    }
}
