package com.nortetia.roav.charger.viva.bluetooth;

import android.app.Notification;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.nortetia.roav.bluetooth.SPPClientService;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.config.DirectiveConstants;
import com.nortetia.roav.charger.viva.interaction.notification.NotificationAssembler;
import com.nortetia.roav.utils.LooperExecutor;
import com.nortetia.roav.utils.string.StringUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.ArrayUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * SPP client for the command channel. Outgoing data is wrapped in start and end markers, incoming
 * frames are split on them, and a dropped link is reconnected a bounded number of times.
 */
public class CommandSPPService extends SPPClientService {

    private static final String TAG = "CommandSPPService: ";
    /**
     * Since the check is reconnectCount <= 2, up to three reconnects are tried before giving up.
     */
    private static final int MAX_RECONNECT_COUNT = 2;

    private Set<DataSentInterceptor> mInterceptors = new HashSet<>();
    private LooperExecutor mExecutor;

    /**
     * 这里保存的Receiver只可能是string或byte[]
     */
    private static CopyOnWriteArrayList<CommandReceiver> mReceivers = new CopyOnWriteArrayList<>();
    private int reconnectCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mExecutor = new LooperExecutor();
        mExecutor.requestStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationAssembler().build(this);
            // On O and later a started service must call startForeground with a notification, or
            // the system stops it.
            startForeground(201, notification);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected String getUUIDString() {
        return "8c850801-0101-10de-8a39-0880200c9a77";
    }

    @Override
    protected void onDataReceive(byte[] data, int len) {
        BTLog.i("receive: " + new String(data, 0, len) + " len: " + len);
        byte[] response = new byte[len];
        System.arraycopy(data, 0, response, 0, len);
        // Framing is matched on the hex text of this chunk only, so a frame split across two reads
        // is not put back together.
        StringBuffer buffer = new StringBuffer(StringUtils.bytesToHexString(response));
        int preIndex;
        int sufIndex;
        preIndex = buffer.indexOf(DirectiveConstants.DATA_PRE_HEX);
        sufIndex = buffer.indexOf(DirectiveConstants.DATA_SUF_HEX);
        // Every complete frame in the chunk is dispatched, and the buffer is trimmed past each
        // frame's end marker. Example: the hex of PRE,01,02,SUF,PRE,03,SUF gives [01 02] and then
        // [03].
        while (preIndex >= 0 && sufIndex > preIndex) {
            byte[] bytes = StringUtils.hexStringToByteArray(buffer.substring(
                    preIndex + DirectiveConstants.DATA_PRE_HEX.length(), sufIndex));
            notifyReceivers(bytes);
            buffer.delete(0, sufIndex + DirectiveConstants.DATA_SUF_HEX.length());
            preIndex = buffer.indexOf(DirectiveConstants.DATA_PRE_HEX);
            sufIndex = buffer.indexOf(DirectiveConstants.DATA_SUF_HEX);
        }
    }

    private void notifyReceivers(byte[] bytes) {
        synchronized (CommandSPPService.class) {
            for (CommandReceiver receiver : mReceivers) {
                if (receiver == null) {
                    continue;
                }
                // Receivers that are neither string nor bytes type are skipped silently.
                if (receiver instanceof CommandStringReceiver) {
                    receiver.onReceive(new String(bytes), getBluetoothDevice());
                } else if (receiver instanceof CommandBytesReceiver) {
                    receiver.onReceive(bytes, getBluetoothDevice());
                }
            }
        }
    }

    public void sendString(String str) {
        // Text frames use literal roav tags, but incoming frames are split on DATA_PRE_HEX and
        // DATA_SUF_HEX.
        final String finalStr = "<roav>" + str + "</roav>";
        final byte[] bytes = finalStr.getBytes();
        // Writes run on the service's single looper thread, so sends go out in call order and
        // never block the caller.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    write(bytes);
                    BTLog.i("send: " + finalStr);
                } catch (IOException e) {
                    AppLog.wtf(e);
                    BTLog.e("sendError: " + finalStr);
                }
            }
        });
    }

    public void sendBytes(byte[] bytes) {
        final byte[] finalBytes = ArrayUtils.addAll(DirectiveConstants.DATA_PRE_BYTES, bytes);
        final byte[] sendBytes = ArrayUtils.addAll(finalBytes, DirectiveConstants.DATA_SUF_BYTES);
        final String finalStr = StringUtils.bytesToHexString(sendBytes);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    write(sendBytes);
                    BTLog.i("send: " + finalStr);
                } catch (IOException e) {
                    AppLog.wtf(e);
                    BTLog.e("sendError: " + finalStr);
                }
            }
        });
    }


    public static void receiver(CommandReceiver commandReceiver) {
        // Checking first keeps a receiver from being registered twice and getting each frame
        // twice.
        if (!mReceivers.contains(commandReceiver)) {
            mReceivers.add(commandReceiver);
        }
    }

    public static void unreceive(CommandReceiver commandReceiver) {
        mReceivers.remove(commandReceiver);
    }

    @Override
    protected void onConnected(BluetoothDevice device) {
        BTLog.i("CommandSPPService: onConnected");

        // The manager is pointed at this instance before the connected state is published, so
        // listeners can send right away.
        CommandSppManager.getInstance().setSPPService(this);

        BTMemoryCache.INSTANCE.setCommandSPPConnectionState(true);
        BTMemoryCache.INSTANCE.setCommandSPPConnectedDeviceInfo(device);
        super.onConnected(device);

        // A successful connection restores the full reconnect allowance.
        reconnectCount = 0;
    }

    @Override
    protected void onDisconnected(BluetoothDevice lastConnectedDeivce) {
        super.onDisconnected(lastConnectedDeivce);
        BTLog.i("CommandSPPService: onDisconnected");
        CommandSppManager.getInstance().setSPPService(null);
        BTMemoryCache.INSTANCE.setCommandSPPConnectionState(false);
        BTMemoryCache.INSTANCE.setCommandSPPConnectedDeviceInfo(null);

        boolean isBTEnable = mBTManager.isBTEnable();
        boolean isAutoConn = BTMemoryCache.INSTANCE.isCommandSPPAutoConnect();
        if (isBTEnable && isAutoConn && reconnectCount <= MAX_RECONNECT_COUNT) {
            BTLog.i("CommandSPPService: reconnect:" + reconnectCount);
            reconnectCount++;
            reconnect();
        } else {
            BTLog.i("CommandSPPService: not need reconnect");
            // Marks the retries as used up, so further disconnects do not reconnect until the next
            // onConnected resets the count.
            reconnectCount = MAX_RECONNECT_COUNT + 1;
            EventBus.getDefault().post(new RealDisconnectedEvent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BTLog.e("CommandSPPService: onDestroy");
        reconnectCount = 0;
        CommandSppManager.getInstance().setSPPService(null);
        mReceivers.clear();
        mExecutor.requestStop();
    }

    public void addInterceptor(DataSentInterceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    public void removeInterceptor(DataSentInterceptor interceptor) {
        mInterceptors.remove(interceptor);
    }

    public interface DataSentInterceptor {
        boolean intercept(String str);
    }

}
