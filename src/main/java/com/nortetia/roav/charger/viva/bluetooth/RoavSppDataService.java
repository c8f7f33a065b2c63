package com.nortetia.roav.charger.viva.bluetooth;

import android.app.Notification;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.nortetia.roav.bluetooth.SPPClientService;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.audio.AdpcmDecoder;
import com.nortetia.roav.charger.viva.bluetooth.audio.IAudioDecoder;
import com.nortetia.roav.charger.viva.bluetooth.audio.OpusDecoder;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.interaction.event.ResetDecoderEvent;
import com.nortetia.roav.charger.viva.interaction.notification.NotificationAssembler;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.buffer.Buffer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Decodes compressed audio from the SPP channel to PCM and copies it into one buffer for each
 * registered caller.
 */
public class RoavSppDataService extends SPPClientService {

    private static final String TAG = "RoavSppDataService: ";
    private static final int STATE_DATA_CAPTURE_NOT_READY = 0;
    private static final int STATE_DATA_CAPTURE_READY = 1;
    private int reconnectCount = 0;
    private static final int MAX_RECONNECT_COUNT = 2;

    private Map<String, Buffer> mBuffers;
    private int mDataCaptureState;
    private int mCompressLength;
    private int mDataLength;
    private byte[] mPCMBuffer;
    private int mStartOperationCount;
    private IAudioDecoder mDecoder1, mDecoder2, mUsedDecoder;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mBuffers = new ConcurrentHashMap<>();
        mDecoder1 = new AdpcmDecoder();
        mDecoder1.init();
        mDecoder2 = new OpusDecoder();
        mDecoder2.init();
        mUsedDecoder = mDecoder1;
        // Every decode output must fit in these 10 KB.
        mPCMBuffer = new byte[10 * 1024];
        mDataCaptureState = STATE_DATA_CAPTURE_NOT_READY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification = new NotificationAssembler().build(this);
            // On Android O and later, a started service must enter the foreground or the system
            // stops it.
            startForeground(201, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected String getUUIDString() {
        return "8c850801-0101-10de-8a39-0880200c9a66";
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        mDecoder1.destroy();
        mDecoder2.destroy();
        reconnectCount = 0;
        BTLog.e(TAG + "onDestroy");
        CollectionUtils.forEach(mBuffers.values(), buffer -> {
            buffer.clear();
            buffer.close();
        });
    }

    @Override
    protected void onConnected(BluetoothDevice device) {
        BTLog.i(TAG + "onConnected");
        BTMemoryCache cache = BTMemoryCache.INSTANCE;
        cache.setSPPDataConnectionState(true);
        cache.setDataSPPConnectedDeviceInfo(device);
        super.onConnected(device);
        reconnectCount = 0;
    }

    @Override
    protected void onDisconnected(BluetoothDevice device) {
        super.onDisconnected(device);
        BTLog.i(TAG + "onDisconnected");
        BTMemoryCache cache = BTMemoryCache.INSTANCE;
        cache.setSPPDataConnectionState(false);
        cache.setDataSPPConnectedDeviceInfo(null);
        // At most three reconnects in a row (counts 0, 1 and 2); onConnected sets the count back
        // to zero.
        if (mBTManager.isBTEnable() && cache.isDataSPPAutoConnect() && reconnectCount <= MAX_RECONNECT_COUNT) {
            BTLog.i(TAG + "reconnect:" + reconnectCount);
            reconnectCount++;
            reconnect();
        } else {
            BTLog.i(TAG + "not need reconnect");
            // Holding the count above the limit keeps later disconnects from reconnecting until a
            // connection succeeds.
            reconnectCount = MAX_RECONNECT_COUNT + 1;
            EventBus.getDefault().post(new RealDisconnectedEvent());
        }
    }

    @Override
    protected void onDataReceive(byte[] bytes, int length) {
        if (length == -1) {
            return;
        }
        if (mDataCaptureState != STATE_DATA_CAPTURE_READY) {
            return;
        }
        if (!AppConfig.isPR()) {
            BTLog.i("audio read from bluetooth: " + length);
        }
        synchronized (this) {
            // The compressed total counts even packets that decode to nothing, which lets stop()
            // report a decoder that gives no output.
            mCompressLength += length;
            final int decodeLength = mUsedDecoder.decode(bytes, length, mPCMBuffer);
            // Nothing is written for an empty or failed decode; returning inside the synchronized
            // block releases the lock.
            if (decodeLength <= 0) {
                return;
            }
            // Each registered buffer gets its own copy of the PCM, so readers drain on their own.
            CollectionUtils.forEach(mBuffers.values(), buffer -> buffer.write(mPCMBuffer, 0, decodeLength));
            mDataLength += decodeLength;
        }
    }

    public synchronized void addBuffer(String caller) {
        // Re-registering a caller drops any unread data in its old buffer.
        removeBuffer(caller);
        mBuffers.put(caller, new Buffer());
    }

    public synchronized void removeBuffer(String caller) {
        Buffer buffer = mBuffers.remove(caller);
        if (buffer != null) {
            buffer.clear();
            buffer.close();
        }
    }

    public void start() {
        if (mStartOperationCount != 0) {
            return;
        }
        mStartOperationCount++;
        // Capture here does not depend on the connection state, unlike the log service.
        mDataCaptureState = STATE_DATA_CAPTURE_READY;
        // The decoder is chosen before reset() so that the decoder in use is the one reset.
        updateDecoder();
        reset();
        startTime = System.currentTimeMillis();
    }

    private long startTime;

    public void stop() {
        // capture keeps running while any reader still has a buffer registered
        if (!mBuffers.isEmpty()) {
            return;
        }

        final long cost = System.currentTimeMillis() - startTime;
        // Bytes per millisecond equals KB per second, which matches the "k/s" label.
        final float rate = cost == 0 ? 0 : mDataLength * 1.0f / cost;
        final float compress = mCompressLength == 0 ? 0 : mDataLength * 1.0f / mCompressLength;
        BTLog.i("data: " + mCompressLength + "/" + mDataLength + ", compress: " + compress + ", cost: " + cost + "ms, rate: " + rate + "k/s");

        // Error events are sent only for sessions longer than 5 seconds.
        if (cost > 5000) {
            // Compressed input with no PCM output means the decoder failed, so it is reported and
            // a decoder reset is requested.
            if (mCompressLength != 0 && mDataLength == 0) {
                final Bundle bundle = new Bundle();
                bundle.putString("Cost", String.valueOf(cost));
                bundle.putString("Data", String.valueOf(mCompressLength));
                bundle.putString("Decoder", mUsedDecoder.name());
                Tracker.sendEvent("Audio_Decoder_Error", bundle);
                EventBus.getDefault().post(new ResetDecoderEvent());
            }

            if (mCompressLength == 0) {
                final Bundle bundle = new Bundle();
                bundle.putString("Cost", String.valueOf(cost));
                Tracker.sendEvent("Audio_Transmit_Error", bundle);
            }

            if (mCompressLength != 0 && mDataLength != 0 && rate < 30) {
                final Bundle bundle = new Bundle();
                bundle.putString("Rate", String.valueOf((int) rate));
                Tracker.sendEvent("Audio_Transmit_Low_Rate", bundle);
            }
        }

        mStartOperationCount = 0;
        mDataCaptureState = STATE_DATA_CAPTURE_NOT_READY;
        reset();
    }

    public synchronized void release() {
        mDataCaptureState = STATE_DATA_CAPTURE_NOT_READY;
        CollectionUtils.forEach(mBuffers.values(), buffer -> {
            buffer.clear();
            buffer.close();
        });
        stopSelf();
    }

    private void updateDecoder() {
        final DeviceProfile active = DeviceProfileManager.get().getActive();
        // Opus is used only when the active profile says it supports Opus; ADPCM is used when
        // there is no active profile.
        mUsedDecoder = active == null || !active.isSupportOpusAudioDecoder() ? mDecoder1 : mDecoder2;
        BTLog.i("Use decoder: " + mUsedDecoder.name());
    }

    /**
     * Returns -1 when disconnected or when the caller has no registered buffer.
     */
    public int read(byte[] bytes, int offset, int length, String caller) {
        final boolean isConnected = isConnected();
        if (isConnected) {
            synchronized (this) {
                final Buffer buffer = mBuffers.get(caller);
                if (buffer != null) {
                    return buffer.read(bytes, offset, length);
                }
            }
        }
        return -1;
    }

    private void reset() {
        synchronized (this) {
            mDataLength = 0;
            mCompressLength = 0;
            mUsedDecoder.reset();
        }
    }
}
