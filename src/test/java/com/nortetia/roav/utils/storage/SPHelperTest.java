package com.nortetia.roav.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putsChainAndReadBackThroughANewHelper() {
        SPHelper.get(context, "f4-app").putBoolean("b", true).putString("s", "x").putLong("l", 7L)
                .putInt("i", 3).putFloat("f", 107.5f).putSet("set", Collections.singleton("a")).commit();

        SPHelper sp = SPHelper.get(context, "f4-app");
        assertTrue(sp.getBoolean("b"));
        assertEquals("x", sp.getString("s"));
        assertEquals(7L, sp.getLong("l"));
        assertEquals(3, sp.getInt("i", 0));
        assertEquals(107.5f, sp.getFloat("f", 0f), 0f);
        assertEquals(Collections.singleton("a"), sp.getSet("set"));
    }

    @Test
    public void defaultsRemoveClearAndSetCopies() {
        SPHelper sp = SPHelper.get(context, "account", Context.MODE_MULTI_PROCESS);
        assertFalse(sp.getBoolean("missing"));
        assertNull(sp.getString("missing"));
        assertEquals(0L, sp.getLong("missing"));
        assertNull(sp.getSet("missing"));

        sp.putSet("names", new HashSet<>(Collections.singleton("a"))).putString("k", "v").apply();
        Set<String> names = sp.getSet("names");
        names.add("b");
        assertEquals(Collections.singleton("a"), sp.getSet("names"));

        sp.remove("k").commit();
        assertNull(sp.getString("k"));
        sp.clear().commit();
        assertNull(SPHelper.get(context, "account").getSet("names"));
    }
}
