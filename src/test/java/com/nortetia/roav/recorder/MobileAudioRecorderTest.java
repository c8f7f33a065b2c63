package com.nortetia.roav.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileAudioRecorderTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Float> levels = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** The microphone gives a counting byte pattern; a session of 200 ms hands it back in order, then stops. */
    @Test
    public void recordsTheMicrophoneUntilTheLimit() throws Exception {
        int[] next = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = (byte) next[0]++;
                }
                return sizeInBytes;
            }
        });
        MobileAudioRecorder recorder = new MobileAudioRecorder(16000, 25, 10000);
        recorder.setAudioRecorderListener(new AudioRecorderListener() {
            @Override
            public void onRecordStart() {
                events.add("start");
            }

            @Override
            public void onRecord(float level) {
                levels.add(level);
            }

            @Override
            public void onRecordStop() {
                events.add("stop");
            }
        });
        recorder.init();
        assertEquals(IAudioRecorder.State.STOPPED, recorder.getState());

        recorder.start(200);
        assertEquals(IAudioRecorder.State.RECORDING, recorder.getState());
        ByteArrayOutputStream recorded = new ByteArrayOutputStream();
        for (int i = 0; i < 200 && recorder.getState() == IAudioRecorder.State.RECORDING; i++) {
            recorded.write(recorder.consumeRecording(320));
            Thread.sleep(5);
        }
        // What is left when recording stops can still be taken.
        for (byte[] rest = recorder.consumeRecording(320); rest.length > 0; rest = recorder.consumeRecording(320)) {
            recorded.write(rest);
        }

        assertEquals(IAudioRecorder.State.STOPPED, recorder.getState());
        assertEquals(Arrays.asList("start", "stop"), events);
        byte[] bytes = recorded.toByteArray();
        assertTrue("recorded " + bytes.length, bytes.length >= 800 * 4 && bytes.length % 800 == 0);
        for (int i = 0; i < bytes.length; i++) {
            assertEquals((byte) i, bytes[i]);
        }
        assertTrue(!levels.isEmpty() && levels.get(0) > 0);
        recorder.release();
    }
}
