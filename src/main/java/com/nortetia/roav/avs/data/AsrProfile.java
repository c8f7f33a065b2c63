package com.nortetia.roav.avs.data;

/**
 * Microphone distance profile for speech recognition.
 */
public enum AsrProfile {

    CLOSE_TALK, // 近距离交谈
    NEAR_FIELD,// 近场
    FAR_FIELD;// 远场

}
