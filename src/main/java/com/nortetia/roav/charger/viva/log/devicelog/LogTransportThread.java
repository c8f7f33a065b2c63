package com.nortetia.roav.charger.viva.log.devicelog;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.nortetia.roav.bluetooth.SPPClientService;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;
import com.nortetia.roav.charger.viva.bluetooth.LogSppService;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.utils.LooperExecutor;
import com.nortetia.roav.utils.buffer.Buffer;

/**
 * Pulls the device log over a dedicated SPP link. Binding the service starts this thread, and the
 * thread reads until the pull timeout ends the session with exactly one listener callback.
 */
public class LogTransportThread extends Thread {

    public static final int MSG_PULL_TIMEOUT = 10001;
    public static final String TAG = "LogTransportThread:";
    private static final String LOOPER_THREAD_NAME = "LogLp";

    private final LooperExecutor mLooperExecutor;

    private CommandStringReceiver mResultReceiver;
    private ServiceConnection mServiceConnection;
    private Buffer mBuffer;
    private Context mContext;
    private int mReadLength;
    private TransportListener mListener;

    public void setVerifyLength(int verifyLength) {
        mVerifyLength = verifyLength;
    }

    /**
     * -1 means the device never announced a length. On timeout that is reported as empty, not as a
     * retry.
     */
    private int mVerifyLength=-1;
    private LogSppService logSppService;

    public LogTransportThread(Context context, TransportListener l) {
        mListener = l;
        this.mContext = context;
        mBuffer = new Buffer();
        Intent i = new Intent(mContext, LogSppService.class);

        mLooperExecutor = new LooperExecutor();
        mLooperExecutor.requestStart();

        mResultReceiver = new CommandStringReceiver() {
            @Override
            public void onReceive(final String command, BluetoothDevice device) {
                // The device announces the expected byte count as "device:f4_log:upload:<n>". For
                // example, "device:f4_log:upload:2048" sets the verify length to 2048. A
                // non-numeric suffix throws out of parseInt inside the receiver.
                if (command.startsWith("device:f4_log:upload:")) {
                    String length = command.replace("device:f4_log:upload:", "");
                    mVerifyLength = Integer.parseInt(length);
                }
                // An empty notice takes priority over any length check when the timeout fires.
                if (command.startsWith("device:f4_log:empty")) {
                    mIsEmpty = true;
                }
            }
        };

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logSppService = (LogSppService) ((SPPClientService.LocalBinder) service).getService();
                // The SPP start and the thread start run on the looper executor, so they are
                // serialized with the stop and release work posted to the same executor.
                mLooperExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().setName(LOOPER_THREAD_NAME + Thread.currentThread().getName());
                        logSppService.start();
                        // The thread starts only after the service is connected, because run()
                        // reads from the service right away.
                        LogTransportThread.this.start();
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (logSppService != null) {
                    mLooperExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            logSppService.stop();
                            logSppService = null;
                        }
                    });
                }
            }
        };
        try {
            mContext.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            BTLog.e("LogTransportThread:try catch bindService :" + e.getMessage());
        }

    }

    /**
     * Nothing but this timeout message ends a pull. Every read that returns data pushes the
     * deadline back.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_PULL_TIMEOUT) {
                timeout();
            }
        }
    };
    private boolean mIsEmpty;

    private void timeout() {
        BTLog.i(TAG + ":timeout ");
        mLooperExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Exactly one outcome is reported per timeout: empty, success when the bytes read
                // equal the announced length, or retry otherwise.
                if (mIsEmpty) {
                    mListener.onEmpty();
                } else {
                    if (mVerifyLength == -1) {
                        BTLog.i(TAG + ":timeout onEmpty :mVerifyLength==-1");
                        mListener.onEmpty();
                    } else if (mReadLength == mVerifyLength) {
                        mListener.onSuc(mReadLength, mBuffer);
                    } else {
                        // The retry path discards the partial data. On success the buffer goes to
                        // the listener, which then owns it and closes it.
                        mListener.onTryAgain();
                        try {
                            mBuffer.clear();
                            mBuffer.close();
                        } catch (Exception e) {
                            BTLog.e(TAG + "try catch mBuffer :" + e.getMessage());
                        }
                    }
                }
                // Release and executor stop always run, whatever the outcome, so the service and
                // the receiver never outlive one pull.
                release();
                mLooperExecutor.requestStop();
            }
        });
    }

    /**
     * The unbind happens only while a service reference is held. A second call only unregisters
     * the receiver again.
     */
    public void release() {
        if (logSppService != null) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Exception e) {
                BTLog.e(TAG + "try catch unbindService :" + e.getMessage());
            }
            logSppService.stop();
            logSppService = null;
        }
        CommandSppManager.getInstance().unreceive(mResultReceiver);
    }

    @Override
    public void run() {
        super.run();
        Thread.currentThread().setName("Log" + Thread.currentThread().getName());
        byte[] buffer = new byte[1024];
        int read;
        // The receiver is registered before the request is sent, so the length or empty reply
        // cannot be missed.
        CommandSppManager.getInstance().receive(mResultReceiver);
        CommandSppManager.getInstance().sendString("device:f4_log:req");
        mListener.onStart();
        // The first chunk gets 5 seconds to arrive, and each later chunk gets 3 seconds after the
        // previous one.
        mHandler.sendEmptyMessageDelayed(MSG_PULL_TIMEOUT, 5 * 1000);
        while (true) {
            try {
                // The loop has no other exit. It ends only when read throws, for example once the
                // service is stopped and cleared by release.
                read = logSppService.read(buffer, 0, 1024);
                if (read > 0) {
                    mHandler.removeMessages(MSG_PULL_TIMEOUT);
                    mHandler.sendEmptyMessageDelayed(MSG_PULL_TIMEOUT, 3 * 1000);
                    mBuffer.write(buffer, 0, read);
                    mReadLength += read;
                } else {
                    AppLog.v(TAG, Thread.currentThread().getName() + " sleep ");
                    // Polls every 300 ms while no data arrives.
                    SystemClock.sleep(300);
                }

            } catch (Exception e) {
                break;
            }
        }
    }

    public interface TransportListener {

        //开始拉取
        void onStart();

        //再次尝试拉取
        void onTryAgain();

        //拉取成功
        void onSuc(int length, Buffer buffer);

        //空文件
        void onEmpty();

    }


}
