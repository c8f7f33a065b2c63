package com.nortetia.roav.keepalive;

/**
 * Keys of the multi-process preferences file shared by the app and the keep-alive services. All
 * stored times are wall-clock milliseconds.
 */
class KeepAliveConstant {
    //keepAlive基础数据
    static final String SCHEDULE_START_TIME = "keepAliveScheduleStartTime";
    static final String APPLICATION_START_TIME = "keepAliveApplicationStartTime";
    static final String FIRST_ACTIVITY_START_TIME = "keepAliveFirstActivityStartTime";
    static final String IS_KEEP_ALIVE = "isKeepALive";
    static final String SP_FILE_MULTI = "keepAliveSpFileMulti";

    //KeepAliveService
    static final int NOTIFICATION_ID = 101;

}
