package com.nortetia.roav.avs.data;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-channel audio activity. Any channel may be null, and a null channel is left out of context.
 */
public final class AudioActivityState {



    public final AudioActivity dialog;

    public final AudioActivity alert;

    public final AudioActivity content;

    public final AudioActivity communications;

    public AudioActivityState(AudioActivity dialog, AudioActivity alert, AudioActivity content, AudioActivity communications) {
        this.dialog = dialog;
        this.alert = alert;
        this.content = content;
        this.communications = communications;
    }

    public static class AudioActivity {

        private final String name;

        private final long lastActiveTime;

        public AudioActivity(String name, long lastActiveTime) {
            this.name = name;
            this.lastActiveTime = lastActiveTime;
        }

        /**
         * Idle time is elapsedRealtime minus lastActiveTime, floored at 0. For example, now 10000
         * and last 7000 gives 3000. The time must therefore come from
         * SystemClock.elapsedRealtime().
         */
        Map<String, Object> toMap() {
            long relativeTime = SystemClock.elapsedRealtime();
            long timeInterval = relativeTime > lastActiveTime ? relativeTime - lastActiveTime : 0;
            Map<String, Object> map = new HashMap<>(2);
            map.put("interface", name);
            map.put("idleTimeInMilliseconds", timeInterval);
            return map;
        }

    }
}
