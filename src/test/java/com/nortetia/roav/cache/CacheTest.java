package com.nortetia.roav.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortetia.roav.cache.op.async.AsyncReader;
import com.nortetia.roav.cache.op.async.AsyncWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shared instance keeps the first application; each test has its own.
        Cache.singleton = null;
    }

    @Test
    public void memoryLayerServesWrittenValuesUntilDeleted() {
        CacheHandler handler = Cache.with(app).load(false, true, CacheHandler.Format.OBJ_JSON)
                .useInner().path("user", "profile");
        assertTrue(handler.writeString("alice"));
        File file = handler.cacheFile();
        assertEquals(new File(app.getDir("cache", 0), "Roav/user/profile"), file);
        assertTrue(file.delete());

        assertEquals("alice", handler.readString());
        assertTrue(handler.touch());
        assertTrue(handler.delete());
        assertNull(handler.readString());
    }

    @Test
    public void storesObjectsAsJsonAndStreamsAndExpiresLimitedOnes() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        CacheHandler stream = Cache.with(app).load(CacheHandler.Format.OBJ_STREAM).useInner().path("obj", "list");
        assertTrue(stream.writeObject(list));
        assertEquals(list, stream.readObject(ArrayList.class));

        CacheHandler json = Cache.with(app).load().useInner().path("obj", "list").forever();
        assertTrue(json.writeObject(list));
        assertEquals(list, json.readObject(ArrayList.class));
        assertTrue(json.cacheFile().getName().startsWith("fer_"));

        CacheHandler limited = Cache.with(app).load().useInner().path("obj", "news").limit(60_000);
        assertTrue(limited.writeString("today"));
        assertEquals("today", limited.readString());
        assertTrue(limited.cacheFile().setLastModified(System.currentTimeMillis() - 120_000));
        assertNull(limited.readString());
    }

    @Test
    public void asyncWriterAndReaderReportOnPoolThreads() throws Exception {
        CacheHandler handler = Cache.with(app).load().useInner().path("async", "note");
        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        handler.asyncWriter().writeString("hello", (AsyncWriter.Callback) results::add);
        assertEquals(true, results.poll(5, TimeUnit.SECONDS));
        handler.asyncReader().readString((AsyncReader.Callback<String>) results::add);
        assertEquals("hello", results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void missingFilesReadAsNothing() throws Exception {
        CacheHandler handler = Cache.with(app).load(CacheHandler.Format.OBJ_STREAM).useInner().path("none", "x");
        assertNull(handler.readString());
        assertNull(handler.readBytes());
        assertNull(handler.readObject(String.class));
        assertNull(handler.openInputStream());
        assertFalse(handler.delete());

        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        handler.asyncReader().readBytes(data -> results.add(data == null ? "null" : data));
        assertEquals("null", results.poll(5, TimeUnit.SECONDS));
    }
}
