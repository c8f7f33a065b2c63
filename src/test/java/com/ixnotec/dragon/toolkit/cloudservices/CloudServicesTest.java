package com.ixnotec.dragon.toolkit.cloudservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.TestAudio;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexDecoderPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.ixnotec.dragon.toolkit.cloudservices.datauploader.CloudDataUploader;
import com.ixnotec.dragon.toolkit.cloudservices.datauploader.CloudDataUploaderConfig;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.CloudVocalizer;
import com.ixnotec.dragon.toolkit.cloudservices.vocalizer.TtsSpec;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.content.SimpleContentManager;
import com.ixnotec.dragon.toolkit.recognition.CloudInterpreter;
import com.ixnotec.dragon.toolkit.vocon.ShadowNativeVoconImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudServicesTest {
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    private CloudServicesStandIn server;
    private CloudServices services;

    @Before
    public void setUp() throws Exception {
        server = new CloudServicesStandIn();
        services = CloudServices.createCloudServices(RuntimeEnvironment.getApplication(), new CloudConfig(null,
                "127.0.0.1", server.getPort(), null, "YOUR_APP_KEY", "YOUR_APP_ID".getBytes(), "eng-USA",
                AudioType.SPEEX_WB, AudioType.SPEEX_WB));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ShadowNativeVoconImpl.WORDS_PROPERTY);
        services.release();
        server.stop();
    }

    @Test
    public void recognizesTheWordsSaidInTheCloud() throws Exception {
        System.setProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "what is the weather");
        recognize(20);
        assertTrue(events.get(0) instanceof String);
        CloudRecognitionResult result = (CloudRecognitionResult) events.get(1);
        assertTrue(result.isFinal());
        assertEquals("what is the weather",
                new CloudInterpreter(null).getInterpretedResult(result).getFirstChoice().toString());
    }

    @Test
    public void reportsNoSpeechCancellationAndAnUnreachableServer() throws Exception {
        recognize(20);
        TransactionError noSpeech = ((CloudRecognitionError) events.get(events.size() - 1)).getTransactionError();
        assertEquals(TransactionError.SERVER_ERROR, noSpeech.getErrorCode());
        assertEquals("NoSpeech", noSpeech.getName());

        events.clear();
        CloudRecognizer recognizer = new CloudRecognizer(services);
        recognizer.startRecognition(spec(), new TestAudio.Source<AudioChunk>(AudioType.SPEEX_WB), listener());
        // Cancelled once the server has given its id: an id still on its way would come after the error.
        await(() -> !events.isEmpty());
        recognizer.cancel();
        await(() -> events.size() >= 1 && events.get(events.size() - 1) instanceof CloudRecognitionError);
        assertEquals(TransactionError.CANCELED,
                ((CloudRecognitionError) events.get(events.size() - 1)).getTransactionError().getErrorCode());

        events.clear();
        server.stop();
        recognize(1);
        assertEquals(TransactionError.CONNECTION_ERROR,
                ((CloudRecognitionError) events.get(0)).getTransactionError().getErrorCode());
    }

    @Test
    public void speaksATextAndUploadsAWordList() throws Exception {
        Data.Dictionary text = new Data.Dictionary();
        text.put("text", "turn left now");
        TestAudio.Sink<AudioChunk> speaker = new TestAudio.Sink<>();
        SpeexDecoderPipe decoder = new SpeexDecoderPipe();
        decoder.connectAudioSource(new CloudVocalizer(services).generateTts(
                new TtsSpec("NVC_TTS_CMD", null, "TEXT_TO_READ", text, AudioType.SPEEX_WB), null));
        speaker.connectAudioSource(decoder);
        await(() -> speaker.closed);
        assertEquals(3 * 3200, speaker.samples());

        Application app = RuntimeEnvironment.getApplication();
        FileManager files = new FileManager(app, "upload");
        WordList list = new SimpleContentManager("songs.cache", files, true, false, app, new Word("Yellow"),
                new Word("Blue")).createWordList(files, "songs.lst", true);
        CloudDataUploader uploader = new CloudDataUploader(services, new CloudDataUploaderConfig());
        CloudDataUploader.UploadListener uploadListener = new CloudDataUploader.UploadListener() {
            @Override
            public void onSuccess(CloudDataUploader u, TransactionResult response, String name, boolean nothing) {
                events.add(nothing ? "nothing" : response.getContents().getInt("size").value);
            }

            @Override
            public void onError(CloudDataUploader u, TransactionError error, String name) {
                events.add(error);
            }
        };
        uploader.uploadData("songs", "custom", null, list, false, uploadListener);
        await(() -> !events.isEmpty());
        assertEquals(2, events.remove(0));
        assertEquals(new LinkedHashSet<>(Arrays.asList("Yellow", "Blue")), server.getList("songs"));
        uploader.uploadData("songs", "custom", null, list, false, uploadListener);
        await(() -> !events.isEmpty());
        assertEquals("nothing", events.remove(0));
    }

    /** Speaks the given number of 20 ms chunks through the Speex encoder; waits for the outcome. */
    private void recognize(int chunks) throws Exception {
        TestAudio.Source<AudioChunk> microphone = new TestAudio.Source<>(AudioType.PCM_16k);
        SpeexEncoderPipe encoder = new SpeexEncoderPipe();
        encoder.connectAudioSource(microphone);
        new CloudRecognizer(services).startRecognition(spec(), encoder, listener());
        for (int i = 0; i < chunks; i++) {
            microphone.add(new AudioChunk(AudioType.PCM_16k, TestAudio.tone(320, 3000)));
        }
        microphone.close();
        await(() -> !events.isEmpty() && !(events.get(events.size() - 1) instanceof String));
    }

    private static RecogSpec spec() {
        return new RecogSpec("NVC_ASR_CMD", null, "REQUEST_INFO", new Data.Dictionary());
    }

    private CloudRecognizer.Listener listener() {
        return new CloudRecognizer.Listener() {
            @Override
            public void onResult(CloudRecognitionResult result) {
                events.add(result);
            }

            @Override
            public void onError(CloudRecognitionError error) {
                events.add(error);
            }

            @Override
            public void onTransactionIdGenerated(String transactionId) {
                events.add(transactionId);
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
