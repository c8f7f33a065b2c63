package com.nortetia.roav.charger.viva.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;

import com.nortetia.roav.bluetooth.SPPClientService;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.utils.buffer.Buffer;

/**
 * Captures raw log bytes from the SPP channel into one buffer while capture is enabled between
 * start() and stop().
 */
public class LogSppService extends SPPClientService {

    private static final String TAG = "LogsppService: ";
    private static final int STATE_DATA_CAPTURE_NOT_READY = 0;
    private static final int STATE_DATA_CAPTURE_READY = 1;
    private int reconnectCount = 0;
    private static final int MAX_RECONNECT_COUNT = 2;

    private int mDataCaptureState;
    private Buffer mBuffer;

    private int mDataLength;
    private int mStartOperationCount;
    private int mChunkCount;

    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        BTLog.e(TAG + "onCreate");
        mBuffer = new Buffer();
        mDataCaptureState = STATE_DATA_CAPTURE_NOT_READY;
        mHandler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected String getUUIDString() {
        return "8c850801-0101-10de-8a39-0880200c9a88";
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        BTLog.e(TAG + "onDestroy");
        mBuffer.clear();
        mBuffer.close();
    }

    @Override
    protected void onConnected(BluetoothDevice device) {
        BTLog.e(TAG + "onConnected");
        final BTMemoryCache instance = BTMemoryCache.INSTANCE;
        instance.setSPPLogConnectionState(true);
        instance.setLogSPPConnectedDeviceInfo(device);
        super.onConnected(device);
    }

    @Override
    protected void onDisconnected(BluetoothDevice device) {
        super.onDisconnected(device);
        BTLog.e(TAG + "onDisconnected");

        BTMemoryCache instance = BTMemoryCache.INSTANCE;
        instance.setSPPLogConnectionState(false);
        instance.setLogSPPConnectedDeviceInfo(null);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final int connectionState = getConnectionState();
                // 0: still disconnected, so the service shuts itself down
                if (connectionState == 0) {
                    release();
                }
            }
        });
    }

    @Override
    protected void onDataReceive(byte[] bytes, int length) {
        // A length of -1 carries no data, so nothing is written or counted.
        if (length == -1) {
            return;
        }
        // Bytes arriving before start() or after stop() are dropped, not buffered.
        if (mDataCaptureState != STATE_DATA_CAPTURE_READY)
            return;
        final int dataLength;
        // Writing and counting share the lock with read() and reset() so the running total matches
        // what the buffer holds.
        synchronized (this) {
            mBuffer.write(bytes, 0, length);
            mDataLength += length;
            dataLength = mDataLength;
        }
        // The chunk count moves up by at most one per packet once the total reaches count times
        // 10000; for example, at 25000 bytes with a count of 2, it becomes 3.
        if (dataLength >= mChunkCount * 10000) {
            mChunkCount++;
        }
    }

    public void start() {
        // Only the first start() takes effect; later calls do nothing until stop() sets the count
        // back to zero.
        if (mStartOperationCount != 0) {
            return;
        }
        mStartOperationCount++;
        final boolean isConnected = isConnected();
        // Capture is enabled only when connected at this moment; otherwise start() still uses up
        // the single start slot.
        if (isConnected) {
            mDataCaptureState = STATE_DATA_CAPTURE_READY;
            reset();
        }
    }

    public void stop() {
        // mBuffer is null only before onCreate.
        if (mBuffer == null) {
            return;
        }

        BTLog.i(TAG + ":received log length: " + mDataLength);
        mStartOperationCount = 0;
        final boolean isConnected = isConnected();
        if (isConnected) {
            mDataCaptureState = STATE_DATA_CAPTURE_NOT_READY;
            reset();
        }
    }

    public synchronized void release() {
        mDataCaptureState = STATE_DATA_CAPTURE_NOT_READY;
        mBuffer.clear();
        mBuffer.close();
        stopSelf();
    }

    /**
     * Returns -1 when disconnected, so callers cannot drain data left over after the link drops.
     */
    public int read(byte[] bytes, int offset, int length) {
        final boolean isConnected = isConnected();
        if (isConnected) {
            synchronized (this) {
                if (mBuffer != null) {
                    return mBuffer.read(bytes, offset, length);
                }
            }
        }
        return -1;
    }

    private synchronized void reset() {
        mDataLength = 0;
        mChunkCount = 0;
    }

}
