package com.dortevex.hsv.speech.user;

import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.roav.recorder.AbstractAudioRecorder;
import com.nortetia.roav.recorder.IAudioRecorder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Recorder that pulls wakeup audio from a supplied InputStream at 24000 Hz, with a 30 s limit,
 * instead of from hardware.
 */
public class NuanceWakeupRecorder extends AbstractAudioRecorder {

    public static final String TAG = "NuanceWakeupRecorder:";

    private static final int REMOVE_SIZE = 1024 *5;
    private InputStream mInputStream;

    private byte[] tempBuffer;
    private int mWakeupBufferLength;
    private File mFile;
    private int mLength;
    private static final int RECORD_LIMIT_TIME = 1000 * 30;
    private static final int RECORD_SAMPLE_RATE = 24000;
    private static final int DEFAULT_SAMPLE_INTERVAL = 5;

    public NuanceWakeupRecorder() {
        super(RECORD_SAMPLE_RATE, DEFAULT_SAMPLE_INTERVAL, RECORD_LIMIT_TIME);
    }

    public void setInputStream(InputStream inputStream) {
        this.mInputStream = inputStream;
    }

    @Override
    protected int getBufferSize() {
        return 20480;
    }

    @Override
    protected int read(byte[] buffer, int offset, int length) {
        if (mInputStream == null) {
            return -1;
        }
        int readLength = 0;

        try {
            // Always writes from index 0 and ignores offset. An IOException leaves readLength at
            // 0, which stops the recorder.
            readLength = mInputStream.read(buffer, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // End of stream or an empty read stops recording. Only positive reads add to the running
        // total mLength.
        if(readLength==-1||readLength==0){
            stop();
        }else {
            mLength += readLength;
        }
        NuanceLog.d("length = " + readLength);
        NuanceLog.d("mLength = " + mLength);

        return readLength;
    }

    @Override
    public synchronized void start() {
        NuanceLog.e(TAG+"start");
        NuanceLog.d("getState() != State.NOT_READY ? " + (getState() != IAudioRecorder.State.NOT_READY));
        NuanceLog.d("getState() != State.RECORDING ? " + (getState() != IAudioRecorder.State.RECORDING));
        if (getState() != IAudioRecorder.State.RECORDING) {
            super.start();
            setState(IAudioRecorder.State.RECORDING);
            notifyStart();
            startRecordLoop();

            // Reset after startRecordLoop, so bytes read before this line are dropped from the
            // count.
            mLength = 0;
        }
    }



    @Override
    public synchronized void stop() {
        NuanceLog.e(TAG+"stop");
        if (getState() == IAudioRecorder.State.RECORDING) {
            super.stop();
            setState(IAudioRecorder.State.STOPPED);
            notifyStop();
        }
    }


}
