package com.ixnotec.dragon.toolkit.nvsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.TestAudio;
import com.ixnotec.dragon.toolkit.file.FileManager;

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
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NVSLIdentifierTest {
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    private FileManager files;
    private NVSLIdentifier identifier;
    private NVSLGroup group;

    @Before
    public void setUp() throws Exception {
        files = new FileManager(RuntimeEnvironment.getApplication(), "nvsl");
        identifier = NVSLIdentifier.createNVSLIdentifier(files);
    }

    @After
    public void tearDown() throws Exception {
        events.clear();
        identifier.release(released -> events.add("released"));
        await(() -> events.contains("released"));
    }

    @Test
    public void enrollsTwoSpeakersAndIdentifiesWhoSpeaks() throws Exception {
        initialize(true);
        NVSLVoiceprint alice = enroll("alice", 400);
        NVSLVoiceprint bob = enroll("bob", 800);

        identifier.identify(say(400, 50), Arrays.asList(alice, bob), null, null,
                new NVSLIdentifier.IdentificationListener() {
                    @Override
                    public void onResult(NVSLResult result) {
                        events.add(result);
                    }

                    @Override
                    public void onError(NVSLError error) {
                        events.add(error);
                    }
                });
        await(() -> !events.isEmpty());
        List<NVSLResult.IdentEntry> ranking = ((NVSLResult) events.get(0)).getSpeakers().get(0).getRanking();
        assertEquals("alice_pass", ranking.get(0).voiceId);
        assertEquals("bob_pass", ranking.get(1).voiceId);
        assertTrue(ranking.get(0).score > ranking.get(1).score);
    }

    @Test
    public void refusesUseBeforeInitializationShortAudioAndInconsistentAudio() throws Exception {
        identifier.identify(say(400, 10), new ArrayList<NVSLVoiceprint>(), null, null,
                new NVSLIdentifier.IdentificationListener() {
                    @Override
                    public void onResult(NVSLResult result) {
                        events.add(result);
                    }

                    @Override
                    public void onError(NVSLError error) {
                        events.add(error.getReasonCode());
                    }
                });
        await(() -> !events.isEmpty());
        assertEquals(NVSLError.Reason.NOT_INITIALIZED, events.remove(0));
        initialize(false);
        initialize(true);

        NVSLVoiceprint alice = enroll("alice", 400);
        identifier.addAudio(alice, say(400, 10), false, false, null, listener());
        await(() -> !events.isEmpty());
        assertEquals(NVSLError.Reason.AUDIO_TOO_SHORT, events.remove(0));

        identifier.addAudio(alice, say(900, 60), false, false, null, listener());
        await(() -> !events.isEmpty());
        String other = (String) events.remove(0);
        identifier.checkConsistency(alice, other, false, listener());
        await(() -> !events.isEmpty());
        assertEquals(NVSLError.Reason.AUDIO_INCONSISTENT, events.remove(0));
    }

    /** Enrolls a speaker of the group from 1.2 s of a tone at the given pitch. */
    private NVSLVoiceprint enroll(String speaker, int pitch) throws Exception {
        NVSLVoiceprint voiceprint = group.createSpeaker(speaker).createVoiceprint("pass");
        identifier.addAudio(voiceprint, say(pitch, 60), false, false, null, listener());
        await(() -> !events.isEmpty());
        String segment = (String) events.remove(0);
        identifier.enroll(voiceprint, segment, false, listener());
        await(() -> !events.isEmpty());
        assertEquals(voiceprint, events.remove(0));
        return voiceprint;
    }

    private void initialize(boolean withPackage) throws Exception {
        if (withPackage) {
            files.openFileForWriting("TDpass.nsrpkg").close();
        }
        identifier.initialize(new NVSLConfig(withPackage ? "TDpass.nsrpkg" : "missing.nsrpkg"),
                (id, success) -> events.add(success));
        await(() -> !events.isEmpty());
        assertEquals(withPackage, events.remove(0));
        if (withPackage) {
            identifier.loadGroup("family", (loaded, success) -> events.add(loaded));
            await(() -> !events.isEmpty());
            group = (NVSLGroup) events.remove(0);
        }
    }

    /** A closed source of the given number of 20 ms chunks of a tone. */
    private static TestAudio.Source<AudioChunk> say(int pitch, int chunks) {
        TestAudio.Source<AudioChunk> microphone = new TestAudio.Source<>(AudioType.PCM_16k);
        for (int c = 0; c < chunks; c++) {
            short[] samples = new short[320];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) (6000 * Math.sin(2 * Math.PI * pitch * (c * 320 + i) / 16000.0));
            }
            microphone.add(new AudioChunk(AudioType.PCM_16k, samples));
        }
        microphone.close();
        return microphone;
    }

    private NVSLIdentifier.EnrollmentListener listener() {
        return new NVSLIdentifier.EnrollmentListener() {
            @Override
            public void onAudioAdded(NVSLVoiceprint voiceprint, String fileName, boolean replace, boolean forceSave) {
                events.add(fileName);
            }

            @Override
            public void onConsistencyChecked(NVSLVoiceprint voiceprint, String fileName, boolean replace) {
                events.add("consistent");
            }

            @Override
            public void onEnrolled(NVSLVoiceprint voiceprint) {
                events.add(voiceprint);
            }

            @Override
            public void onError(NVSLError error) {
                events.add(error.getReasonCode());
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
