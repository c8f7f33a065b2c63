package com.nortetia.roav.charger.viva.tracker;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.flurry.android.FlurryAgent;
import com.nortetia.roav.charger.viva.config.AppLog;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {

    private static final int MAX_EVENT_PARAMETER_COUNT = 10;

    public static void init(@NonNull Context context) {
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(context, "YOUR_FLURRY_API_KEY");
    }

    public static void sendEvent(@NonNull String eventName) {
        sendEvent(eventName, true);
    }

    public static void sendEvent(@NonNull String eventName, boolean withDefaultBundle) {
        sendEvent(eventName, new Bundle(), withDefaultBundle);
    }

    public static void sendEvent(@NonNull String eventName, Bundle bundle) {
        sendEvent(eventName, bundle, true);
    }

    public static void sendEvent(@NonNull String eventName, Bundle bundle, boolean withDefaultBundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The Bundle is wrapped, not copied, so default fields are also added to the caller's
        // Bundle.
        final TrackBundle trackBundle = new TrackBundle.Builder(bundle).build();
        sendEvent(eventName, trackBundle, withDefaultBundle);
    }

    public static void sendEvent(@NonNull String eventName, TrackBundle bundle) {
        sendEvent(eventName, bundle, true);
    }

    public static void sendEvent(@NonNull String eventName, TrackBundle bundle, boolean withDefaultBundle) {
        if (bundle == null) {
            bundle = new TrackBundle.Builder().build();
        }
        // Default fields add up to six keys, leaving room for at most four caller keys under the
        // limit of 10.
        if (withDefaultBundle) {
            bundle = new TrackBundle.Builder(bundle)
                    .addMobile()
                    .addNetworkType()
                    .addFirmwareVersion()
                    .addDeviceType()
                    .addDeviceSN()
                    .addCurrentTime()
                    .build();
        }
        final Bundle eventParams = bundle.get();
        // Too many parameters only logs a warning; the event is still sent with all of them.
        if (eventParams.size() > MAX_EVENT_PARAMETER_COUNT) {
            AppLog.w(eventName + " parameters count is illegal " + eventParams.size() + "/" + MAX_EVENT_PARAMETER_COUNT);
        } else {
            AppLog.d("Tracker : " + eventName + ", " + eventParams.toString());
        }
        final Map<String, String> params = new HashMap<>();
        for (String key : eventParams.keySet()) {
            Object object = eventParams.get(key);
            // Flurry takes a String map, so each value is converted and null becomes "".
            params.put(key, object == null ? "" : object.toString());
        }
        FlurryAgent.logEvent(eventName, params);
    }

    public static void sendHttpEvent(String model, String desc, int responseCode, String responseDesc, long cost) {
        final TrackBundle bundle = new TrackBundle.Builder()
                .add("HttpCode", responseCode)
                .add("HttpMessage", responseDesc)
                .add("HttpCost", cost + "ms")
                .addScreenState()
                .build();
        // Event name is built from its parts, e.g. model "user" and desc "login" give
        // "Http_user_login"; defaults are added, so the total is five keys here plus six.
        sendEvent("Http_" + model + "_" + desc, bundle);
    }

}
