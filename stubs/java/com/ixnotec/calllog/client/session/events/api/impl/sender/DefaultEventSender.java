package com.ixnotec.calllog.client.session.events.api.impl.sender;

import com.ixnotec.calllog.client.session.events.api.model.Event;
import com.ixnotec.calllog.client.session.events.api.model.EventSender;
import com.ixnotec.calllog.client.session.events.data.EventData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the vendor call log client (not served), plain: "sending" a container packs its
 * events as JSON ({"container", "events": [{"id", "name", "fields", "refs"}]}) and answers with those
 * bytes; there is no call log server here. A container id that is empty fails (code 1).
 */
public class DefaultEventSender implements EventSender {
    private final Listener listener;
    private final Vector<EventData> events;

    public DefaultEventSender(Listener listener, Vector<EventData> events) {
        this.listener = listener;
        this.events = events;
    }

    @Override
    public void send(byte[] eventContainerId) {
        Charset utf8 = Charset.forName("UTF-8");
        if (eventContainerId == null || eventContainerId.length == 0) {
            this.listener.onFailure((short) 1, "no container".getBytes(utf8));
            return;
        }
        try {
            JSONArray packed = new JSONArray();
            for (EventData data : this.events) {
                Event event = data.getEvent();
                JSONObject fields = new JSONObject();
                for (Map.Entry<String, Object> field : event.getFields().entrySet()) {
                    fields.put(field.getKey(), String.valueOf(field.getValue()));
                }
                packed.put(new JSONObject().put("id", event.getId()).put("name", event.getName()).put("fields", fields)
                        .put("refs", new JSONObject(event.getRefIds())));
            }
            JSONObject container = new JSONObject().put("container", new String(eventContainerId, utf8))
                    .put("events", packed);
            this.listener.onSuccess(container.toString().getBytes(utf8));
        } catch (Exception e) {
            this.listener.onFailure((short) 2, String.valueOf(e).getBytes(utf8));
        }
    }
}
