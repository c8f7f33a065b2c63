package com.nortetia.roav.base.netnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nortetia.roav.base.ui.BaseApplication;
import com.nortetia.roav.base.vo.BaseVo;
import com.nortetia.roav.base.vo.ErrorVo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Tasks through NetworkCenter against a local server; results arrive on EventBus or at the interceptor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetworkCenterTest.App.class)
public class NetworkCenterTest {

    /** The plainest BaseApplication, so the common headers find their context. */
    public static class App extends BaseApplication {
        @Override
        protected void init() {
        }
    }

    public static class EchoRequest extends BaseRequest {
        public String name;

        EchoRequest(String transaction, String name) {
            super(transaction);
            this.name = name;
        }
    }

    public static class EchoResponse extends BaseResponse {
        public String greeting;
    }

    public static class EchoVo extends BaseVo {
    }

    /** Collects every vo and error posted on EventBus. */
    public static class Collector {
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        @Subscribe
        public void onVo(EchoVo vo) {
            events.add(vo);
        }

        @Subscribe
        public void onError(ErrorVo vo) {
            events.add(vo);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private final Collector collector = new Collector();

    @Before
    public void setUp() throws Exception {
        // The tasks go to this server as named: no backend setting left by an earlier test redirects them.
        System.clearProperty(ServerSetting.PROPERTY);
        server.start();
        EventBus.getDefault().register(collector);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(collector);
        server.shutdown();
    }

    private Object nextEvent() throws InterruptedException {
        Object event = collector.events.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing posted", event);
        return event;
    }

    private NetworkTask rest(String transaction) {
        return new NetworkTask.Builder<EchoVo, EchoResponse>()
                .url(server.url("/echo").toString())
                .method(NetworkTask.Method.Post)
                .addCommonHeader()
                .request(new EchoRequest(transaction, "viva"))
                .respClass(EchoResponse.class)
                .voClass(EchoVo.class)
                .build();
    }

    private NetworkTask download(String path, File to, ProgressListener listener) {
        return new NetworkTask.Builder<EchoVo, EchoResponse>()
                .type(NetworkTask.NetType.Download)
                .url(server.url(path).toString())
                .localPath(to.getPath())
                .progressListener(listener)
                .voClass(EchoVo.class)
                .build();
    }

    @Test
    public void restTaskPostsTheResponseInItsVo() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"res_code\":1,\"message\":\"ok\",\"greeting\":\"hello viva\"}"));

        NetworkCenter.startTask(rest("t-rest"));

        EchoVo vo = (EchoVo) nextEvent();
        assertEquals("hello viva", ((EchoResponse) vo.response).greeting);
        assertEquals("t-rest", vo.transaction());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getBody().readUtf8().contains("\"name\":\"viva\""));
        assertEquals("android", request.getHeader("os_type"));
        assertEquals("10", request.getHeader("chid"));
    }

    @Test
    public void uploadThenDownloadReportProgressToTheirOwnListeners() throws Exception {
        byte[] content = new byte[64 * 1024];
        new Random(7).nextBytes(content);
        File log = tmp.newFile("log.zip");
        Files.write(log.toPath(), content);
        List<Integer> firstProgress = new CopyOnWriteArrayList<>();
        List<Integer> secondProgress = new CopyOnWriteArrayList<>();
        for (List<Integer> progress : java.util.Arrays.asList(firstProgress, secondProgress)) {
            server.enqueue(new MockResponse().setBody("{}"));
            final CountDownLatch done = new CountDownLatch(1);
            NetworkCenter.startTask(new NetworkTask.Builder<EchoVo, EchoResponse>()
                    .type(NetworkTask.NetType.Upload)
                    .method(NetworkTask.Method.Post)
                    .postType(NetworkTask.PostType.FORM)
                    .url(server.url("/upload").toString())
                    .localPath(log.getPath())
                    .extra("viva-log.zip")
                    .progressListener(progress::add)
                    .interceptor(new IResponseInterceptor<EchoVo, EchoResponse>() {
                        @Override
                        public boolean onResponse(EchoVo vo, EchoResponse response) {
                            done.countDown();
                            return true;
                        }

                        @Override
                        public boolean onFail(int resultCode, String message) {
                            return false;
                        }
                    })
                    .build());
            assertTrue(done.await(5, TimeUnit.SECONDS));
            RecordedRequest request = server.takeRequest();
            assertTrue(request.getBodySize() > content.length);
            assertTrue(request.getBody().readUtf8().contains("filename=\"viva-log.zip\""));
        }
        assertEquals(100, (int) firstProgress.get(firstProgress.size() - 1));
        assertEquals(100, (int) secondProgress.get(secondProgress.size() - 1));
        // the first task's listener heard nothing of the second upload
        assertEquals(firstProgress.size(), secondProgress.size());

        server.enqueue(new MockResponse().setBody(new Buffer().write(content)));
        File to = new File(tmp.getRoot(), "firmware.bin");
        List<Integer> downloadProgress = new CopyOnWriteArrayList<>();
        NetworkCenter.startTask(download("/firmware.bin", to, downloadProgress::add));

        assertTrue(nextEvent() instanceof EchoVo);
        assertArrayEquals(content, Files.readAllBytes(to.toPath()));
        assertEquals(100, (int) downloadProgress.get(downloadProgress.size() - 1));
    }

    @Test
    public void serverErrorsArePostedAsErrorVo() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"res_code\":0,\"message\":\"unknown sn\"}"));

        NetworkCenter.startTask(rest("t-500"));
        ErrorVo error = (ErrorVo) nextEvent();
        assertEquals(ErrorVo.CODE_SERVER_ERROR, error.code);
        assertEquals("t-500", error.transaction);
        assertEquals(EchoVo.class.getName(), error.vo_class);

        NetworkCenter.startTask(rest("t-fail"));
        error = (ErrorVo) nextEvent();
        assertEquals(0, error.code);
        assertEquals("unknown sn", error.message);
        assertEquals("t-fail", error.response.transaction);
    }

    @Test
    public void cancelledDownloadIsReportedAndItsFileRemoved() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[1024 * 1024]))
                .throttleBody(32 * 1024, 50, TimeUnit.MILLISECONDS));
        File to = new File(tmp.getRoot(), "big.bin");
        final CountDownLatch started = new CountDownLatch(1);
        NetworkTask task = download("/big.bin", to, percent -> started.countDown());

        NetworkCenter.startTask(task);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        NetworkCenter.cancelTask(task);

        assertEquals(ErrorVo.CODE_CANCELLED, ((ErrorVo) nextEvent()).code);
        for (int i = 0; i < 50 && to.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(to.exists());
    }

    @Test
    public void downloadOfAMissingFileFails() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such file"));
        File to = new File(tmp.getRoot(), "missing.bin");

        NetworkCenter.startTask(download("/missing.bin", to, null));

        Object event = nextEvent();
        assertTrue("posted " + event, event instanceof ErrorVo);
        assertEquals(ErrorVo.CODE_SERVER_ERROR, ((ErrorVo) event).code);
        for (int i = 0; i < 50 && to.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(to.exists());
    }
}
