package com.nortetia.roav.avs.api.settings;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Entry;
import com.nortetia.roav.avs.data.Payload;
import com.nortetia.roav.avs.data.UserLocale;

import java.util.ArrayList;
import java.util.List;

public class SettingsUpdatedEvent extends RequestEvent {

    private String key;
    private String value;

    public SettingsUpdatedEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Sent under the key "locale" with the locale's string value; a null locale throws here.
     */
    public SettingsUpdatedEvent(UserLocale locale) {
        this("locale", locale.getValue());
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Always a single-entry list, so one event reports one setting.
        List<Entry> settings = new ArrayList<>(1);
        settings.add(new Entry(key, value));
        return AVSRequestFactory.buildRequest(
                "Settings",
                "SettingsUpdated",
                new Payload.Builder()
                        .put("settings", settings)
                        .build()
        );
    }
}
