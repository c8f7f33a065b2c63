package com.nortetia.roav.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nortetia.roav.bluetooth.util.BTLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * spp服务端
 */

public class   SPPServerService extends Service{

    /**
     * 连接状态改变广播
     */
    public static final String ACTION_SPP_CONNECTION_STATE = "com.nortetia.roav.spp.CONNECTION_STATE";

    /**
     * 该Intent的请求动作，取值为{@link #ACTION_START_SERVER}或{@link #ACTION_STOP_SERVER}
     */
    public static final String EXTRA_ACTION = "action";

    /**
     * 连接状态值，取值为{@link #STATE_DISCONNECTED}、
     * {@link #STATE_CONNECTING}或{@link #STATE_CONNECTED}
     */
    public static final String EXTRA_CONNECTION_STATE = "state";
    /**
     * 请求连接时包含该名字
     */
    public static final String EXTRA_NAME = "serverName";
    /**
     * 请求连接时包含该值,或者连接成功/失败时该值有效
     */
    public static final String EXTRA_UUID = "serverUUID";
    /**
     * 请求连接时包含该值,或者连接成功/失败时该值有效
     */
    public static final String EXTRA_DEVICE = "serverDevice";
    /**
     * 开启Server
     */
    public static final int ACTION_START_SERVER = 100;

    /**
     * 关闭Server
     */
    public static final int ACTION_STOP_SERVER = 101;

    /**
     * 无效的请求Action
     */
    public static final int ACTION_UNKNOWN = -1;

    /**
     * 连接断开
     */
    public static final int STATE_DISCONNECTED = 0;

    /**
     * 正在连接
     */
    public static final int STATE_CONNECTING = 1;

    /**
     * 已经连接
     */
    public static final int STATE_CONNECTED = 2;

    /**
     * 正在断开连接
     */
    public static final int STATE_DISCONNECTING = 3;
    /**
     * 连接失败
     */
    public static final int STATE_CONNECT_FAIL = 4;
    /**
     * 断开连接失败
     */
    public static final int STATE_DISCONNECT_FAIL = 5;

    /**
     * 默认超时时间
     */
    private final static int DEFAULT_TIME_OUT = 1000 * 3600;

    private BluetoothAdapter mAdapter;
    private ConnectThread mConnectThread;
    private int mConnectionState = STATE_DISCONNECTED;
    protected BTManager mBTManager;
    private List<BluetoothConnectionStateListener> mSPPConnectionListeners;

    private UUID mServerUUID;
    private String mServerName;
    private BluetoothDevice mBluetoothDevice;
    private BluetoothServerSocket mServerSocket;
    private BluetoothSocket mSocket;
    private Handler mMainThreadHandler;
    private StopConnectThread mStopConnectThread;
    private IOThread mIOThread;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBTManager = BTManager.getInstance(this);
        mAdapter = BluetoothAdapter.getDefaultAdapter();

        // Without Bluetooth support or an adapter the service stops at once and the handler and
        // listener list stay null, so later calls that use them would throw.
        final boolean result = mBTManager.isBTAvailable() && mAdapter != null;
        if (result) {
            mMainThreadHandler = new Handler();
            mSPPConnectionListeners = new ArrayList<BluetoothConnectionStateListener>();
        } else {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final int action = intent.getIntExtra(EXTRA_ACTION, ACTION_UNKNOWN);
            switch (action) {
                case ACTION_START_SERVER:
                    startServer(intent);
                    break;
                case ACTION_STOP_SERVER:
                    stopServer();
                    break;
                case ACTION_UNKNOWN:
                    break;
            }
        }
        // Each start command is handled once; the return value follows the base Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a non-disconnected service starts the background stop; the stop thread may still
        // run after onDestroy returns.
        if (mConnectionState != STATE_DISCONNECTED) {
            stopServer();
        }
    }

    /**
     * Requires uuid, name and device extras; a missing one is ignored with no broadcast.
     * EXTRA_UUID must parse as a UUID or fromString throws.
     */
    protected void startServer(Intent intent) {
        final String uuid = intent.getStringExtra(EXTRA_UUID);
        if (uuid == null) {
            return;
        }
        final String name = intent.getStringExtra(EXTRA_NAME);
        if (name == null) {
            return;
        }
        final BluetoothDevice remote_device = intent.getParcelableExtra(EXTRA_DEVICE);
        if (remote_device == null) {
            return;

        }

        if (!mBTManager.isBTEnable()) {//蓝牙开关闭关闭了
            notifyConnectFail(remote_device, uuid);
            BTLog.e("notifyConnectFail ,mBTManager.isBTEnable(),uuid" + uuid);
            return;
        }
        //同一设备而且已经建立连接了，则直接通知连接成功即可
        if (remote_device.equals(mBluetoothDevice) && mConnectionState == STATE_CONNECTED) {
            BTLog.e("notifyConnected ," + "this device is already connected");
            notifyConnected(remote_device);
            return;
        }
        // A repeat request while the same device is connecting is dropped; the pending thread will
        // report the result.
        if (remote_device.equals(mBluetoothDevice) && mConnectionState == STATE_CONNECTING) {
            BTLog.e("waitnotify ," + "this device is connecting");
            return;
        }
        // Any other busy state, including a different device, is refused so only one connection
        // exists at a time.
        if (mConnectionState != STATE_DISCONNECTED) {//不是断开连接状态
            BTLog.e("notifyConnectFail ,mConnectionState = "+mConnectionState+",uuid:" + uuid);
            notifyConnectFail(remote_device, uuid);
            return;
        }

        if (!mBTManager.isDeviceBonded(remote_device)) {//设备没有绑定
            BTLog.e("notifyConnectFail ," + "is no bond,uuid:" + uuid);
            notifyConnectFail(remote_device, uuid);
            return;
        }

        mServerName = name;
        mServerUUID = UUID.fromString(uuid);
        mBluetoothDevice = remote_device;
        // State is set to connecting before the thread starts so duplicate requests hit the checks
        // above.
        mConnectionState = STATE_CONNECTING;
        notifyConnecting(remote_device);
        mConnectThread = new ConnectThread();
        mConnectThread.start();
    }

    /**
     * Closing sockets can block, so the work runs off the calling thread.
     */
    protected void stopServer() {
        //在后台线程中断开连接
        mStopConnectThread = new StopConnectThread();
        mStopConnectThread.start();

    }

    public boolean isConnected() {
        return mConnectionState == STATE_CONNECTED;
    }

    public boolean isDisconnected() {
        return mConnectionState == STATE_DISCONNECTED;
    }

    protected void onConnected(BluetoothDevice remote_device) {
        notifyConnected(remote_device);
    }

    protected void onDisconnected(BluetoothDevice remote_device) {
        notifyDisconnected(remote_device);
    }

    protected int getConnectTimeout() {
        return DEFAULT_TIME_OUT;
    }

    protected void onDataReceive(final byte[] buffer, final int size) {
        //子类实现数据接受处理
    }

    /**
     * Throws unless the link is connected and the IO thread exists; writes go straight to the
     * socket stream and flush.
     */
    public void write(byte[] bs) throws IOException {
        if (isConnected() && mIOThread != null) {
            mIOThread.write(bs);
            return;
        }
        throw new IOException("SPP connection is disconnected");
    }

    public void write(byte[] bs, int offset, int size) throws IOException {
        if (isConnected() && mIOThread != null) {
            mIOThread.write(bs, offset, size);
            return;
        }
        throw new IOException("SPP connection is disconnected");
    }

    /**
     * Null and duplicate listeners are ignored. Callbacks run on the main thread.
     */
    public void registerSPPConnectionStateListener(BluetoothConnectionStateListener listener) {
        if (listener == null) {
            return;
        }
        if (!mSPPConnectionListeners.contains(listener)) {
            mSPPConnectionListeners.add(listener);
        }
    }

    public void unregisterSPPConnectionStateListener(BluetoothConnectionStateListener listener){
        mSPPConnectionListeners.remove(listener);
    }

    private void notifyConnecting(final BluetoothDevice finalDevice) {
        final Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTING);
        intent.putExtra(EXTRA_DEVICE, finalDevice);
        intent.putExtra(EXTRA_UUID, mServerUUID.toString());
        sendBroadcast(intent);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener listener : mSPPConnectionListeners) {
                    listener.onConnecting(finalDevice);
                }
            }
        });
    }

    private void notifyConnected(final BluetoothDevice finalDevice) {
        final Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTED);
        intent.putExtra(EXTRA_DEVICE, finalDevice);
        intent.putExtra(EXTRA_UUID, mServerUUID.toString());
        sendBroadcast(intent);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener listener : mSPPConnectionListeners) {
                    listener.onConnected(finalDevice);
                }
            }
        });
    }

    private void notifyDisconnecting(final BluetoothDevice finalDevice) {
        final Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTING);
        intent.putExtra(EXTRA_DEVICE, finalDevice);
        intent.putExtra(EXTRA_UUID, mServerUUID.toString());
        sendBroadcast(intent);

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener listener : mSPPConnectionListeners) {
                    // This callback reads the field at run time, which may differ from the device
                    // in the broadcast.
                    listener.onDisconnecting(mBluetoothDevice);
                }
            }
        });
    }

    private void notifyDisconnected(final BluetoothDevice finalDevice) {
        final Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTED);
        intent.putExtra(EXTRA_DEVICE, finalDevice);
        intent.putExtra(EXTRA_UUID, mServerUUID.toString());
        sendBroadcast(intent);

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener listener : mSPPConnectionListeners) {
                    listener.onDisconnected(finalDevice);
                }
            }
        });
    }

    /**
     * Fail broadcasts carry the requested uuid string, because mServerUUID may still be unset or
     * belong to another request; listeners are not called for failures.
     */
    private void notifyConnectFail(final BluetoothDevice finalDevice, String uuid) {
        final Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECT_FAIL);
        intent.putExtra(EXTRA_UUID, uuid);
        intent.putExtra(EXTRA_DEVICE, finalDevice);
        sendBroadcast(intent);

    }

    private void notifyDisconnectFail(final BluetoothDevice finalDevice) {
        final Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECT_FAIL);
        // mServerUUID is null until the first accepted start request.
        if (mServerUUID != null) {
            intent.putExtra(EXTRA_UUID, mServerUUID.toString());
        }
        intent.putExtra(EXTRA_DEVICE, finalDevice);
        sendBroadcast(intent);

    }

    /**
     * Runs inline on the main thread, otherwise posts to the handler created in onCreate.
     */
    private void runOnUIThread(Runnable r) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            mMainThreadHandler.post(r);
        }
    }
    private void manageConnectedSocket(BluetoothSocket socket) {
        mIOThread = new IOThread(socket);
        mIOThread.start();
        try {
            //等待IO线程结束
            if (mConnectThread != null) {
                synchronized (mConnectThread) {
                    mConnectThread.wait();
                }
            }
        } catch (InterruptedException e) {
            BTLog.wtf(e);
        }
    }
    private final class ConnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            BluetoothServerSocket tmp = null;
            while (true) {
                try {
                    BTLog.i("create socket server " + mServerUUID);
                    tmp = mAdapter.listenUsingRfcommWithServiceRecord(mServerName, mServerUUID);
                    // accept waits up to getConnectTimeout() ms, 3600000 by default (one hour); a
                    // timeout throws IOException and ends the thread as a disconnect.
                    BluetoothSocket socket = tmp.accept(getConnectTimeout());
                    // Only the device stored by startServer may attach; any other remote device is
                    // refused by taking the IOException path, which closes both sockets.
                    if (!socket.getRemoteDevice().equals(mBluetoothDevice)) {
                        throw new IOException("Unknown remote device connected");
                    }
                    mServerSocket = tmp;
                    mSocket = socket;
                    mBluetoothDevice = mSocket.getRemoteDevice();
                    BTLog.i("socket connected " + mBluetoothDevice + "," + mServerUUID);
                } catch (IOException e) {
                    BTLog.e("socket server IOException "+mServerUUID);
                    BTLog.wtf(e);
                    close();
                    break;
                }
                if (mSocket != null) {
                    manageConnectedSocket(mSocket);
                    close();
                    break;
                }

            }
            // A state already reset to disconnected means the disconnect was reported elsewhere,
            // so onDisconnected is not sent twice.
            if (mConnectionState == STATE_DISCONNECTED) {
                return;
            }
            mConnectionState = STATE_DISCONNECTED;
            onDisconnected(mBluetoothDevice);
        }

        private void close() {
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                }
            }

            if (mServerSocket != null) {
                try {
                    mServerSocket.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    final class IOThread extends Thread {
        private int NOTIFY_DELAY_TIME = 1000;
        InputStream mInputStream = null;
        OutputStream mOutStream = null;
        boolean error = false;

        private final BluetoothSocket mSocket;

        private IOThread(final BluetoothSocket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            super.run();
            // The state becomes connected as soon as the IO thread runs, before streams are
            // opened, so write() can pass its isConnected() check before mOutStream is set; that
            // is why the inner write methods check for null.
            mConnectionState = STATE_CONNECTED;
            try {
                mInputStream = mSocket.getInputStream();
                mOutStream = mSocket.getOutputStream();
            } catch (IOException e) {
                BTLog.wtf(e);
            }
            if (mInputStream != null && mOutStream != null) {
                byte[] buffer = new byte[1024];
                // onConnected is posted one second (NOTIFY_DELAY_TIME) after the streams open and
                // skipped if a read has failed by then, so a link that drops at once reports no
                // connect.
                mMainThreadHandler.postDelayed(() -> {
                    if(error){//连接异常了
                        return;
                    }
                    onConnected(mBluetoothDevice);
                    }, NOTIFY_DELAY_TIME);
                int size = 0;
                do {
                    try {
                        // The read loop ends only through IOException, which StopConnectThread
                        // triggers by closing the streams and sockets; onDataReceive gets the
                        // count from read, so a subclass must use only the first size bytes of the
                        // shared 1024-byte buffer, which the next read overwrites.
                        size = mInputStream.read(buffer);
                        onDataReceive(buffer, size);
                    } catch (IOException e) {
                        BTLog.e("read IOException "+mBluetoothDevice.getAddress()+","+mServerUUID);
                        error = true;
                        BTLog.wtf(e);
                        break;
                    }
                } while (true);
            }
            // Wakes manageConnectedSocket so ConnectThread can close the sockets and report the
            // disconnect.
            if (mConnectThread != null) {
                synchronized (mConnectThread) {
                    mConnectThread.notify();
                }
            }
            close();
        }

        private void write(final byte[] buffer) throws IOException {
            // Writes through this overload are serialized on a class-wide lock; the offset
            // overload below takes no lock.
            synchronized (SPPClientService.class) {
                final OutputStream out = mOutStream;
                if (mOutStream == null) {
                    throw new IOException("SPP out stream is unavailable!");
                }
                out.write(buffer);
                out.flush();
            }
        }

        private void write(final byte[] buffer, final int offset, final int count) throws IOException {
            final OutputStream out = mOutStream;
            if (mOutStream == null) {
                throw new IOException("SPP out put stream is unavailable!");
            }
            out.write(buffer, offset, count);
            out.flush();
        }

        private void close() {
            if (mOutStream != null) {
                try {
                    mOutStream.close();
                } catch (IOException e) {
                }
            }
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private class StopConnectThread extends Thread{

        @Override
        public void run() {
            super.run();
            // Stopping an idle service still broadcasts a disconnected state so callers get an
            // answer.
            if(mConnectionState == STATE_DISCONNECTED){
                notifyDisconnected(mBluetoothDevice);
                return;
            }else if(mConnectionState != STATE_CONNECTED){//只有已连接状态才断开连接
                notifyDisconnectFail(mBluetoothDevice);
                return;
            }
            mConnectionState = STATE_DISCONNECTING;
            notifyDisconnecting(mBluetoothDevice);
            // Closing the sockets and streams makes the blocking read fail, which unwinds IOThread
            // and then ConnectThread, which sets the state and reports the disconnect.
            if (mConnectThread != null) {
                mConnectThread.close();
            }
            if (mIOThread != null) {
                mIOThread.close();
            }
        }
    }

    private SPPServerService getInstance() {
        return this;
    }

    /**
     * Gives in-process clients direct access to the service for write and listener calls.
     */
    public class LocalBinder extends Binder {
        public SPPServerService getService() {
            return getInstance();
        }
    }
}
