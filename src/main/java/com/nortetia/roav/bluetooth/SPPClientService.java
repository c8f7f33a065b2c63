package com.nortetia.roav.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.nortetia.roav.bluetooth.util.BTLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * See {@link android.app.Service}<br/>
 * Use {@link #registerSPPConnectionStateListener(BluetoothConnectionStateListener)} to register a instance of {@link BluetoothConnectionStateListener},<br/>
 * then you can know the current bluetooth connection state.<br/>
 * Use {@link #unregisterSPPConnectionStateListener(BluetoothConnectionStateListener)} before you unbind the service<br/>
 * <B>you need rewrite the following</B>: <br/>
 * 1.getUUIDString(),<br/>
 * 2.uuidString passed by {@link android.app.Service#startService(Intent)}},<br/>
 * 3.an instance of {@link android.bluetooth.BluetoothDevice},<br/>
 * 4.add "use-permission android:name="android.permission.BLUETOOTH"/> to Android Manifest<br/>
 *
 * @see android.app.Service<br/>
 *
 */
public abstract class SPPClientService extends Service {
    public static final int STATE_DISCONNECTED = BluetoothProfile.STATE_DISCONNECTED;
    public static final int STATE_CONNECTING = BluetoothProfile.STATE_CONNECTING;
    public static final int STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED;
    public static final int STATE_DISCONNECTING = BluetoothProfile.STATE_DISCONNECTING;
    /**
     * The fail states sit just after the four BluetoothProfile states so that every value fits in
     * one EXTRA_CONNECTION_STATE int.
     */
    public static final int STATE_CONNECT_FAIL = 4;
    public static final int STATE_DISCONNEC_FAIL = 5;
    public static final int ACTION_UNKNOWN = -1;
    public static final int ACTION_START_CONNECT = 100;
    public static final int ACTION_STOP_CONNECT = 101;
    public static final String ACTION_SPP_CONNECTION_STATE =  "com.nortetia.roav.spp.CONNECTION_STATE";
    public static final String EXTRA_CONNECTION_STATE = "state";
    public static final String EXTRA_DEVICE = "serverDevice";
    public static final String EXTRA_UUID = "serverUUID";
    public static final String EXTRA_ACTION = "action";
    private  final int RECONNECT_WAIT_TIME = 300;// milliseconds
    private static final int DEFAULT_TIME_OUT = 60 * 1000;
    private int NOTIFY_DELAY_TIME = 1 * 1000;
    /**
     * Field initializers run before onCreate, so getUUIDString() must not depend on state that a
     * subclass sets up later, and it must return a well-formed UUID or construction throws.
     */
    private final UUID mServerUUID = UUID.fromString(getUUIDString());
    protected BTManager mBTManager;
    private int mConnectionState = STATE_DISCONNECTED;
    private BluetoothDevice mBluetoothDevice;
    private List<BluetoothConnectionStateListener> mSPPConnectionListeners;
    private BluetoothSocket mSocket;
    private IOThread mIOThread;
    private ConnectThread mConnectThread;
    private StopConnectThread mStopConnectThread;
    private Handler mMainThreadHandler;

    public int getConnectionState() {
        return mConnectionState;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBTManager = BTManager.getInstance(this);

        // When this check stops the service, the handler and listener list stay null, so any later
        // register, notify or connect call would hit null.
        if (!mBTManager.isBTAvailable()){
            stopSelf();
            return;
        }
        mMainThreadHandler = new Handler();
        mSPPConnectionListeners = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null){
            int action = intent.getIntExtra(EXTRA_ACTION, ACTION_UNKNOWN);
            switch (action){
                case ACTION_START_CONNECT:
                    startConnect(intent);
                    break;
                case ACTION_STOP_CONNECT:
                    stopConnect();
                    break;
            }
        }
        // This returns the default start mode, so the action is read from every new intent and a
        // null intent is ignored.
        return super.onStartCommand(intent, flags, startId);
    }


    public class LocalBinder extends Binder{
        public SPPClientService getService(){
            return getInstance();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This only starts a StopConnectThread. Teardown finishes asynchronously after the service
        // is already destroyed.
        if (mConnectionState != STATE_DISCONNECTED) {
            stopConnect();
        }
    }

    public boolean isConnected(){
        if (mConnectionState == STATE_CONNECTED ){
            return true;
        }
        return false;
    }

    public boolean isDisconnected(){
        if (mConnectionState == STATE_DISCONNECTED ){
            return true;
        }
        return false;
    }

    protected abstract String getUUIDString();

    protected void onConnected(BluetoothDevice device) {
        notifyConnected(device);
    }

    protected void onDisconnected(BluetoothDevice device) {
        notifyDisconnected(device);
    }

    /**
     * Runs on the IOThread for every read. At end of stream, size can be -1.
     */
    protected void onDataReceive(byte[] data, int size) {

    }

    /**
     * Writes are accepted only after the delayed connected notification has set STATE_CONNECTED,
     * not right when the socket opens.
     */
    public void write(byte[] buffer) throws IOException {
        if (isConnected() && mIOThread !=null ) {
            mIOThread.write(buffer);
        }else{
            throw new IOException("SPP connection is disconnected");
        }
    }

    /**
     * Unlike write(byte[]), this overload does not hold the class lock, so it is not serialized
     * with the other write.
     */
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (isConnected() && mIOThread !=null ) {
            mIOThread.write(buffer,offset,count);
        }else{
            throw new IOException("SPP connection is disconnected");
        }
    }

    public void registerSPPConnectionStateListener(BluetoothConnectionStateListener listener){
        if (null == listener)return ;
        if (!mSPPConnectionListeners.contains(listener)){
            mSPPConnectionListeners.add(listener);
        }
    }

    public void unregisterSPPConnectionStateListener(BluetoothConnectionStateListener listener){
        mSPPConnectionListeners.remove(listener);
    }

    /**
     * Each state change goes out twice: as a broadcast for SPPConnectionStateReceiver, and as
     * direct callbacks to registered listeners on the main thread.
     */
    private void notifyConnecting(final BluetoothDevice device){
        Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE,STATE_CONNECTING);
        intent.putExtra(EXTRA_DEVICE,device);
        intent.putExtra(EXTRA_UUID, mServerUUID.toString());
        sendBroadcast(intent);

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for(BluetoothConnectionStateListener listener : mSPPConnectionListeners){
                    listener.onConnecting(device);
                }

            }
        });
    }

    private void notifyConnected(final BluetoothDevice device){
        Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTED);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra(EXTRA_UUID, mServerUUID.toString());
        sendBroadcast(intent);

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener listener : mSPPConnectionListeners) {
                    listener.onConnected(device);
                }
            }
        });
    }

    private void notifyDisconnecting(final BluetoothDevice device){
        Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE,STATE_DISCONNECTING);
        intent.putExtra(EXTRA_DEVICE,device);
        intent.putExtra(EXTRA_UUID, mServerUUID.toString());
        sendBroadcast(intent);

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener listener : mSPPConnectionListeners) {
                    // This passes the field mBluetoothDevice rather than the device argument, so
                    // it reads whatever the field holds when the runnable runs.
                    listener.onDisconnecting(mBluetoothDevice);
                }
            }
        });
    }

    private void notifyDisconnected(final BluetoothDevice device){
        Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE,STATE_DISCONNECTED);
        intent.putExtra(EXTRA_DEVICE,device);
        intent.putExtra(EXTRA_UUID, mServerUUID.toString());
        sendBroadcast(intent);

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (BluetoothConnectionStateListener listener : mSPPConnectionListeners) {
                    listener.onDisconnected(device);
                }
            }
        });
    }

    /**
     * No listener callback is made here. Connect failures are reported only by broadcast, and the
     * UUID is the caller's string, which may be empty.
     */
    private void notifyConnectFail(BluetoothDevice device,String uuidString){
        Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE,STATE_CONNECT_FAIL);
        intent.putExtra(EXTRA_UUID, uuidString);
        intent.putExtra(EXTRA_DEVICE, device);
        sendBroadcast(intent);
    }

    private void notifyDisconnectFail(BluetoothDevice device){
        Intent intent = new Intent(ACTION_SPP_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE,STATE_DISCONNEC_FAIL);
        if (mServerUUID != null){
            intent.putExtra(EXTRA_UUID, mServerUUID.toString());
        }
        intent.putExtra(EXTRA_DEVICE, device);
        sendBroadcast(intent);
    }

    /**
     * Listener callbacks always run on the main looper. They run inline when already on it;
     * otherwise they are posted through the handler created in onCreate.
     */
    private void runOnUIThread(Runnable runnable){
        if (Thread.currentThread() == Looper.getMainLooper().getThread()){
            runnable.run();
        }else{
            mMainThreadHandler.post(runnable);
        }
    }

    protected void startConnect(Intent intent){
        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(EXTRA_DEVICE);
        String uuidString = intent.getStringExtra(EXTRA_UUID);
        if (uuidString == null) {
            BTLog.e("notifyConnectFail ,uuidString == null");
            notifyConnectFail(bluetoothDevice,"");
            return;
        }

        BTLog.v("startConnect ,uuidString = " + uuidString);
        // UUID.fromString throws on a malformed string and never returns null, so a bad extra
        // throws here rather than reaching the fail broadcast below.
        UUID uuid = UUID.fromString(uuidString);

        if (uuid == null ||  bluetoothDevice == null){
            BTLog.e("notifyConnectFail ,uuid == null || bluetoothDevice == null");
            notifyConnectFail(bluetoothDevice,uuidString);
            return;
        }

        if (!mBTManager.isBTEnable()) {
            notifyConnectFail(bluetoothDevice,uuidString);
            BTLog.e("notifyConnectFail ,mBTManager.isBTEnable(),uuid" + uuidString);
            return;
        }

        // A repeat request for the device that is already connected just sends the connected
        // notification again.
        if (bluetoothDevice.equals(mBluetoothDevice)  &&  mConnectionState == STATE_CONNECTED){
            BTLog.e("notifyConnected ,this device is already connected");
            notifyConnected(bluetoothDevice);
            return;
        }

        // A repeat request while that same device is still connecting is dropped silently; the
        // in-flight attempt will report the result.
        if(bluetoothDevice.equals(mBluetoothDevice)  &&  mConnectionState == STATE_CONNECTING){
            BTLog.e("waitnotify ,this device is connecting");
            return;
        }

        // Any other non-idle state refuses the request, so only one device and one connection are
        // handled at a time.
        if (mConnectionState != STATE_DISCONNECTED){
            BTLog.e("notifyConnectFail ,mConnectionState = " + mConnectionState + ",uuid:" +uuidString );
            notifyConnectFail(bluetoothDevice,uuidString);
            return;
        }

        if (!mBTManager.isDeviceBonded(bluetoothDevice)) {
            BTLog.e("notifyConnectFail ,is no bond,uuid:" + uuidString);
            notifyConnectFail(bluetoothDevice,uuidString);
            return;
        }

        // The device and the CONNECTING state are set before the thread starts, so a second
        // startConnect call sees the attempt already in progress.
        mBluetoothDevice = bluetoothDevice;
        mConnectionState = STATE_CONNECTING;

        notifyConnecting(bluetoothDevice);

        mConnectThread = new ConnectThread();
        mConnectThread.start();
    }


    /**
     * This blocks the calling thread for RECONNECT_WAIT_TIME (300 ms) and reuses the last device.
     * It only proceeds from DISCONNECTED.
     */
    protected void reconnect() {
        SystemClock.sleep(RECONNECT_WAIT_TIME);
        if(!mBTManager.isDeviceBonded(mBluetoothDevice)) {
            BTLog.i("device is not bonded, don't try to reconnect spp");
            return;
        }
        if (!mBTManager.isBTEnable()) {
            BTLog.i("isBTEnable, don't try to reconnect spp");
            return;
        }
        if (mConnectionState != STATE_DISCONNECTED) {
            BTLog.i("mConnectionState != STATE_DISCONNECTED, don't try to reconnect spp");
            return;
        }

        mConnectionState = STATE_CONNECTING;
        notifyConnecting(mBluetoothDevice);
        mConnectThread = new ConnectThread();
        mConnectThread.start();
    }

    protected void stopConnect(){
        BTLog.i("stopConnect," + mBluetoothDevice + "," + mServerUUID);
        if (mBluetoothDevice == null){
            return ;
        }
        // Teardown runs off the caller's thread. The state checks happen inside StopConnectThread.
        mStopConnectThread = new StopConnectThread();
        mStopConnectThread.start();
    }

    /**
     * Runs on the ConnectThread and blocks it in wait() until IOThread.onError calls notify. The
     * connect thread therefore stays alive for the whole session.
     */
    private void manageConnectedSocket(BluetoothSocket socket){
        mIOThread = new IOThread(socket);
        mIOThread.start();

        try {
            synchronized (mConnectThread) {
                mConnectThread.wait();
            }
        } catch (InterruptedException e) {
            BTLog.wtf(e);
        }
        return;
    }

    private  final class ConnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            // On timeout this closes the socket from the main thread, which makes the blocking
            // connect() throw IOException.
            final Runnable mTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    BTLog.e("mSocket connect timeout");
                    close();
                }
            };

            while (true){
                try{
                    BTLog.i("create socket "+mBluetoothDevice.getAddress()+","+getUUIDString());
                    mSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(mServerUUID);
                    // The class lock serializes connect() across every instance of this service.
                    // IOThread.write(byte[]) takes the same lock.
                    synchronized (SPPClientService.class){
                        BTLog.i("socket connect "+mBluetoothDevice.getAddress()+","+getUUIDString());
                        mMainThreadHandler.postDelayed(mTimeoutRunnable,getConnectTimeout());
                        mSocket.connect();
                    }
                    mMainThreadHandler.removeCallbacks(mTimeoutRunnable);
                    BTLog.i("socket connected "+mBluetoothDevice.getAddress()+","+getUUIDString());
                } catch (IOException connectException) {
                    mMainThreadHandler.removeCallbacks(mTimeoutRunnable);
                    BTLog.e("socket IOException "+mBluetoothDevice.getAddress()+","+getUUIDString());
                    BTLog.wtf(connectException);
                    close();
                    break;
                }
                // The loop body always breaks on both paths, so at most one connect attempt is
                // made per thread.
                if (mSocket !=null){
                    manageConnectedSocket(mSocket);
                    close();
                    break;
                }
            }

            // If the state is already DISCONNECTED, no second disconnected notification is sent.
            if (mConnectionState == STATE_DISCONNECTED ){
                BTLog.v("ConnectThread:mConnectionState == STATE_DISCONNECTED ,return notify");
                return;
            }
            BTLog.v("ConnectThread:mConnectionState = STATE_DISCONNECTED");

            mConnectionState = STATE_DISCONNECTED;
            onDisconnected(mBluetoothDevice);
        }

        private void close() {
            if (mSocket !=null){
                try {
                    mSocket.close();
                } catch (IOException closeException) {
                }
            }
        }
    }

    /**
     * Owns the socket streams. It reads in 1024-byte chunks and signals the ConnectThread when the
     * link fails.
     */
    private final class IOThread extends Thread {
        InputStream mInputStream = null;
        OutputStream mOutStream = null;
        boolean isError = false;
        private final BluetoothSocket mSocket;

        public IOThread(BluetoothSocket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            super.run();
            try {
                mInputStream = mSocket.getInputStream();
                mOutStream = mSocket.getOutputStream();
            } catch (IOException e) {
                BTLog.wtf(e);
            }
            if (mInputStream == null || mOutStream == null){
                onError();
                return;
            }

            byte[] rawBytes = new byte[1024];
            int size = 0;

            // STATE_CONNECTED and onConnected are deferred by NOTIFY_DELAY_TIME (1000 ms). If a
            // read error happens first, isError suppresses them.
            mMainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isError){
                        return;
                    }
                    mConnectionState = STATE_CONNECTED;
                    onConnected(mBluetoothDevice);
                }
            }, NOTIFY_DELAY_TIME);
            while (true) {
                try {
                    size = mInputStream.read(rawBytes); // Get number of bytes read into "rawBytes"
                    onDataReceive(rawBytes, size);   // Pass the received bytes on
                } catch (IOException e) {
                    BTLog.e("read IOException "+mBluetoothDevice.getAddress()+","+getUUIDString());
                    isError = true;
                    BTLog.wtf(e);
                    onError();
                    return;
                }
            }
        }

        /**
         * Wakes the ConnectThread, which is waiting in manageConnectedSocket, so it can close the
         * socket and report the disconnect.
         */
        private void onError() {
            if (mConnectThread != null) {
                synchronized (mConnectThread) {
                    mConnectThread.notify();
                }
            }
            close();
        }

        private void write(byte[] buffer) throws IOException {
            synchronized (SPPClientService.class){
                if (mOutStream != null){
                    mOutStream.write(buffer);
                    mOutStream.flush();
                }else{
                    throw new IOException("SPP out stream is unavailable!");
                }
            }
        }

        private void write(byte[] buffer, int offset, int count) throws IOException {
            if (mOutStream != null){
                mOutStream.write(buffer,offset,count);
                mOutStream.flush();
            }else{
                throw new IOException("SPP out put stream is unavailable!");
            }
        }

        private void close() {
            if (mOutStream !=null){
                try {
                    mOutStream.close();
                } catch (IOException e1) {
                }
            }

            if (mInputStream != null){
                try{
                    mInputStream.close();
                }catch (IOException e){
                }
            }
        }
    }

    private class StopConnectThread extends Thread{
        @Override
        public void run() {
            super.run();
            // When already disconnected, this repeats the disconnected notification instead of
            // failing.
            if (mConnectionState == STATE_DISCONNECTED){
                notifyDisconnected(mBluetoothDevice);
                return;
            }
            // Stopping is only possible from CONNECTED. Stopping while CONNECTING or DISCONNECTING
            // reports a disconnect failure.
            if (mConnectionState != STATE_CONNECTED){
                notifyDisconnectFail(mBluetoothDevice);
                BTLog.e("notifyDisconnectFail mConnectionState != STATE_CONNECTED");
                return;
            }

            mConnectionState = STATE_DISCONNECTING;
            notifyDisconnecting(mBluetoothDevice);

            // Closing the socket and streams makes the blocked read fail. The resulting error path
            // ends the ConnectThread, which then sets DISCONNECTED and notifies.
            if (null != mConnectThread){
                mConnectThread.close();
            }

            if (null != mIOThread){
                mIOThread.close();
            }
        }
    }
    
    private SPPClientService getInstance(){
        return this;
    }

    /**
     * Subclasses may override this. The default is 60 s, measured from just before connect() is
     * called.
     */
    protected int getConnectTimeout(){
        return DEFAULT_TIME_OUT;
    }
}
