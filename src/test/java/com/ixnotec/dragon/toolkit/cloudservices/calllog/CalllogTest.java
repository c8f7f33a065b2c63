package com.ixnotec.dragon.toolkit.cloudservices.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnotec.calllog.client.session.events.api.model.EventBuilder;
import com.ixnotec.calllog.client.session.events.data.EventData;
import com.ixnotec.dragon.toolkit.calllog.CalllogSender;
import com.ixnotec.dragon.toolkit.calllog.SessionEvent;
import com.ixnotec.dragon.toolkit.calllog.SessionEventBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalllogTest {

    @Test
    public void logsAnEventTreeAndSendsIt() throws Exception {
        EventBuilder rootBuilder = new EventBuilder("session", null, null);
        SessionEvent session = new CalllogEvent(rootBuilder.commit());
        SessionEventBuilder recognition = session.createChildEventBuilder("recognition", "recognitions")
                .putString("grammar", "dial").putInteger("score", 70).putBoolean("final", true)
                .createRemoteEvent("NVC_ASR_CMD");
        SessionEvent logged = recognition.commit();
        assertEquals("recognition", logged.getName());
        assertEquals(session.getId(), logged.getRefIds().get("parent"));
        assertNotNull(logged.getRefIds().get("NVC_ASR_CMD"));
        assertEquals(logged.getId(), session.getRefIds().get("recognitions"));
        assertNull(recognition.putString("late", "value"));

        Vector<EventData> events = new Vector<>();
        events.add(new EventData(rootBuilder.commit()));
        List<Object> outcomes = new ArrayList<>();
        CalllogSender.SenderListener listener = new CalllogSender.SenderListener() {
            @Override
            public void succeeded(byte[] result) {
                outcomes.add(new String(result));
            }

            @Override
            public void failed(short code, byte[] details) {
                outcomes.add(code);
            }
        };
        new NetworkCalllogSender(listener, events).send("container-1".getBytes());
        new NetworkCalllogSender(listener, events).send(new byte[0]);
        JSONObject sent = new JSONObject((String) outcomes.get(0));
        assertEquals("session", sent.getJSONArray("events").getJSONObject(0).getString("name"));
        assertTrue(outcomes.get(1) instanceof Short);
    }
}
