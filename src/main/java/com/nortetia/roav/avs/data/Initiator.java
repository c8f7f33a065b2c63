package com.nortetia.roav.avs.data;

/**
 * What started a recognition, with its sample range and payload.
 */
public class Initiator {

    // 开始的样本索引
    public long startIndexInSamples;

    // 结束的样本索引
    public long endIndexInSamples;

    public enum TYPE {
        PRESS_AND_HOLD, // 保持按住状态
        TAP, // 轻触
        WAKEWORD; // 唤醒词
    }

    public TYPE type;

    public Payload payload;
}
