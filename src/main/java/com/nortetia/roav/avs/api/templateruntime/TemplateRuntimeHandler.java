package com.nortetia.roav.avs.api.templateruntime;

import com.google.gson.Gson;
import com.nortetia.roav.avs.api.DirectiveHandler;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;
import com.nortetia.roav.avs.data.BodyTemplate1;
import com.nortetia.roav.avs.data.BodyTemplate2;
import com.nortetia.roav.avs.data.ListTemplate1;
import com.nortetia.roav.avs.data.RenderPlayerInfo;
import com.nortetia.roav.avs.data.RenderTemplate;
import com.nortetia.roav.avs.data.RenderTemplateDirective;
import com.nortetia.roav.avs.data.WeatherTemplate;
import com.nortetia.roav.avs.util.GsonFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns template runtime directives into typed objects and posts them on the default EventBus.
 * Anything it cannot parse is reported as an ExceptionEncounteredEvent instead.
 */
public class TemplateRuntimeHandler implements DirectiveHandler {
    private static final String DIRECTIVE_RENDER_PLAYER_INFO = "RenderPlayerInfo";
    private static final String DIRECTIVE_RENDER_TEMPLATE = "RenderTemplate";
    private static final String TYPE_WEATHER_TEMPLATE2 = "WeatherTemplate";
    private static final String TYPE_BODY_TEMPLATE1 = "BodyTemplate1";
    private static final String TYPE_BODY_TEMPLATE2 = "BodyTemplate2";
    private static final String TYPE_LIST_TEMPLATE1 = "ListTemplate1";
    private Gson mGson = GsonFactory.getGson();

    @Override
    public void handle(String type, Map<String, Object> payload) {
        if (DIRECTIVE_RENDER_PLAYER_INFO.equals(type)) {
            // The payload map is serialized back to JSON and parsed again so Gson can bind it to
            // the typed class.
            RenderPlayerInfo template = mGson.fromJson(mGson.toJson(payload), RenderPlayerInfo.class);
            if (template != null) {
                EventBus.getDefault().post(new RenderPlayerInfoDirective(template));
                return;
            }
        } else if (DIRECTIVE_RENDER_TEMPLATE.endsWith(type)) {
            RenderTemplate t = parseTemplate(payload);
            if (t != null) {
                EventBus.getDefault().post(new RenderTemplateDirective(t));
                return;
            }
        }

        // Reached for an unknown directive type and also when parsing gives null, so each handled
        // directive posts exactly one event.
        EventBus.getDefault().post(ExceptionEncounteredEvent.create(type));
    }

    /**
     * Picks the concrete template class from the payload's "type" field. It returns null for a
     * missing or unrecognised type, and the caller treats that as an error.
     */
    private RenderTemplate parseTemplate(Map<String, Object> payload) {
        // A non-String "type" value throws ClassCastException here rather than returning null.
        String type = (String)payload.get("type");
        if (type == null) {
            return null;
        }

        switch (type) {
            case TYPE_WEATHER_TEMPLATE2:
                return mGson.fromJson(mGson.toJson(payload), WeatherTemplate.class);
            case TYPE_BODY_TEMPLATE1:
                return mGson.fromJson(mGson.toJson(payload), BodyTemplate1.class);
            case TYPE_BODY_TEMPLATE2:
                return mGson.fromJson(mGson.toJson(payload), BodyTemplate2.class);
            case TYPE_LIST_TEMPLATE1:
                return mGson.fromJson(mGson.toJson(payload), ListTemplate1.class);
        }

        return null;
    }
}
