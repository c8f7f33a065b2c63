package com.dortevex.hsv.speech.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dortevex.hsv.speech.RecognitionResult;
import com.dortevex.hsv.speech.util.NuanceLog;
import com.ixnotec.dragon.toolkit.vocon.ShadowNativeVoconImpl;
import com.nortetia.roav.recorder.MobileAudioRecorder;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NuanceManagerTest {
    private final NuanceManager manager = NuanceManager.getInstance();
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    private final NuanceManager.OnRecognitionResultListener listener = new NuanceManager.OnRecognitionResultListener() {
        @Override
        public void onStartedRecording() {
            events.add("startedRecording");
        }

        @Override
        public void onFinishedRecording() {
            events.add("finishedRecording");
        }

        @Override
        public void onStartedProcessing() {
            events.add("startedProcessing");
        }

        @Override
        public void onFinishedProcessing() {
            events.add("finishedProcessing");
        }

        @Override
        public void onRecognitionResult(RecognitionResult result) {
            events.add(result);
        }
    };
    private MobileAudioRecorder recorder;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NuanceLog.setDebug(true, null, true, true);
        manager.init(app, new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                events.add("initialized");
            }

            @Override
            public void onError(Throwable e) {
                events.add(e);
            }

            @Override
            public void onNext(Object o) {
            }
        });
        await(() -> !events.isEmpty());
        assertEquals("initialized", events.remove(0));
        // The audio of a voice command: the phone's microphone, as the app's recorder factory gives it.
        recorder = new MobileAudioRecorder(16000, 25, 10000);
        recorder.init();
        manager.setIAudioRecorder(recorder);
        manager.setMainMode();
        manager.addOnRecognitionResultListener(listener);
    }

    @After
    public void tearDown() {
        manager.removeOnRecognitionResultListener(listener);
        manager.releaseVoconEngine();
        recorder.release();
        System.clearProperty(ShadowNativeVoconImpl.WORDS_PROPERTY);
        System.clearProperty(ShadowNativeVoconImpl.CONFIDENCE_PROPERTY);
    }

    @Test
    public void callsTheContactSaidFromTheContactList() throws Exception {
        assertTrue(manager.pullContact(Arrays.asList("John Smith", "Mary Jones")));
        await(() -> logged("updateContacts , onCompleted"));

        RecognitionResult result = recognize("call Mary Jones");
        assertEquals(Arrays.asList("startedRecording", "finishedRecording", "startedProcessing", "finishedProcessing"),
                events.subList(0, 4));
        assertEquals("call", result.intent);
        assertEquals(0, result.type);
        assertEquals(102, result.action);
        assertArrayEquals(new String[] {"Mary Jones"}, result.contacts);
        assertEquals("Mary Jones", result.params.get("origin_contact"));
    }

    @Test
    public void playsTheNextSongOnAMediaCommand() throws Exception {
        RecognitionResult result = recognize("next song");
        assertEquals("media_control_idle", result.intent);
        assertEquals(6, result.type);
        assertEquals(704, result.action);
    }

    @Test
    public void wordsOutOfTheGrammarGiveTheNoMatchResult() throws Exception {
        RecognitionResult result = recognize("banana split");
        assertNull(result.intent);
        assertEquals(0, result.action);
        assertTrue(logged("lower confidence:-1,result :no result"));
    }

    @Test
    public void dropsACommandRecognizedWithLowConfidence() throws Exception {
        System.setProperty(ShadowNativeVoconImpl.CONFIDENCE_PROPERTY, "4000");
        RecognitionResult result = recognize("next song");
        assertNull(result.intent);
        assertEquals(0, result.action);
        assertTrue(logged("lower confidence:4000,result :next song "));
    }

    @Test
    public void findsTheWakeupPhraseInAStream() throws Exception {
        System.setProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, "alexa app");
        // Two seconds of 24 kHz speech synthesis audio, read on a Looper thread as the app does.
        final ByteArrayInputStream stream = new ByteArrayInputStream(new byte[2 * 24000 * 2]);
        HandlerThread thread = new HandlerThread("wakeup");
        thread.start();
        new Handler(thread.getLooper()).post(() -> manager.startWakeup(stream, events::add));
        await(() -> !events.isEmpty());
        thread.quit();

        FindAlexaEvent event = (FindAlexaEvent) events.get(0);
        assertEquals(ShadowNativeVoconImpl.LEAD_MS, event.getBeginTime());
        assertEquals(ShadowNativeVoconImpl.LEAD_MS + 2 * ShadowNativeVoconImpl.WORD_MS - 20, event.getEndTime());
    }

    /** Says the words to a main-mode speech command and returns its result. */
    private RecognitionResult recognize(String words) throws Exception {
        System.setProperty(ShadowNativeVoconImpl.WORDS_PROPERTY, words);
        manager.startSpeech(true);
        await(() -> !events.isEmpty() && events.get(events.size() - 1) instanceof RecognitionResult);
        return (RecognitionResult) events.get(events.size() - 1);
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NuanceLog.TAG)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper, 10 ms at a time, until the condition holds, for at most ten seconds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }
}
