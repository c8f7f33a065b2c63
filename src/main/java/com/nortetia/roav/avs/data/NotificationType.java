package com.nortetia.roav.avs.data;

/**
 * How a notification is delivered.
 */
public enum  NotificationType {



     VOICE,// 语音通知
     PERSIST,// 持久视觉通知
     VOICE_WITH_PERSIST;// 语音和持久视觉通知

}
