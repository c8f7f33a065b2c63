package com.nortetia.roav.charger.viva.interaction.rm;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.interaction.interceptor.IRecognizeInterceptor;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 语音识别器管理
 */
public final class RecognizeManager {
    /**
     * Lazy holder: the singleton is created on first getInstance call.
     */
    private static class Holder {
        private static final RecognizeManager MANGER = new RecognizeManager();
    }

    public static RecognizeManager getInstance() {
        return Holder.MANGER;
    }

    private int mLastRecognizeEngine = -1;
    private long mLastRecognizeTime;

    private SparseArray<IRecognizeEngine> mRecognizeEngines;
    private SparseArray<RecognizeStateInvoker> mStateInvokers;
    private SparseArray<List<IRecognizeInterceptor>> mRecognizeInterceptors;
    private List<IRecognizeInterceptor> mGlobalInterceptors;
    private List<RecognizeEngineUseCallback> mEngineUseCallbacks;

    private RecognizeManager() {
        mRecognizeEngines = new SparseArray<>(3);
        mStateInvokers = new SparseArray<>();
        mRecognizeInterceptors = new SparseArray<>(3);
        mGlobalInterceptors = new ArrayList<>();
        mEngineUseCallbacks = new CopyOnWriteArrayList<>();
    }

    /**
     * The engine is initialised before it is stored. Re-adding a key replaces the state invoker,
     * so registries that hold the old invoker stop driving listeners.
     */
    public void addEngine(int engine, IRecognizeEngine recognizeEngine) {
        recognizeEngine.initEngine();
        mStateInvokers.put(engine, new RecognizeStateInvoker());
        mRecognizeEngines.put(engine, recognizeEngine);
    }

    /**
     * Removing an engine leaves its state invoker and interceptors in place.
     */
    public void removeEngine(int engine) {
        IRecognizeEngine recognizeEngine = mRecognizeEngines.get(engine);
        mRecognizeEngines.remove(engine);
        if (recognizeEngine != null) {
            recognizeEngine.destroyEngine();
        }
    }

    public IRecognizeEngine getEngine(int engine) {
        return mRecognizeEngines.get(engine);
    }

    public void registerStateInvoker(int engine, RecognizeStateInvokerRegistry registry) {
        registry.register(mStateInvokers.get(engine));
    }

    public void unregisterStateInvoker(int engine, RecognizeStateInvokerRegistry registry) {
        registry.unregister(mStateInvokers.get(engine));
    }

    public void listen(int engine, RecognizeStateCallback callback) {
        RecognizeStateInvoker invoker = mStateInvokers.get(engine);
        if (invoker != null) {
            invoker.add(callback);
        }
    }

    public void unlisten(int engine, RecognizeStateCallback callback) {
        RecognizeStateInvoker invoker = mStateInvokers.get(engine);
        if (invoker != null) {
            invoker.remove(callback);
        }
    }

    public void addGlobalInterceptor(IRecognizeInterceptor interceptor) {
        if (!mGlobalInterceptors.contains(interceptor)) {
            mGlobalInterceptors.add(interceptor);
        }
    }

    public void removeGlobalInterceptor(IRecognizeInterceptor interceptor) {
        mGlobalInterceptors.remove(interceptor);
    }

    public void addRecognizeInterceptor(int engine, IRecognizeInterceptor interceptor) {
        List<IRecognizeInterceptor> interceptors = mRecognizeInterceptors.get(engine);
        if (interceptors == null) {
            interceptors = new ArrayList<>();
            mRecognizeInterceptors.put(engine, interceptors);
        }

        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void removeRecognizeInterceptor(int engine, IRecognizeInterceptor interceptor) {
        List<IRecognizeInterceptor> interceptors = mRecognizeInterceptors.get(engine);
        if (interceptors != null) {
            interceptors.remove(interceptor);
        }
    }

    public void removeRecognizeInterceptors(int engine) {
        mRecognizeInterceptors.remove(engine);
    }

    public void registerEngineUseCallback(RecognizeEngineUseCallback callback) {
        if (!mEngineUseCallbacks.contains(callback)) {
            mEngineUseCallbacks.add(callback);
        }
    }

    public void unregisterEngineUseCallback(RecognizeEngineUseCallback callback) {
        mEngineUseCallbacks.remove(callback);
    }

    /**
     * Engine-use callbacks are notified before any interceptor runs. Global interceptors run
     * before per-engine ones, and the first that returns false aborts the chain.
     */
    public boolean prepareRecognize(int engine) {
        CollectionUtils.forEach(mEngineUseCallbacks, callback -> callback.onPrepare(engine));
        for (IRecognizeInterceptor interceptor : mGlobalInterceptors) {
            if (!interceptor.intercept(engine)) {
                return false;
            }
        }
        if (mRecognizeInterceptors.get(engine) == null) {
            return true;
        }
        for (IRecognizeInterceptor interceptor : mRecognizeInterceptors.get(engine)) {
            if (!interceptor.intercept(engine)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The time is recorded and persisted even when no engine is registered for this key, in which
     * case false is returned.
     */
    public boolean startRecognize(int engine, WakeWord word) {
        mLastRecognizeEngine = engine;
        mLastRecognizeTime = System.currentTimeMillis();
        saveLastRecognizeTime(mLastRecognizeTime);
        CollectionUtils.forEach(mEngineUseCallbacks, callback -> callback.onStart(engine));
        IRecognizeEngine recognizeEngine = mRecognizeEngines.get(engine);
        return recognizeEngine != null && recognizeEngine.startRecognize(word);
    }

    private void saveLastRecognizeTime(long lastRecognizeTime) {
        SPHelper spHelper = SPHelper.get(VivaApplication.getInstance(), "f4-app");
        spHelper.putLong("last_recognize_time", lastRecognizeTime);
        spHelper.commit();
    }

    public boolean stopRecognize(int engine) {
        IRecognizeEngine recognizeEngine = mRecognizeEngines.get(engine);
        return recognizeEngine != null && recognizeEngine.stopRecognize();
    }

    public boolean cancelRecognize(int engine) {
        IRecognizeEngine recognizeEngine = mRecognizeEngines.get(engine);
        return recognizeEngine != null && recognizeEngine.cancelRecognize();
    }

    public boolean available(int engine) {
        IRecognizeEngine recognizeEngine = mRecognizeEngines.get(engine);
        return recognizeEngine != null && recognizeEngine.available();
    }

    public boolean isRecognizing(int engine) {
        IRecognizeEngine recognizeEngine = mRecognizeEngines.get(engine);
        return recognizeEngine != null && recognizeEngine.isRecognizing();
    }

    public boolean isAnyRecognizing() {
        for (int i = 0; i < mRecognizeEngines.size(); i++) {
            int engine = mRecognizeEngines.keyAt(i);
            if (isRecognizing(engine)) {
                return true;
            }
        }
        return false;
    }

    public int lastRecognizeEngine() {
        return mLastRecognizeEngine;
    }

    public long lastRecognizeTime() {
        return mLastRecognizeTime;
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN_START = 1;
    public static final int STATE_LISTEN_STOP = 2;
    public static final int STATE_THINK_START = 3;
    public static final int STATE_THINK_STOP = 4;
    public static final int STATE_SPEAK_START = 5;
    public static final int STATE_SPEAK_STOP = 6;
    public static final int STATE_ALERT_START = 7;
    public static final int STATE_ALERT_STOP = 8;
    public static final int STATE_PLAY_START = 9;
    public static final int STATE_PLAY_STOP = 10;

    /**
     * Tracks the latest recognition state of one engine and dispatches it to callbacks on the main
     * thread.
     */
    public static class RecognizeStateInvoker {
        private int currentState = STATE_NONE;
        private List<RecognizeStateCallback> callbacks;
        private Handler mainThreadHandler;

        private RecognizeStateInvoker() {
            this.callbacks = new ArrayList<>();
            // Handler() binds to the looper of the constructing thread, so addEngine needs a
            // looper thread, normally the main one.
            this.mainThreadHandler = new Handler();
        }

        private void add(RecognizeStateCallback callback) {
            this.callbacks.add(callback);

            // A late subscriber is told about an ongoing listen, think, alert or play, but not
            // about completed or speaking states.
            if (currentState == STATE_LISTEN_START || currentState == STATE_THINK_START) {
                callback.call(currentState);
            }

            if (currentState == STATE_ALERT_START || currentState == STATE_PLAY_START) {
                callback.call(currentState);
            }
        }

        private void remove(RecognizeStateCallback callback) {
            this.callbacks.remove(callback);
        }

        public void onListenStart() {
            currentState = STATE_LISTEN_START;
            callInMainThread(STATE_LISTEN_START);
        }

        public void onListenStop() {
            currentState = STATE_LISTEN_STOP;
            callInMainThread(STATE_LISTEN_STOP);
        }

        public void onThinkStart() {
            currentState = STATE_THINK_START;
            callInMainThread(STATE_THINK_START);
        }

        public void onThinkStop() {
            currentState = STATE_THINK_STOP;
            callInMainThread(STATE_THINK_STOP);
        }

        public void onSpeakStart() {
            currentState = STATE_SPEAK_START;
            callInMainThread(STATE_SPEAK_START);
        }

        public void onSpeakStop() {
            currentState = STATE_SPEAK_STOP;
            callInMainThread(STATE_SPEAK_STOP);
        }

        public void onAlertStart() {
            currentState = STATE_ALERT_START;
            callInMainThread(STATE_ALERT_START);
        }

        public void onAlertStop() {
            currentState = STATE_ALERT_STOP;
            callInMainThread(STATE_ALERT_STOP);
        }

        public void onPlayStart() {
            currentState = STATE_PLAY_START;
            callInMainThread(STATE_PLAY_START);
        }

        public void onPlayStop() {
            currentState = STATE_PLAY_STOP;
            callInMainThread(STATE_PLAY_STOP);
        }

        /**
         * Closes an unfinished cycle so listeners see a full sequence; for example, from
         * LISTEN_START it emits 2, 3 and 4, then goes back to NONE.
         */
        public void reset() {
            if (currentState == STATE_LISTEN_START) {
                callInMainThread(STATE_LISTEN_STOP);
                callInMainThread(STATE_THINK_START);
                callInMainThread(STATE_THINK_STOP);
            } else if (currentState == STATE_LISTEN_STOP) {
                callInMainThread(STATE_THINK_START);
                callInMainThread(STATE_THINK_STOP);
            } else if (currentState == STATE_THINK_START) {
                callInMainThread(STATE_THINK_STOP);
            }
            currentState = STATE_NONE;
        }

        private void callInMainThread(int state) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                call(state);
            } else {
                mainThreadHandler.post(() -> call(state));
            }
        }

        private void call(int state) {
            // A copy is iterated so that callbacks may add or remove listeners during dispatch.
            CollectionUtils.forEach(new ArrayList<>(callbacks), callback -> callback.call(state));
        }
    }

    public interface RecognizeStateInvokerRegistry {
        void register(RecognizeStateInvoker invoker);

        void unregister(RecognizeStateInvoker invoker);
    }

    public interface RecognizeStateCallback {
        void call(int state);
    }

    public interface RecognizeEngineUseCallback {
        void onPrepare(int engine);

        void onStart(int engine);
    }

}
