package com.nortetia.roav.charger.viva.recorder;

import android.content.Context;

import com.nortetia.roav.avs.recorder.AbstractAudioRecorderFactory;
import com.nortetia.roav.recorder.IAudioRecorder;

/**
 * Builds wakeup-aware recorders at 16 kHz, each limited to 12 seconds.
 */
public class NuanceRecorderServiceFactory implements AbstractAudioRecorderFactory {
    private static final int RECORD_SAMPLE_RATE = 16000;
    /**
     * 12 000 ms.
     */
    private static final int RECORD_LIMIT_TIME = 12 * 1000;
    private Context mContext;
    private String mTag;

    public NuanceRecorderServiceFactory(Context context, String tag) {
        mContext = context;
        mTag = tag;
    }

    @Override
    public IAudioRecorder create() {
            return new NuanceAudioRecorder(
                mContext,
                mTag,
                RECORD_SAMPLE_RATE,
                RECORD_LIMIT_TIME);
    }
}
