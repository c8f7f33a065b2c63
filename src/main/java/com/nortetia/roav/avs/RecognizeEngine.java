package com.nortetia.roav.avs;

import android.content.Context;

import com.nortetia.roav.avs.api.speechrecognizer.SpeechRecognizerEvent;
import com.nortetia.roav.avs.api.system.ResetUserInactivityDirective;
import com.nortetia.roav.avs.comms.MessageDirectiveDetector;
import com.nortetia.roav.avs.controller.AVSRecognizeListener;
import com.nortetia.roav.avs.data.AVSDirective;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.AsrProfile;
import com.nortetia.roav.avs.data.Initiator;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.net.AVSException;
import com.nortetia.roav.avs.net.AVSRequestCallback;
import com.nortetia.roav.avs.net.AVSRequestService;
import com.nortetia.roav.avs.net.AVSRequestServiceImpl;
import com.nortetia.roav.avs.net.factory.RecognizeHttpClientFactory;
import com.nortetia.roav.avs.recorder.AVSDebugRecorderService;
import com.nortetia.roav.avs.recorder.AVSRecorderListener;
import com.nortetia.roav.avs.recorder.AVSRecorderService;
import com.nortetia.roav.avs.recorder.IAVSRecorderService;
import com.nortetia.roav.recorder.IAudioRecorder;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okio.BufferedSink;

import org.greenrobot.eventbus.EventBus;

/**
 * Drives one voice recognition at a time: recording, streaming audio in a single event request,
 * and reporting progress to listeners through a session-checked state machine.
 */
class RecognizeEngine {

    private static final int RECOGNIZE_CONNECT_TIMEOUT = 10_000;
    private static final int RECOGNIZE_READ_TIMEOUT = 25_000;
    /**
     * Timeout 1 applies to an ordinary recognition; timeout 2 to one following a detected message
     * directive, when the user is expected to speak longer.
     */
    private static final int RECOGNIZE_SPEECH_TIMEOUT1 = 8_000;
    private static final int RECOGNIZE_SPEECH_TIMEOUT2 = 40_000;

    private AsrProfile mAsrProfile;
    private IAVSRecorderService mRecorderService;
    private MessageDirectiveDetector mMessageDirectiveDetector;
    private AVSManager mAVSManager;
    private Initiator mInitiator;
    private RecognizeHttpClientFactory mHttpClientFactory;
    private AVSRequestService mAVSRecognizeRequestService;

    private RecognizeStateMachine mRecognizeStateMachine = new RecognizeStateMachine();

    private boolean mReadySendingMessage;

    void init(AVSConfig config) {
        mAVSManager = AVSManager.getInstance();
        mMessageDirectiveDetector = new MessageDirectiveDetector();
        IAudioRecorder recorder = config.recorderFactory.create();
        File debugAudioDir = config.debugAudioDir;
        if (debugAudioDir != null) {
            mRecorderService = new AVSDebugRecorderService(recorder, debugAudioDir);
        } else {
            mRecorderService = new AVSRecorderService(recorder);
        }
        mRecorderService.setAVSRecorderListener(new AVSRecorderDataHandler());

        mHttpClientFactory = new RecognizeHttpClientFactory(RECOGNIZE_CONNECT_TIMEOUT,
                RECOGNIZE_READ_TIMEOUT, RECOGNIZE_SPEECH_TIMEOUT1, RECOGNIZE_SPEECH_TIMEOUT2);
        mAVSRecognizeRequestService = new AVSRequestServiceImpl(mHttpClientFactory);
        mAsrProfile = config.asrProfile;
    }

    boolean startRecognize() {
        return startRecognize(null);
    }

    /**
     * Must run on the main thread; all state-machine changes are posted there, so this keeps them
     * single-threaded.
     */
    boolean startRecognize(Initiator initiator) {
        if (!UIKit.isInUIThread()) {
            throw new RuntimeException("startRecognize must called in main ui thread.");
        }
        if (mRecorderService == null) {
            AVSLog.i("reject: AVS was not init!");
            return false;
        }
        if (!mAVSManager.isAvailable()) {
            AVSLog.i("reject: AVS is not available!");
            return false;
        }

        if (isRecognizing()) {
            AVSLog.i("reject: AVS is in recognizing state!");
            return false;
        }

        // Posted before recording starts so the user inactivity timer is reset for every accepted
        // request.
        EventBus.getDefault().post(new ResetUserInactivityDirective());

        // Ends any previous session first, sending its pending stop, cancel and finish callbacks
        // before the new session id exists.
        mRecognizeStateMachine.unbindSession();
        mRecognizeStateMachine.bindSession();
        mInitiator = initiator;
        // Set by the previous response's directives; chooses both the HTTP client mode and the
        // recording limit.
        if (mReadySendingMessage) {
            mHttpClientFactory.prepareSendingMessage();
            mRecorderService.start(RECOGNIZE_SPEECH_TIMEOUT2);
        } else {
            mHttpClientFactory.quitSendingMessage();
            mRecorderService.start(RECOGNIZE_SPEECH_TIMEOUT1);
        }
        return true;
    }

    void stopRecognize() {
        if (!UIKit.isInUIThread()) {
            throw new RuntimeException("stopRecognize must called in main ui thread.");
        }
        mRecorderService.stop();
    }

    /**
     * The dialog request id is dropped first, so responses still arriving for it can be told apart
     * from those of the next request.
     */
    void cancelRecognize() {
        if (!UIKit.isInUIThread()) {
            throw new RuntimeException("cancel must called in main ui thread.");
        }
        AVSRequestFactory.DialogRequestIdFactory.drop();
        stopRecognize();
        // Runs after stop so the listeners receive the interrupted-session callbacks for the
        // current state.
        mRecognizeStateMachine.unbindSession();
    }

    boolean isRecognizing() {
        return mRecorderService.isRecording();
    }

    void registerRecognizeListener(AVSRecognizeListener recognizeListener) {
        mRecognizeStateMachine.registerRecognizeListener(recognizeListener);
    }

    void unregisterRecognizeListener(AVSRecognizeListener recognizeListener) {
        mRecognizeStateMachine.unregisterRecognizeListener(recognizeListener);
    }

    /**
     * Requires init to have run; both fields are null before it.
     */
    void destroy() {
        mRecorderService.release();
        mAVSRecognizeRequestService.cancelAllEventRequest();
    }

    private void runOnUIThread(Runnable runnable) {
        mAVSManager.runOnUIThread(runnable);
    }

    /**
     * Tracks IDLE, LISTENING, THINKING, FINISHING per session id. Events carrying a stale or null
     * session id are logged and dropped, so late callbacks from an old request cannot affect the
     * current one.
     */
    private static class RecognizeStateMachine {

        private String mSessionId;

        private List<AVSRecognizeListener> mRecognizeListeners = new ArrayList<>();

        private enum State {
            IDLE, LISTENING, THINKING, FINISHING
        }

        private State mState = State.IDLE;

        private void registerRecognizeListener(AVSRecognizeListener recognizeListener) {
            if (recognizeListener != null && !mRecognizeListeners.contains(recognizeListener)) {
                mRecognizeListeners.add(recognizeListener);
            }
        }

        private void unregisterRecognizeListener(AVSRecognizeListener recognizeListener) {
            if (recognizeListener != null && mRecognizeListeners.contains(recognizeListener)) {
                mRecognizeListeners.remove(recognizeListener);
            }
        }

        private void bindSession() {
            mSessionId = UUID.randomUUID().toString();
            AVSLog.i("a new recognize begin: " + mSessionId);
        }

        /**
         * Fills in the callbacks listeners have not yet seen for the current state, so every
         * started session ends with exactly one finish.
         */
        private void unbindSession() {
            if (mSessionId != null && mState != State.IDLE) {
                AVSLog.e("avs recognize interrupted in state: " + mState);
                if (mState == State.LISTENING) {
                    notifyRecognizeStop(mSessionId);
                    notifyRecognizeCancel(mSessionId);
                    notifyRecognizeFinish(mSessionId);
                } else if (mState == State.THINKING) {
                    notifyRecognizeCancel(mSessionId);
                    notifyRecognizeFinish(mSessionId);
                } else if (mState == State.FINISHING) {
                    notifyRecognizeFinish(mSessionId);
                }
                reset();
            }
        }

        private String getSessionId() {
            return mSessionId;
        }

        /**
         * The session id is cleared before listeners run, so a listener starting a new recognition
         * from onRecognizeFinish begins from IDLE.
         */
        private void reset() {
            mSessionId = null;
            mState = State.IDLE;
        }

        private void notifyRecognizeStart(String sessionId) {
            if (mSessionId == null || !mSessionId.equals(sessionId)) {
                AVSLog.e("Session id abnormal, stop recognize skipped, sessionId: " + sessionId);
                return;
            }
            mState = State.LISTENING;
            CollectionUtils.forEach(mRecognizeListeners, (listener) -> listener.onRecognizeStart(sessionId));
        }

        private void notifyRecognizing(String sessionId, float value) {
            if (mSessionId == null || !mSessionId.equals(sessionId)) {
                AVSLog.e("Session id abnormal, recognizing skipped, sessionId: " + sessionId);
                return;
            }
            mState = State.LISTENING;
            CollectionUtils.forEach(mRecognizeListeners, (listener) -> listener.onRecognizing(sessionId, value));
        }

        private void notifyRecognizeStop(String sessionId) {
            if (mSessionId == null || !mSessionId.equals(sessionId)) {
                AVSLog.e("Session id abnormal, stop recognize skipped, sessionId: " + sessionId);
                return;
            }
            mState = State.THINKING;
            CollectionUtils.forEach(mRecognizeListeners, (listener) -> listener.onRecognizeStop(sessionId));
        }

        private void notifyRecognizeSuccess(String sessionId) {
            if (mSessionId == null || !mSessionId.equals(sessionId)) {
                AVSLog.e("Session id abnormal, call recognize success skipped, sessionId: " + sessionId);
                return;
            }
            mState = State.FINISHING;
            CollectionUtils.forEach(mRecognizeListeners, (listener) -> listener.onRecognizeSuccess(sessionId));
        }

        private void notifyRecognizeError(String sessionId, int errorMsg) {
            if (mSessionId == null || !mSessionId.equals(sessionId)) {
                AVSLog.e("Session id abnormal, call recognize error skipped, sessionId: " + sessionId);
                return;
            }
            mState = State.FINISHING;
            CollectionUtils.forEach(mRecognizeListeners, (listener) -> listener.onRecognizeError(sessionId, errorMsg));
        }

        private void notifyRecognizeCancel(String sessionId) {
            if (mSessionId == null || !mSessionId.equals(sessionId)) {
                AVSLog.e("Session id abnormal, call recognize cancel skipped, sessionId: " + sessionId);
                return;
            }
            mState = State.FINISHING;
            CollectionUtils.forEach(mRecognizeListeners, (listener) -> listener.onRecognizeCancel(sessionId));
        }

        private void notifyRecognizeFinish(String sessionId) {
            if (mSessionId == null || !mSessionId.equals(sessionId)) {
                AVSLog.e("Session id abnormal, call recognize finish skipped, sessionId: " + sessionId);
                return;
            }
            reset();
            CollectionUtils.forEach(mRecognizeListeners, (listener) -> listener.onRecognizeFinish(sessionId));
        }
    }

    /**
     * One instance per request, bound to the session id in effect when recording began.
     */
    private class AVSSpeechRecognizeCallback extends AVSRequestCallback {

        private static final int MIN_ERROR_TIME = 1_000;

        /**
         * Creation time, used to hold back errors that arrive very quickly.
         */
        private long timestamp;
        /**
         * Only the first of success, error or cancel is acted on; later ones return at once.
         */
        private boolean inResult;
        private String sessionId;

        private AVSSpeechRecognizeCallback(Context context, String sessionId) {
            super(context);
            this.sessionId = sessionId;
            this.timestamp = System.currentTimeMillis();
        }

        @Override
        protected void onRequestSuccess(int statusCode) {
            if (inResult) {
                return;
            }
            inResult = true;
            runOnUIThread(RecognizeEngine.this::stopRecognize);
        }

        @Override
        protected void onRequestError(AVSException e) {
            if (inResult) {
                return;
            }
            inResult = true;
            // errors that come too fast are delayed so the UI shows them for a while
            long delay = System.currentTimeMillis() - timestamp >= MIN_ERROR_TIME ? 0 : MIN_ERROR_TIME;
            mAVSManager.runOnUIThread(() -> {
                stopRecognize();
                // Transport error code 1000 becomes recognize error 3, other errors become 2.
                // Parse errors use 1.
                notifyRecognizeError(e.code == 1000 ? 3 : 2);
                notifyRecognizeFinish();
            }, delay);
        }

        @Override
        protected void onRequestCancel() {
            if (inResult) {
                return;
            }
            inResult = true;
            runOnUIThread(RecognizeEngine.this::stopRecognize);
            super.onCancel();
            notifyRecognizeCancel();
            notifyRecognizeFinish();
        }

        @Override
        protected void onParseSuccess() {
            notifyRecognizeSuccess();
        }

        @Override
        protected void onParseStarted() {
            mMessageDirectiveDetector.start();
        }

        @Override
        protected void onParse(AVSDirective directive) {
            // The latest directive decides whether the next recognition waits for a spoken
            // message.
            mReadySendingMessage = mMessageDirectiveDetector.update(directive);
        }

        @Override
        protected void onParseError() {
            notifyRecognizeError(1);
        }

        @Override
        protected void onParseFinish() {
            mMessageDirectiveDetector.stop();
            notifyRecognizeFinish();
        }

        private void notifyRecognizeSuccess() {
            runOnUIThread(() -> mRecognizeStateMachine.notifyRecognizeSuccess(sessionId));
        }

        private void notifyRecognizeError(int errorCode) {
            runOnUIThread(() -> mRecognizeStateMachine.notifyRecognizeError(sessionId, errorCode));
        }

        private void notifyRecognizeCancel() {
            runOnUIThread(() -> mRecognizeStateMachine.notifyRecognizeCancel(sessionId));
        }

        private void notifyRecognizeFinish() {
            runOnUIThread(() -> mRecognizeStateMachine.notifyRecognizeFinish(sessionId));
        }
    }

    /**
     * Request body that streams recorded audio until the recorder stops. It spins without pausing
     * while no bytes are ready.
     */
    private class AVSSpeechRecognizerEvent extends SpeechRecognizerEvent {

        private boolean isWrote;

        private AVSSpeechRecognizerEvent(AsrProfile asrProfile, Initiator initiator) {
            super(asrProfile, initiator);
        }

        @Override
        public void write(BufferedSink sink) throws IOException {
            long startTime = System.currentTimeMillis();
            try {
                while (mRecorderService.isRecording()) {
                    byte[] bytes = mRecorderService.consumeRecording();
                    if (bytes == null || bytes.length == 0) {
                        continue;
                    }
                    sink.write(bytes);
                    // Flushes every chunk so audio reaches the server while the user is still
                    // speaking.
                    sink.flush();
                }
            } finally {
                long duration = System.currentTimeMillis() - startTime;
                AVSLog.i("upload cost : " + duration + "ms");
            }
        }
    }

    private class AVSRecorderDataHandler implements AVSRecorderListener {

        private String sessionId;

        /**
         * Runs when recording begins; the request is sent at once so audio is uploaded as it is
         * captured.
         */
        @Override
        public void onRecordStart() {
            mAVSManager.updateCommsContext();
            // Copied into this handler so later recorder callbacks stay tied to this session even
            // after a new one is bound.
            sessionId = mRecognizeStateMachine.getSessionId();
            mAVSRecognizeRequestService.sendEventRequest(
                    new AVSSpeechRecognizerEvent(mAsrProfile, mInitiator),
                    new AVSSpeechRecognizeCallback(mAVSManager.getContext(), sessionId));

            mAVSManager.finishSpeech();
            runOnUIThread(() -> mRecognizeStateMachine.notifyRecognizeStart(sessionId));
        }

        @Override
        public void onRecord(float value) {
            runOnUIThread(() -> {
                // Level updates queued after recording stopped are dropped, so LISTENING is not
                // re-entered after THINKING.
                if (mRecorderService.isRecording()) {
                    mRecognizeStateMachine.notifyRecognizing(sessionId, value);
                }
            });
        }

        @Override
        public void onRecordStop() {
            runOnUIThread(() -> mRecognizeStateMachine.notifyRecognizeStop(sessionId));
        }
    }
}
