package com.nortetia.roav.charger.viva.recorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.bluetooth.SPPClientService;
import com.nortetia.roav.charger.viva.bluetooth.RoavSppDataService;
import com.nortetia.roav.recorder.AbstractAudioRecorder;
import com.nortetia.roav.recorder.IAudioRecorder;

/**
 * Recorder that pulls audio from the SPP data service under its tag, binding the service and
 * rebinding it while not released.
 */
public class SPPAudioRecorder extends AbstractAudioRecorder {
    protected RoavSppDataService mSPPService;
    protected Context mContext;
    protected String mTag;
    private boolean isReleased;
    private static final int DEFAULT_SAMPLE_INTERVAL = 5;
    private ServiceConnection mSPPServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SPPClientService.LocalBinder binder = (SPPClientService.LocalBinder) service;
            mSPPService = (RoavSppDataService) binder.getService();
            // The recorder is NOT_READY until the service binds, and start is ignored until then.
            setState(IAudioRecorder.State.STOPPED);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AVSLog.i("SPP service is fall down!");
            // Stops recording before dropping the service reference, because stop needs the
            // service.
            stop();
            mSPPService = null;
            // Rebinds automatically unless release has been called.
            if(!isReleased){
                AVSLog.i("try init spp recorder again!");
                connectSPPService();
            }
        }
    };

    public SPPAudioRecorder(Context context, String tag, int sampleRate, int recordLimitTime ) {
        this(context,tag,sampleRate,recordLimitTime,DEFAULT_SAMPLE_INTERVAL);
    }

    public SPPAudioRecorder(Context context, String tag, int sampleRate, int recordLimitTime, int sampleIntervalMs ) {
        super(sampleRate, sampleIntervalMs, recordLimitTime);
        mContext = context;
        mTag = tag;
        isReleased = false;
    }

    protected String getTag() {
        return mTag;
    }

    @Override
    protected int read(byte[] buffer, int offset, int requireSize) {
        if (mSPPService == null) {
            return -1;
        }
        // Data always lands at index 0 of the buffer, whatever offset is passed.
        final int readSize = mSPPService.read(buffer, 0, requireSize, mTag);
        return readSize;
    }

    @Override
    public void init() {
        super.init();
        setState(IAudioRecorder.State.NOT_READY);
        connectSPPService();
    }

    @Override
    public synchronized void start(int delayTime) {
        if (mSPPService == null || getState() == IAudioRecorder.State.NOT_READY) {
            return;
        }

        // Starting while already recording does nothing.
        if (getState() != IAudioRecorder.State.RECORDING) {
            super.start(delayTime);
            // The tagged buffer is registered before the service starts, so no early data is lost.
            mSPPService.addBuffer(mTag);
            mSPPService.start();
            setState(IAudioRecorder.State.RECORDING);
            notifyStart();
            startRecordLoop();
            AVSLog.i("recorder start: " + mTag);
        }
    }

    @Override
    public synchronized void stop() {
        if (mSPPService == null || getState() != IAudioRecorder.State.RECORDING) {
            return;
        }
        super.stop();
        // The tagged buffer is removed before state changes, so no more data is queued for this
        // tag.
        mSPPService.removeBuffer(mTag);
        setState(IAudioRecorder.State.STOPPED);
        mSPPService.stop();
        notifyStop();
        AVSLog.i("recorder stop: " + mTag);
    }

    @Override
    public void release() {
        super.release();
        // Set before unbinding so a disconnect callback does not reconnect.
        isReleased = true;
        if (mSPPService != null) {
            mSPPService.release();
            mContext.unbindService(mSPPServiceConnection);
            mSPPService = null;
        }
    }

    @Override
    public synchronized IAudioRecorder.State getState() {
        return super.getState();
    }

    private void connectSPPService() {
        final Intent intent = new Intent(mContext, RoavSppDataService.class);
        mContext.bindService(intent, mSPPServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected int getBufferSize() {
        // Read size in bytes; NuanceAudioRecorder's temp buffer uses this size too.
        return 2048;
    }
}
