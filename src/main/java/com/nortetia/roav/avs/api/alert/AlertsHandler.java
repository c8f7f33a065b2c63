package com.nortetia.roav.avs.api.alert;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nortetia.roav.avs.api.DirectiveHandler;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;
import com.nortetia.roav.avs.data.AlertAssetData;
import com.nortetia.roav.avs.data.AlertData;
import com.nortetia.roav.avs.util.GsonFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handler for directives come from "Alerts" channel.
 */
public class AlertsHandler implements DirectiveHandler {

    private final static String DIRECTIVE_SET_ALERT = "SetAlert";
    private final static String DIRECTIVE_DELETE_ALERT = "DeleteAlert";
    private final static String DIRECTIVE_SET_VOLUME = "SetVolume";
    private final static String DIRECTIVE_ADJUST_VOLUME = "AdjustVolume";

    private Gson mGson = GsonFactory.getGson();

    @Override
    public void handle(String name, Map<String, Object> payload) {
        if (DIRECTIVE_SET_ALERT.equals(name)) {
            if (payload != null) {
                String json = mGson.toJson(payload);
                // Payload is round-tripped through JSON to map it onto the typed alert class.
                AlertData alertData = mGson.fromJson(json, AlertAssetData.class);
                // An alert lacking type, scheduled time or token falls through and is reported as
                // an exception.
                if (alertData.type != null &&
                        !TextUtils.isEmpty(alertData.scheduledTime) &&
                        !TextUtils.isEmpty(alertData.token)) {
                    EventBus.getDefault().post(new SetAlertDirective(alertData));
                    return;
                }
            }
        } else if (DIRECTIVE_DELETE_ALERT.equals(name)) {
            if (payload != null) {
                String token = (String) payload.get("token");
                if (!TextUtils.isEmpty(token)) {
                    EventBus.getDefault().post(new DeleteAlertDirective(token));
                    return;
                }
            }
        } else if (DIRECTIVE_SET_VOLUME.equals(name)) {
            if (payload != null) {
                // Gson parses JSON numbers as Double, so the cast holds; a fraction is truncated,
                // 42.9 becomes 42. A missing volume throws on unboxing.
                long volume = ((Double) payload.get("volume")).longValue();
                EventBus.getDefault().post(new SetVolumeDirective(volume));
                return;
            }
        } else if (DIRECTIVE_ADJUST_VOLUME.equals(name)) {
            if (payload != null) {
                // Same Double conversion as SetVolume; the value is a signed change.
                long volume = ((Double) payload.get("volume")).longValue();
                EventBus.getDefault().post(new AdjustVolumeDirective(volume));
                return;
            }
        }
        // Reached for unknown names, null payloads and failed validation alike.
        EventBus.getDefault().post(ExceptionEncounteredEvent.create(name));
    }
}
