package com.nortetia.roav.keepalive;

import android.content.Context;

import com.nortetia.roav.utils.storage.SPHelper;

public class KeepAliveUtils {
    /**
     * Every write goes to the same multi-process file, so KeepAliveManager in other processes can
     * read it. apply() writes asynchronously.
     */
    static void saveJobScheduleTime(Context context) {
        SPHelper sp = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        sp.putLong(KeepAliveConstant.SCHEDULE_START_TIME, System
                .currentTimeMillis()).apply();
    }

    /**
     * 0 means no schedule is pending, which KeepAliveManager treats as nothing to report.
     */
    static void deleteJobScheduleTime(Context context) {
        SPHelper sp = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        sp.putLong(KeepAliveConstant.SCHEDULE_START_TIME, 0L).apply();
    }

    static void saveMainApplicationStartTime(Context context) {
        SPHelper sp = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        sp.putLong(KeepAliveConstant.APPLICATION_START_TIME, System
                .currentTimeMillis()).apply();
    }

    static void saveFirstActivityCreateTime(Context context) {
        SPHelper sp = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        sp.putLong(KeepAliveConstant.FIRST_ACTIVITY_START_TIME, System
                .currentTimeMillis()).apply();
    }

    /**
     * Returns 0 when no activity has been created yet.
     */
    static long getFirstActivityCreateTime(Context context) {
        SPHelper sp = SPHelper.get(context, KeepAliveConstant.SP_FILE_MULTI, Context
                .MODE_MULTI_PROCESS);
        return sp.getLong(KeepAliveConstant.FIRST_ACTIVITY_START_TIME, 0L);
    }
}
