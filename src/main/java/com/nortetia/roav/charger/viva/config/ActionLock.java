package com.nortetia.roav.charger.viva.config;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-module bit flags where a set bit means the action is allowed and a cleared bit means that
 * module has locked it. Modules with no entry count as fully unlocked. Static map with no
 * synchronization.
 */
public final class ActionLock {
    /**
     * 5 is FLAG_RECOGNITION | FLAG_WAKE_UP_TO_FRONT, the same as LEVEL_ALL, meaning nothing is
     * locked.
     */
    private static final int DEFAULT_FLAG = 5;

    public static final int FLAG_RECOGNITION = 0x00000004;
    public static final int FLAG_WAKE_UP_TO_FRONT = 0x00000001;

    public static final int LEVEL_ALL = FLAG_RECOGNITION | FLAG_WAKE_UP_TO_FRONT;

    private static Map<String, Integer> sFlagMap = new HashMap<>();
    static {
        // The "Internal" entry starts fully unlocked yet stays in the map until a lock and unlock
        // pair removes it.
        sFlagMap.put("Internal", DEFAULT_FLAG);
    }

    private ActionLock() {

    }

    /**
     * Clears the level bits for the module, starting from all-unlocked for a new module; for
     * example locking FLAG_RECOGNITION on 5 gives 1.
     */
    public static void lock(@NonNull String module, int level) {
        int flag;
        if (!sFlagMap.containsKey(module)) {
            flag = DEFAULT_FLAG;
        } else {
            flag = sFlagMap.get(module);
        }
        flag = lock(flag, level);
        sFlagMap.put(module, flag);
    }

    public static void unlock(@NonNull String module, int level) {
        if (!sFlagMap.containsKey(module)) return;

        int flag = sFlagMap.get(module);
        flag = unlock(flag, level);

        // Once every bit is set again the entry is dropped, so the map holds only modules that
        // still lock something.
        if (flag == LEVEL_ALL) {
            sFlagMap.remove(module);
        } else {
            sFlagMap.put(module, flag);
        }

    }

    /**
     * Returns the modules that lock at least one bit of level, or null rather than an empty array
     * when there are none.
     */
    public static String[] queryLock(int level) {
        List<String> modules = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : sFlagMap.entrySet()) {
            if ((entry.getValue() & level) != level) {
                modules.add(entry.getKey());
            }
        }
        if (modules.isEmpty()) return null;
        String[] result = new String[modules.size()];
        modules.toArray(result);
        return result;
    }

    private static int lock(int flag, int level) {
        return flag & ~level;
    }
    private static int unlock(int flag, int level) {
        return flag | level;
    }

}
