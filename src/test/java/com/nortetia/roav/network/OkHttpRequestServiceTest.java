package com.nortetia.roav.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpRequestServiceTest {

    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final RequestCallback recorder = new RequestCallback() {
        @Override
        public void onSuccess(Response response) {
            try {
                results.add(response.code() + " " + response.body().string());
            } catch (Exception e) {
                results.add("unreadable");
            }
        }

        @Override
        public void onError(Throwable e) {
            results.add("error");
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };
    private MockWebServer server;
    private OkHttpRequestService service;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        service = new DefaultOkHttpRequestService();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void sendsGetAndJsonRequests() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.enqueue(new MockResponse().setBody("posted"));

        service.sendGetRequest(server.url("/app/app_config.json").toString(), recorder);
        assertEquals("200 {\"ok\":1}", results.poll(5, TimeUnit.SECONDS));

        service.sendJsonRequest(server.url("/events").toString(), "{\"a\":2}", recorder);
        assertEquals("200 posted", results.poll(5, TimeUnit.SECONDS));
        server.takeRequest();
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"a\":2}", post.getBody().readUtf8());
    }

    @Test
    public void reportsServerErrorsFailuresAndCancels() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        service.sendGetRequest(server.url("/").toString(), recorder);
        assertEquals("500 down", results.poll(5, TimeUnit.SECONDS));

        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        String key = service.sendGetRequest(server.url("/slow").toString(), recorder);
        assertTrue(service.isRequestProcessing(key));
        server.takeRequest(5, TimeUnit.SECONDS);
        service.cancelAllRequest();
        // The cancelled call's own failure reaches the callback too, on OkHttp's thread, before or after the cancel.
        String first = results.poll(5, TimeUnit.SECONDS);
        assertEquals("cancel", "error".equals(first) ? results.poll(5, TimeUnit.SECONDS) : first);
        assertFalse(service.isRequestProcessing(key));
        results.clear();

        String url = server.url("/gone").toString();
        server.shutdown();
        service.sendGetRequest(url, recorder);
        assertEquals("error", results.poll(5, TimeUnit.SECONDS));
    }
}
