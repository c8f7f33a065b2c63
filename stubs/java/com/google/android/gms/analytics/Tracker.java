// Stand-in for Google Analytics (com.google.android.gms.analytics), a plain one that keeps the hits: only what
// Statistics uses.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends hits for one property id: each hit gets the tracker's id, client id and screen name and is kept by its
 * GoogleAnalytics until dispatched.
 */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        params.put("tid", trackingId);
    }

    public void setClientId(String clientId) {
        params.put("cid", clientId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        params.put("aip", enabled ? "0" : "1");
    }

    public void setScreenName(String screenName) {
        params.put("cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        analytics.keep(all);
    }
}
