package com.nortetia.roav.charger.viva.interaction;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.nortetia.roav.avs.log.AVSLog;

/**
 * Reports recognition state to the charger, repeating the current state once per second until it
 * changes, and sends finish once every state has ended.
 */
public class RecognizeStateReportInstaller extends AbstractRecognizeStateInstaller {
    private static final int FINISH_DELAY_TIME = 1000;
    private static final int HEARTBEAT_INTERVAL = 1000;
    private boolean inListening;
    private boolean inThinking;
    private boolean inSpeaking;
    private boolean inAlarming;
    /**
     * Sent 1 s after listen, think or alert end, and only if no other state began in the meantime.
     */
    private Runnable mPendingFinishTask = () -> sendBeforeCheck("alexa:finish");
    private HandlerThread mHeartbeatThread;
    private Handler mHeartbeatHandler;
    private Handler mMainThreadSendHeartbeatHandler;

    public RecognizeStateReportInstaller(Context context) {
        super(context);
        // The heartbeat handler exists only once the thread's looper is ready, so every use checks
        // for null.
        mHeartbeatThread = new HandlerThread("Recognize-State-Heartbeat") {
            @Override
            protected void onLooperPrepared() {
                mHeartbeatHandler = new Handler(mHeartbeatThread.getLooper());
            }
        };
        mMainThreadSendHeartbeatHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void install() {
        super.install();
        mHeartbeatThread.start();
    }

    @Override
    public void uninstall() {
        super.uninstall();
        // The thread cannot be restarted; a second install after uninstall would fail on start.
        mHeartbeatThread.quit();
        if (mHeartbeatHandler != null) {
            mHeartbeatHandler.removeCallbacksAndMessages(null);
        }
        mMainThreadSendHeartbeatHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void handleState(int category, int state) {
        switch (state) {
            case 1:
                AVSLog.i("######### listen start");
                inListening = true;
                startListening();
                break;
            case 2:
                AVSLog.i("######### listen end");
                inListening = false;
                endListening();
                break;
            case 3:
                AVSLog.i("######### think start");
                inThinking = true;
                startThinking();
                break;
            case 4:
                AVSLog.i("######### think end");
                inThinking = false;
                endThinking();
                break;
            case 5:
                AVSLog.i("######### speak start");
                inSpeaking = true;
                startSpeaking();
                break;
            case 6:
                AVSLog.i("######### speak end");
                inSpeaking = false;
                endSpeaking();
                break;
            case 7:
                AVSLog.i("######### alert start");
                inAlarming = true;
                startAlarming();
                break;
            case 8:
                AVSLog.i("######### alert end");
                inAlarming = false;
                endAlarming();
                break;
        }
    }

    private void startListening() {
        clearPendingHeartbeat();
        heartbeat(new StateMessage("alexa:listening"), true);
    }

    private void endListening() {
        clearPendingHeartbeat();
        setPendingFinishTask();
    }

    private void startThinking() {
        clearPendingHeartbeat();
        heartbeat(new StateMessage("alexa:thinking"), true);
    }

    private void endThinking() {
        clearPendingHeartbeat();
        setPendingFinishTask();
    }

    private void startSpeaking() {
        clearPendingHeartbeat();
        heartbeat(new StateMessage("alexa:speaking"), true);
    }

    private void endSpeaking() {
        clearPendingHeartbeat();
        // Speaking end sends finish right away, with no 1 s delay.
        sendInUIThread("alexa:finish");
    }

    private void startAlarming() {
        clearPendingHeartbeat();
        heartbeat(new StateMessage("alexa:alarming"), true);
    }

    private void endAlarming() {
        clearPendingHeartbeat();
        setPendingFinishTask();
    }

    private void heartbeat(StateMessage message, boolean now) {
        if (now) {
            // The first report is sent on the caller's thread, and later repeats run on the
            // heartbeat thread.
            message.run();
        } else {
            if (mHeartbeatHandler != null) {
                mHeartbeatHandler.postDelayed(message, HEARTBEAT_INTERVAL);
            }
        }
    }

    /**
     * Clears both repeats and any pending finish, so only the newest state keeps reporting.
     */
    private void clearPendingHeartbeat() {
        if (mHeartbeatHandler != null) {
            mHeartbeatHandler.removeCallbacksAndMessages(null);
        }
        mMainThreadSendHeartbeatHandler.removeCallbacksAndMessages(null);
    }

    private void setPendingFinishTask() {
        if (mHeartbeatHandler != null) {
            mHeartbeatHandler.postDelayed(mPendingFinishTask, FINISH_DELAY_TIME);
        }
    }

    private void sendInUIThread(String data) {
        // Every send runs on the main thread so the state flags are read where handleState sets
        // them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            sendBeforeCheck(data);
        } else {
            mMainThreadSendHeartbeatHandler.post(() -> sendBeforeCheck(data));
        }
    }

    /**
     * A delayed or repeated message is sent only if its state still holds, so a late heartbeat
     * never reports a state that has ended.
     */
    private void sendBeforeCheck(String data) {
        //发送前状态检测,保证状态发送准确性
        if ("alexa:listening".equals(data) && inListening) {
            send(data);
        } else if ("alexa:thinking".equals(data) && inThinking) {
            send(data);
        } else if ("alexa:speaking".equals(data) && inSpeaking) {
            send(data);
        } else if ("alexa:alarming".equals(data) && inAlarming) {
            send(data);
        } else if ("alexa:finish".equals(data) && !inListening && !inThinking && !inSpeaking && !inAlarming) {
            send(data);
        }

    }

    private class StateMessage implements Runnable {
        private String state;

        private StateMessage(String state) {
            this.state = state;
        }

        @Override
        public void run() {
            // Each run schedules the next one 1 s later, until clearPendingHeartbeat removes it.
            sendInUIThread(state);
            heartbeat(this, false);
        }
    }
}
