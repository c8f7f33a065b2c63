package com.nortetia.roav.avs.data;

/**
 * How new audio is placed relative to the play queue.
 */
public enum PlayBehaviour {
    REPLACE_ALL,// 替换所有
    ENQUEUE,// 进入队列
    REPLACE_ENQUEUED;// 替换队列
}
