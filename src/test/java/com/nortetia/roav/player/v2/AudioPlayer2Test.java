package com.nortetia.roav.player.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.player.AudioPlayerListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayer2Test {

    private static final int SAMPLE_RATE = 16000;
    /** 300 ms of 16 kHz mono 16-bit PCM. */
    private static final int PCM_BYTES = 9600;

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AtomicInteger bytesPlayed = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener = (track, data, format) -> bytesPlayed.addAndGet(data.length);
    private final MockWebServer server = new MockWebServer();
    private AudioPlayer2 player;
    private Exception error;
    private volatile long reportedDuration;

    private final AudioPlayerListener listener = new AudioPlayerListener() {
        @Override
        public void onPlayPrepare(String uri, long offset) {
            events.add("prepare");
        }

        @Override
        public void onPlayStart(String uri) {
            events.add("start");
        }

        @Override
        public void onPlay(String uri, long duration, long position, int bufferedPercent) {
            if (!events.contains("play")) {
                events.add("play");
                reportedDuration = duration;
            }
        }

        @Override
        public void onPlayPause(String uri) {
            events.add("pause");
        }

        @Override
        public void onPlayResume(String uri) {
            events.add("resume");
        }

        @Override
        public void onPlayStop(String uri) {
            events.add("stop");
        }

        @Override
        public void onPlayError(String uri, Exception e) {
            error = e;
            events.add("error");
        }
    };

    @After
    public void tearDown() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(audioListener);
        player.release();
        server.shutdown();
    }

    @Test
    public void playsAFileToTheEndAndReportsIt() throws Exception {
        File file = File.createTempFile("tone", ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav());
        }
        play(file.getPath());

        waitFor("stop");
        assertEquals(Arrays.asList("prepare", "start", "play", "stop"), events);
        assertEquals(300, reportedDuration);
        assertEquals(PCM_BYTES, bytesPlayed.get());
    }

    /** A WAV streamed into an rww file (its length unset) plays as it grows, up to the EOF marker. */
    @Test
    public void playsAnRwwFileWhileItIsWritten() throws Exception {
        byte[] wav = wav();
        wav[40] = wav[41] = wav[42] = wav[43] = -1;
        File file = File.createTempFile("speech", ".wav");
        FileOutputStream out = new FileOutputStream(file);
        out.write(wav, 0, 2000);
        play("rww://" + file.getPath());

        waitFor("start");
        out.write(wav, 2000, wav.length - 2000);
        out.write("EOF".getBytes());
        out.close();
        waitFor("stop");
        assertEquals(Arrays.asList("prepare", "start", "play", "stop"), events);
        assertEquals(PCM_BYTES, bytesPlayed.get());
    }

    @Test
    public void playsTheFirstEntryOfAPlsPlaylist() throws Exception {
        server.enqueue(new MockResponse().setBody("[playlist]\nFile1=" + server.url("/tone.wav") + "\nNumberOfEntries=1\n"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(wav())));
        play(server.url("/station.pls").toString());

        waitFor("stop");
        assertEquals(Arrays.asList("prepare", "start", "play", "stop"), events);
        assertEquals("/station.pls", server.takeRequest().getPath());
        assertEquals("/tone.wav", server.takeRequest().getPath());
    }

    @Test
    public void reportsTheHttpErrorOfABadUrl() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        play(server.url("/missing.mp3").toString());

        waitFor("stop");
        assertEquals(Arrays.asList("prepare", "error", "stop"), events);
        assertTrue(error instanceof ExoPlaybackException);
        assertEquals(404, ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode);
    }

    private void play(String uri) throws Exception {
        ShadowAudioTrack.addAudioDataListener(audioListener);
        player = new AudioPlayer2(RuntimeEnvironment.getApplication(), C.STREAM_TYPE_MUSIC);
        // The app's services make their player well before it plays; its progress looper is ready by then.
        for (int i = 0; i < 3000 && ConnectedApp.field(AudioPlayer2.class, "mLoopHandler").get(player) == null; i++) {
            Thread.sleep(10);
        }
        player.setAudioPlayerListener(listener);
        player.play(uri, 0);
    }

    /** Runs the main looper (and the clock of the background loopers) until the event arrives. */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(events + " has no " + event, events.contains(event));
    }

    /** A WAV of a 440 Hz tone. */
    private static byte[] wav() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R');
        out.write('I');
        out.write('F');
        out.write('F');
        writeInt(out, 36 + PCM_BYTES);
        out.write('W');
        out.write('A');
        out.write('V');
        out.write('E');
        out.write('f');
        out.write('m');
        out.write('t');
        out.write(' ');
        writeInt(out, 16);
        writeInt(out, 1 | 1 << 16);
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE * 2);
        writeInt(out, 2 | 16 << 16);
        out.write('d');
        out.write('a');
        out.write('t');
        out.write('a');
        writeInt(out, PCM_BYTES);
        for (int i = 0; i < PCM_BYTES / 2; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE));
            out.write(sample);
            out.write(sample >> 8);
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >> (8 * i));
        }
    }
}
