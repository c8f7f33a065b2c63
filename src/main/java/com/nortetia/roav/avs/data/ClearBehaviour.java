package com.nortetia.roav.avs.data;

/**
 * How much of the play queue to clear.
 */
public enum ClearBehaviour {

    CLEAR_ALL, // 清除所有
    CLEAR_ENQUEUED;// 清除队列
}
