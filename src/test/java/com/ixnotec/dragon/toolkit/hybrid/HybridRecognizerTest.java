package com.ixnotec.dragon.toolkit.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.TestAudio;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.CloudServicesStandIn;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.NvcAsrSpec;
import com.ixnotec.dragon.toolkit.elvis.ElvisConfig;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.elvis.Grammar;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.recognition.CloudInterpreter;
import com.ixnotec.dragon.toolkit.recognition.ElvisInterpreter;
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
public class HybridRecognizerTest {
    private static final String GRAMMAR = "{\"slots\":[{\"id\":\"command\",\"words\":["
            + "{\"customform\":false,\"userid\":1,\"surface\":\"play music\"}]}],"
            + "\"constraints\":[{\"name\":\"media\",\"transitions\":[{\"to\":\"command\"},{\"from\":\"command\"}]}]}";

    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    private CloudServicesStandIn server;
    private CloudServices services;
    private ElvisRecognizer elvis;
    private HybridRecognizer recognizer;
    private Scenario scenario;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new CloudServicesStandIn();
        services = CloudServices.createCloudServices(app, new CloudConfig(null, "127.0.0.1", server.getPort(), null,
                "YOUR_APP_KEY", "YOUR_APP_ID".getBytes(), "eng-USA", AudioType.SPEEX_WB, AudioType.SPEEX_WB));
        FileManager files = new FileManager(app, "hybrid");
        files.openFileForWriting("lvr_enus_med_16k.bin").close();
        elvis = ElvisRecognizer.createElvisRecognizer(files);
        elvis.initialize(new ElvisConfig(ElvisRecognizer.Languages.UNITED_STATES_ENGLISH, 16000), "elvis_state",
                (r, success) -> events.add(success));
        elvis.loadGrammar(Grammar.createFromJSON(new JSONObject(GRAMMAR)), new ElvisRecognizer.RebuildListener() {
            @Override
            public void onComplete(Grammar g, List<SkippedWord> skipped) {
                events.add(g);
            }

            @Override
            public void onError(com.ixnotec.dragon.toolkit.elvis.ElvisError error) {
                events.add(error);
            }
        });
        await(() -> events.size() == 2);
        assertTrue(events.get(1) instanceof Grammar);
        events.clear();
        scenario = new Scenario("media", Collections.singletonList("media"), null,
                NvcAsrSpec.createFromJSON(new JSONObject("{\"command\":\"NVC_ASR_CMD\"}")));
        recognizer = HybridRecognizer.createHybridRecognizer(elvis, services);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ShadowNativeVoconImpl.WORDS_PROPERTY);
        elvis.release();
        services.release();
        server.stop();
    }

    @Test
    public void theLocalGrammarAnswersWhatItKnowsAndTheCloudTheRest() throws Exception {
        System.setProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "play music");
        HybridRecognitionResult local = recognize();
        assertEquals("play music", local.getResult().getFirstChoice().toString());
        assertNull(local.getRemoteResult());

        events.clear();
        System.setProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "what is the weather");
        HybridRecognitionResult cloud = recognize();
        assertNull(cloud.getLocalResult());
        assertEquals("what is the weather", cloud.getResult().getFirstChoice().toString());
    }

    @Test
    public void failsWhenNeitherSideHeardAnything() throws Exception {
        recognize();
        HybridRecognitionError error = (HybridRecognitionError) events.get(events.size() - 1);
        assertEquals("NoSpeech", error.getCloudError().getTransactionError().getName());
        assertTrue(error.getElvisError() != null);
    }

    /** Says the words: 2.2 s of 20 ms chunks; waits for the result or the error. */
    private HybridRecognitionResult recognize() throws Exception {
        TestAudio.Source<AudioChunk> microphone = new TestAudio.Source<>(AudioType.PCM_16k);
        recognizer.startRecognition(microphone, scenario, new ElvisInterpreter(), new CloudInterpreter(null),
                new HybridRecognitionCombiner(), new HybridRecognizer.Listener() {
                    @Override
                    public void onStartOfSpeech() {
                    }

                    @Override
                    public void onEndOfSpeech() {
                    }

                    @Override
                    public void onResult(HybridRecognitionResult result) {
                        events.add(result);
                    }

                    @Override
                    public void onError(HybridRecognitionError error) {
                        events.add(error);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
        for (int i = 0; i < 110; i++) {
            microphone.add(new AudioChunk(AudioType.PCM_16k, TestAudio.tone(320, 3000)));
        }
        await(() -> !events.isEmpty());
        Object outcome = events.get(events.size() - 1);
        return (outcome instanceof HybridRecognitionResult) ? (HybridRecognitionResult) outcome : null;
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
