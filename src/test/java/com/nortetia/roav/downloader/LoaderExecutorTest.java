package com.nortetia.roav.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortetia.roav.downloader.batch.BatchInfo;
import com.nortetia.roav.downloader.error.DownloadException;
import com.nortetia.roav.downloader.storage.DownloadDB;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoaderExecutorTest {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final byte[] content = new byte[100_000];
    private final List<String> ranges = new ArrayList<>();
    private MockWebServer server;
    private Application app;
    private File dir;
    private boolean serveRanges = true;
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (status != 200) {
                    return new MockResponse().setResponseCode(status);
                }
                Matcher range = RANGE.matcher(String.valueOf(request.getHeader("Range")));
                if (!serveRanges || !range.matches()) {
                    return new MockResponse().setBody(new Buffer().write(content));
                }
                synchronized (ranges) {
                    ranges.add(request.getHeader("Range"));
                }
                int from = Integer.parseInt(range.group(1));
                int to = range.group(2).isEmpty() ? content.length - 1 : Integer.parseInt(range.group(2));
                return new MockResponse().setResponseCode(206)
                        .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + content.length)
                        .setBody(new Buffer().write(Arrays.copyOfRange(content, from, to + 1)));
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        dir = app.getFilesDir();
        LoaderExecutor.getInstance().init(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsInPartsAndDropsRecords() throws Exception {
        Events events = download("fw.zip", 4, false);

        assertEquals("started connecting connected:100000/100000/true completed", events.summary());
        assertTrue(events.progress.endsWith(" 100000:100"));
        assertArrayEquals(content, read("fw.zip"));
        // The probe, then four parts.
        assertEquals(Arrays.asList("bytes=0-", "bytes=0-24999", "bytes=25000-49999",
                "bytes=50000-74999", "bytes=75000-99999"), sorted(ranges));
        assertTrue(new DownloadDB(app).getBatchInfoList(url()).isEmpty());
    }

    @Test
    public void resumesFromSavedParts() throws Exception {
        File file = new File(dir, "fw.zip");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(content.length);
            out.write(content, 0, 30_000);
            out.seek(50_000);
            out.write(content, 50_000, 10_000);
        }
        DownloadDB db = new DownloadDB(app);
        db.insert(new BatchInfo(url(), 0, url(), 0, 49_999, 30_000));
        db.insert(new BatchInfo(url(), 1, url(), 50_000, 99_999, 10_000));

        Events events = download("fw.zip", 2, false);

        assertEquals("started connecting connected:100000/60000/true completed", events.summary());
        assertArrayEquals(content, read("fw.zip"));
        assertEquals(Arrays.asList("bytes=0-", "bytes=30000-49999", "bytes=60000-99999"), sorted(ranges));
    }

    @Test
    public void pauseKeepsRangedPartsAndCancelsTheRest() throws Exception {
        Events events = download("fw.zip", 3, true);
        assertEquals("started connecting connected:100000/100000/true paused", events.summary());
        assertEquals(3, new DownloadDB(app).getBatchInfoList(url()).size());

        serveRanges = false;
        events = download("fw.zip", 3, true);
        assertEquals("started connecting connected:100000/100000/false canceled", events.summary());
        assertTrue(new DownloadDB(app).getBatchInfoList(url()).isEmpty());
        assertTrue(!new File(dir, "fw.zip").exists());
    }

    @Test
    public void failsOnServerErrorAndMissingDirectory() throws Exception {
        status = 500;
        assertEquals("started connecting failed", download("fw.zip", 2, false).summary());

        status = 200;
        Events events = download("missing/fw.zip", 2, false);
        assertEquals("started connecting failed", events.summary());
        assertTrue(events.error.getCause() instanceof java.io.FileNotFoundException);
    }

    private String url() {
        return server.url("/firmware/fw.zip").toString();
    }

    private byte[] read(String name) throws Exception {
        return java.nio.file.Files.readAllBytes(new File(dir, name).toPath());
    }

    private static List<String> sorted(List<String> list) {
        synchronized (list) {
            List<String> copy = new ArrayList<>(list);
            copy.sort(Comparator.comparingLong((String range) -> Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1")))
                    .thenComparing(String::length));
            return copy;
        }
    }

    private Events download(String name, int parts, boolean pauseOnConnected) throws Exception {
        Events events = new Events(pauseOnConnected);
        LoaderExecutor.getInstance().download(new LoaderInfo.Builder().url(url())
                .dir(dir.getPath()).name(name).splitter(parts).build(), events);
        assertTrue(events.done.await(10, TimeUnit.SECONDS));
        return events;
    }

    /**
     * Records the callbacks of one download.
     */
    private static class Events implements LoaderListener {
        final StringBuilder calls = new StringBuilder();
        String progress = "";
        DownloadException error;
        final CountDownLatch done = new CountDownLatch(1);
        final boolean pauseOnConnected;

        Events(boolean pauseOnConnected) {
            this.pauseOnConnected = pauseOnConnected;
        }

        String summary() {
            return calls.toString().trim();
        }

        @Override public void onStarted(String taskId) { calls.append("started "); }
        @Override public void onConnecting(String taskId) { calls.append("connecting "); }

        @Override
        public void onConnected(String taskId, long total, long length, boolean isRangeSupport) {
            calls.append("connected:").append(total).append('/').append(length).append('/').append(isRangeSupport).append(' ');
            if (pauseOnConnected) {
                LoaderExecutor.getInstance().pause(taskId);
            }
        }

        @Override
        public void onDownloading(String taskId, long increase, long progress, int percent) {
            this.progress += " " + progress + ":" + percent;
        }

        @Override public void onCompleted(String taskId, String filePath) { end("completed"); }
        @Override public void onPaused(String taskId) { end("paused"); }
        @Override public void onCanceled(String taskId) { end("canceled"); }

        @Override
        public void onFailed(String taskId, DownloadException e) {
            error = e;
            end("failed");
        }

        private void end(String call) {
            calls.append(call);
            done.countDown();
        }
    }
}
