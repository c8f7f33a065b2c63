package com.nortetia.roav.charger.viva.interaction.rm;

/**
 * 唤醒词
 */
public class WakeWord {

    // 唤醒词起始索引 Bytes
    public long startInByte;

    // 唤醒词结束索引 Bytes
    public long endInByte;

    /**
     * Both offsets are byte positions into the audio stream; the constructor stores them without
     * checking their order.
     */
    public WakeWord(long startInByte, long endInByte) {
        this.startInByte = startInByte;
        this.endInByte = endInByte;
    }

}
