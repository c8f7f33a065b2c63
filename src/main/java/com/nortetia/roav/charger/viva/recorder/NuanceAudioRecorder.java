package com.nortetia.roav.charger.viva.recorder;

import android.content.Context;

import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.roav.charger.viva.bluetooth.RoavSppDataService;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.utils.buffer.Buffer;

/**
 * Skips the audio that arrives after a wakeup before it passes any data on.
 */
public class NuanceAudioRecorder extends SPPAudioRecorder {
    private int mWakeupBufferLength;
    private Buffer mBuffer;
    private byte[] tempBuffer = new byte[getBufferSize()];

    /**
     * This many bytes of the wakeup length are not discarded.
     */
    private static final int REMOVE_SIZE = 5*1024;

    public NuanceAudioRecorder(Context context, String tag, int sampleRate, int recordLimitTime ) {
        super(context, tag, sampleRate, recordLimitTime);
    }

    public void setWakeupBufferLength(int wakeupBufferLength) {
        this.mWakeupBufferLength = wakeupBufferLength;
        // Lengths at or below REMOVE_SIZE are kept whole; 8192 becomes 3072.
        if (this.mWakeupBufferLength > REMOVE_SIZE) {
            this.mWakeupBufferLength =
                    this.mWakeupBufferLength - REMOVE_SIZE;
        }
        NuanceLog.i( "REMOVE_SIZE = " + REMOVE_SIZE);
        NuanceLog.i( "mWakeupBufferLength = " + this.mWakeupBufferLength);
    }

    @Override
    protected int read(byte[] buffer, int offset, int requireSize) {
        if (mSPPService == null) {
            return -1;
        }
        //check wakeup buffer
        if (mWakeupBufferLength == 0) {
            // Always fills from index 0, so the offset argument is ignored.
            return mSPPService.read(buffer, 0, requireSize, mTag);
        } else {
            // discard the remaining wakeup audio into the temp buffer
            requireSize = Math.min(requireSize, mWakeupBufferLength);
            int readSize = mSPPService.read(tempBuffer, 0, requireSize, mTag);
            if (readSize != -1) {
                mWakeupBufferLength = mWakeupBufferLength - readSize;
                AppLog.d(  "wakeupbuffer remainder: " + mWakeupBufferLength);
            }
            // Reports no data while discarding, even when bytes were read.
            return -1;
        }
    }
}
