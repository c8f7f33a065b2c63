package com.nortetia.roav.avs.recorder;

import com.nortetia.roav.recorder.IAudioRecorder;

/**
 * 构造抽象音频录制服务工厂接口。
 */
public interface AbstractAudioRecorderFactory {

    /**
     * Each call is expected to return a new recorder.
     */
    IAudioRecorder create();
}
