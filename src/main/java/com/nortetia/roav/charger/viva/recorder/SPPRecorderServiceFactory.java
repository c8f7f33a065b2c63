package com.nortetia.roav.charger.viva.recorder;

import android.content.Context;

import com.nortetia.roav.avs.recorder.AbstractAudioRecorderFactory;
import com.nortetia.roav.recorder.IAudioRecorder;

/**
 * Builds plain SPP recorders at 16 kHz, each limited to 45 seconds.
 */
public class SPPRecorderServiceFactory implements AbstractAudioRecorderFactory {
    private static final int RECORD_SAMPLE_RATE = 16000;
    /**
     * 45 000 ms.
     */
    private static final int RECORD_LIMIT_TIME = 45 * 1000;
    private Context mContext;
    private String mTag;

    public SPPRecorderServiceFactory(Context context, String tag) {
        mContext = context;
        mTag = tag;
    }

    @Override
    public IAudioRecorder create() {
            return new SPPAudioRecorder(
                mContext,
                mTag,
                RECORD_SAMPLE_RATE,
                RECORD_LIMIT_TIME);
    }
}
