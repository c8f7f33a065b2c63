package com.nortetia.roav.avs.data;

/**
 * Kind of alert.
 */
public enum AlertType {

    TIMER,// 计时器
    ALARM,// 闹钟
    REMINDER;// 提醒
}
