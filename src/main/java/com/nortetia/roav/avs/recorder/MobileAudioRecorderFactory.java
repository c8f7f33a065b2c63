package com.nortetia.roav.avs.recorder;

import com.nortetia.roav.recorder.IAudioRecorder;
import com.nortetia.roav.recorder.MobileAudioRecorder;

/**
 * 构造默认音频录制服务工厂。
 */
public class MobileAudioRecorderFactory implements AbstractAudioRecorderFactory {

    private static final int DEFAULT_RECORD_SAMPLE_RATE = 16000;

    /**
     * Recording limit in milliseconds: 10 seconds.
     */
    private static final int DEFAULT_RECORD_LIMIT_TIME = 10 * 1000;

    private static final int DEFAULT_SAMPLE_INTERVAL = 25;

    @Override
    public IAudioRecorder create() {
        // The sample rate must stay 16000 to match the WAV header written by
        // AVSDebugRecorderService.
        return new MobileAudioRecorder(DEFAULT_RECORD_SAMPLE_RATE,
                DEFAULT_SAMPLE_INTERVAL,
                DEFAULT_RECORD_LIMIT_TIME);
    }

}
