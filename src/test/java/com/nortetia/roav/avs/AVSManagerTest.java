package com.nortetia.roav.avs;

import static com.nortetia.roav.avs.AVSTestSupport.idle;
import static com.nortetia.roav.avs.AVSTestSupport.awaitEvent;
import static com.nortetia.roav.avs.AVSTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioManager;

import com.nortetia.roav.avs.controller.AVSRecognizeCallback;
import com.nortetia.roav.avs.controller.UnifyVolumeManager;
import com.nortetia.roav.avs.data.BodyTemplate1;
import com.nortetia.roav.avs.data.RenderTemplateDirective;
import com.nortetia.roav.stubs.avs.AvsCloudServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The jobs of the cloud client through AVSManager, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AVSManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AVSManager avs = AVSManager.getInstance();
    private final List<String> recognition = Collections.synchronizedList(new ArrayList<>());
    private final AVSRecognizeCallback recognizeListener = new AVSRecognizeCallback() {
        @Override
        public void onRecognizeStart(String sessionId) {
            recognition.add("start");
        }

        @Override
        public void onRecognizeSuccess(String sessionId) {
            recognition.add("success");
        }

        @Override
        public void onRecognizeError(String sessionId, int errorType) {
            recognition.add("error " + errorType);
        }
    };
    private AvsCloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AVSTestSupport.startCloud(app);
        AVSTestSupport.initAndLogin(app, cloud);
        avs.registerRecognizeListener(recognizeListener);
    }

    @After
    public void tearDown() throws Exception {
        avs.unregisterRecognizeListener(recognizeListener);
        AVSTestSupport.shutdown(cloud);
    }

    @Test
    public void downChannelDeliversAPushedDirective() throws Exception {
        Cards cards = new Cards();
        EventBus.getDefault().register(cards);
        try {
            cloud.pushAnswer("show Hello there");
            waitUntil(() -> !cards.received.isEmpty());
        } finally {
            EventBus.getDefault().unregister(cards);
        }
        assertEquals("Hello there", ((BodyTemplate1) cards.received.get(0).template).textField);
    }

    @Test
    public void recognizeStreamsAudioAndPlaysTheSpokenAnswer() throws Exception {
        cloud.setWords("what time is it");
        assertTrue(avs.startRecognize());
        waitUntil(() -> recognition.contains("start"));
        idle(300);
        avs.stopRecognize();

        AvsCloudServer.Event recognize = awaitEvent(cloud, "Recognize");
        assertTrue(recognize.audioBytes > 0);
        waitUntil(() -> recognition.contains("success"));
        waitUntil(() -> hasEvent("SpeechFinished"));
        assertEquals("speak-1", awaitEvent(cloud, "SpeechStarted").payload.get("token").getAsString());
    }

    @Test
    public void expectSpeechOpensTheMicrophoneAgain() throws Exception {
        cloud.pushAnswer("ask me a question");
        waitUntil(() -> recognition.contains("start"));
        waitUntil(() -> hasEvent("SpeechFinished"));
        avs.cancelRecognize();
    }

    @Test
    public void speakerDirectivesSetVolumeAndMute() throws Exception {
        cloud.pushAnswer("volume 40");
        // The volume manager keeps the AudioManager of the first context it met.
        waitUntil(() -> ReflectionHelpers.getField(UnifyVolumeManager.getInstance(), "mAudioManager") != null);
        AudioManager audio = ReflectionHelpers.getField(UnifyVolumeManager.getInstance(), "mAudioManager");
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        waitUntil(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 40 * max / 100);
        cloud.pushAnswer("mute");
        waitUntil(() -> audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void playThenStopReportsPlaybackEvents() throws Exception {
        cloud.pushAnswer("play some jazz");
        assertEquals("music-2", awaitEvent(cloud, "PlaybackStarted").payload.get("token").getAsString());
        cloud.pushAnswer("stop");
        awaitEvent(cloud, "PlaybackStopped");
    }

    @Test
    public void setEndpointMovesTheClient() throws Exception {
        try (AvsCloudServer other = AvsCloudServer.start()) {
            cloud.pushAnswer("endpoint " + other.endpoint());
            awaitEvent(other, "SynchronizeState");
            assertEquals(1, other.openDownChannels());
            assertEquals(other.endpoint(), GlobalConfig.getEndpoint(app));
            waitUntil(() -> cloud.openDownChannels() == 0);
        }
    }

    @Test
    public void malformedDirectiveIsReportedAsException() throws Exception {
        cloud.push("SpeechSynthesizer", "Speak", Collections.singletonMap("token", "no-url"));
        assertEquals("Speak", awaitEvent(cloud, "ExceptionEncountered").payload.get("unparsedDirective").getAsString());
    }

    @Test
    public void serverErrorAndBadAnswerEndRecognitionWithAnError() throws Exception {
        cloud.failNextEvent(500);
        assertTrue(avs.startRecognize());
        idle(100);
        avs.stopRecognize();
        waitUntil(() -> recognition.contains("error 2"));

        cloud.malformNextEvent();
        waitUntil(() -> avs.startRecognize());
        idle(100);
        avs.stopRecognize();
        waitUntil(() -> recognition.contains("error 1"));
    }

    public static class Cards {
        final List<RenderTemplateDirective> received = new ArrayList<>();

        @Subscribe
        public void on(RenderTemplateDirective directive) {
            received.add(directive);
        }
    }

    private boolean hasEvent(String name) {
        return cloud.events().stream().anyMatch(event -> event.name.equals(name));
    }
}
