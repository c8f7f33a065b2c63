// Stand-in for Google Analytics (com.google.android.gms.analytics), a plain one that keeps the hits: only what
// Statistics uses.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the hits its trackers send; dispatching logs them and empties the queue (nothing is sent anywhere).
 */
public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private int dispatchPeriod;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : hits) {
            Log.i("GoogleAnalytics", "dispatch " + hit);
        }
        hits.clear();
    }

    synchronized void keep(Map<String, String> hit) {
        hits.add(hit);
    }
}
