package com.dortevex.hsv.speech.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;
import com.ixnotec.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.dortevex.hsv.speech.RecognitionResult;
import com.dortevex.hsv.speech.audio.SppRecorderSource;
import com.dortevex.hsv.speech.audio.StreamRecorderSource;
import com.dortevex.hsv.speech.engine.FileManagerFactory;
import com.dortevex.hsv.speech.engine.LocalVoconEngine;
import com.dortevex.hsv.speech.engine.LocalVoconEngineResultHandler;
import com.dortevex.hsv.speech.engine.MicrophoneWrapper;
import com.dortevex.hsv.speech.engine.NuanceLanguage;
import com.dortevex.hsv.speech.engine.recognition.interception.InterceptContext;
import com.dortevex.hsv.speech.engine.recognition.interception.RecognitionInterceptorManager;
import com.dortevex.hsv.speech.handler.RecognitionCallback;
import com.dortevex.hsv.speech.handler.RecognitionHandler;
import com.dortevex.hsv.speech.handler.ResponseHandler;
import com.dortevex.hsv.speech.session.RecognitionSessionContext;
import com.dortevex.hsv.speech.util.LangObjectUtils;
import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.roav.recorder.AudioRecorderListener;
import com.nortetia.roav.recorder.IAudioRecorder;
import com.nortetia.roav.utils.LooperExecutor;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Process-wide singleton that drives offline speech recognition and wakeup detection, and relays
 * recognition lifecycle events to registered listeners through a state machine held in mState.
 */
public class NuanceManager {
    private static final String TAG = "NuanceManager";
    private Context mContext;
    private File mFile;


    /**
     * Holder-class idiom: INSTANCE is built the first time getInstance() is called, and the JVM's
     * class initialization makes that thread-safe with no locking.
     */
    private static class SpeechManagerHolder {
        private static final NuanceManager INSTANCE = new NuanceManager();
    }

    private NuanceManager() {
    }

    private RecognitionCallback proxyInterface;

    private LooperExecutor mExecutor;
    private long wakeupTime;
    private boolean isWakeupOnResult;

    /**
     * Static and replaced on every initRecorder call, so only the most recent session's microphone
     * can be closed by finishedRecording.
     */
    private static MicrophoneWrapper<? extends AbstractAudioChunk> _recorder;

    // Recognition interface
    private LocalVoconEngine _localVoconEngine;

    private List<OnRecognitionResultListener> onRecognitionResultListenerList = new ArrayList<>();

    private IAudioRecorder iAudioRecorder;
    /**
     * Scenario tag passed to recognition. 0 is the main mode, and any non-zero value overrides the
     * assistant logic in startSpeech.
     */
    private int mSessionID = 0;

    private boolean mIsPlaying = false;
    private boolean mIsNeedResumeSpotify = false;
    private int isFirst = 0;

    public int getMode() {
        return mSessionID;
    }

    public void setCallCandidateMode() {
        mSessionID = 3;
    }

    public void setCallWhoMode() {
        mSessionID = 4;
    }

    public void setCallWhichPhoneNumberMode() {
        mSessionID = 5;
    }

    public void setMainMode() {
        mSessionID = 0;
    }

    public void setIsPlaying(boolean isPlaying) {
        NuanceLog.d("setIsPlaying " + isPlaying);
        mIsPlaying = isPlaying;
    }

    public void setIsNeedResumeSpotify(boolean mIsNeedResumeSpotify) {
        NuanceLog.d("setIsNeedResumeSpotify " + mIsNeedResumeSpotify);
        this.mIsNeedResumeSpotify = mIsNeedResumeSpotify;
    }

    public static NuanceManager getInstance() {
        return SpeechManagerHolder.INSTANCE;
    }

    public void init(Context context,
                     Subscriber subscriber) {
        init(context, NuanceLanguage.ENG_US, subscriber);
    }

    /**
     * Must run before startSpeech, startWakeup or pullContact, because those dereference
     * _localVoconEngine and mExecutor without a null check.
     */
    public void init(Context context,
                     NuanceLanguage language,
                     Subscriber subscriber) {
        mContext = context;

        FileManagerFactory.init(context);
        Observable<?> voconEngineInitObservable = null;
        _localVoconEngine = new LocalVoconEngine();
        voconEngineInitObservable = _localVoconEngine.init(context.getApplicationContext(), language);

        // The caller's subscriber completes only after the engine has loaded and the reboot
        // broadcast has been sent, so callers can rely on the engine being ready.
        voconEngineInitObservable.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                NuanceLog.v("onCompleted");
                updateCacheContact(mContext);
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                NuanceLog.v("onError");
                subscriber.onError(e);
            }

            @Override
            public void onNext(Object voconLoader) {
                NuanceLog.v("onNext");
            }
        });

        mWakeupRecorder = new NuanceWakeupRecorder();
        mWakeupRecorder.init();


        mExecutor = new LooperExecutor();
        mExecutor.requestStart();
    }

    public void updateSubContacts(Word[] words) {
        NuanceLog.i("updateSubContacts ");
        if (_localVoconEngine != null) {
            _localVoconEngine.updateSubContacts(words).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    NuanceLog.i("updateSubContacts : onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    NuanceLog.i("updateSubContacts : onError");
                }

                @Override
                public void onNext(Object o) {
                }
            });
        }
    }

    private void updateCacheContact(Context context) {
        NuanceLog.i("engine init success and update cache contact");
        Intent intent = new Intent("action_speech_reboot_notify");
        context.sendBroadcast(intent);
    }

    public void unInit() {
        onRecognitionResultListenerList.clear();
    }

    public void startSpeech(boolean autoDestroyRecorder) {
        startSpeech(autoDestroyRecorder, false);
    }

    /**
     * Priority order: an explicit session mode wins, then music-control mode 2 while playing, then
     * resume mode 1, and otherwise main mode 0.
     */
    public void startSpeech(boolean autoDestroyRecorder, boolean assistant) {
        if (mSessionID != 0) {
            startSpeech(true, autoDestroyRecorder, mSessionID);
            return;
        }
        if (assistant) {
            if (mIsPlaying) {
                startSpeech(true, autoDestroyRecorder, 2);//Music control mode
                return;
            } else if (mIsNeedResumeSpotify) {
                startSpeech(true, autoDestroyRecorder, 1);//Resume playing mode
                return;
            }
        }
        startSpeech(true, autoDestroyRecorder, 0);//Main mode
    }


    private static final int WHAT_TIMER = 100;
    private static final int WHAT_CANCEL = 101;
    private static final int TIME_OUT = 8000;


    /**
     * Created with the no-arg constructor, so it binds to the looper of the thread that builds the
     * singleton, and timeouts fire on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_TIMER) {//识别超时
                NuanceLog.e("recognize time out ");
                if (proxyInterface != null) {
                    proxyInterface.setCancel(true);
                }
                stopRecognize();
                // Completes whatever lifecycle steps are still pending, so listeners always see
                // the full sequence before a null result. STATE_NONE returns early and emits no
                // result.
                switch (mState) {
                    case STATE_LISTEN_START:
                        finishedRecording();
                        startedProcessing();
                        finishedProcessing();
                        break;
                    case STATE_LISTEN_STOP:
                        startedProcessing();
                        finishedProcessing();
                        break;
                    case STATE_THINK_START:
                        finishedProcessing();
                        break;
                    case STATE_THINK_STOP:
                        break;
                    default:
                        return;
                }

                setResult(null);
            }
        }
    };

    private void startTimer() {
        NuanceLog.d("startTimer");
        /**
         * 8秒超时
         */
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(WHAT_TIMER, TIME_OUT);
    }

    private void handlerCancel() {
        NuanceLog.e("handlerCancel");
        mHandler.removeCallbacksAndMessages(null);
        // Like the timeout path, but ends at finishedProcessing and never calls setResult, so
        // mState stays at STATE_THINK_STOP instead of going back to STATE_NONE.
        switch (mState) {
            case STATE_LISTEN_START:
                finishedRecording();
                startedProcessing();
                break;
            case STATE_LISTEN_STOP:
                startedProcessing();
                break;
            case STATE_THINK_START:
                break;
            case STATE_THINK_STOP:
                return;
            default:
                return;
        }
        finishedProcessing();
    }

    private void stopTimer() {
        NuanceLog.d("stopTimer");
        /**
         * 取消超时计时
         */
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Prefers the external IAudioRecorder when one is set, and otherwise uses the device
     * microphone. Both produce 16 kHz PCM.
     */
    private void initRecorder(final int tag) {
        RecorderSource source;
        if (NuanceManager.getInstance().getiAudioRecorder() != null) {
            source = new SppRecorderSource(6,
                    AudioType.PCM_16k,
                    NuanceManager.getInstance().getiAudioRecorder());
        } else {
            source = new MicrophoneRecorderSource(6,
                    AudioType.PCM_16k);
        }


        final InterceptContext context = new InterceptContext(false, tag);

        _recorder = new MicrophoneWrapper(source);
        // Buffers the source so audio captured before the engine begins consuming is not lost.
        // Connection must happen before startRecording.
        final BufferingPipe bufferingPipe = new BufferingPipe(AudioType.PCM_16k, 1000);
        bufferingPipe.connectAudioSource(source);
        _recorder.setAudioSourceForEngine(bufferingPipe);
        source.startRecording();
        // Sets STATE_LISTEN_START and arms the timeout before recognition starts, so a stalled
        // engine still ends in a null result.
        startedRecording();

        startRecognize(tag, bufferingPipe, context);
    }

    private void startRecognize(
            int tag,
            AudioSource<AudioChunk> source,
            InterceptContext context
    ) {
        NuanceLog.i("startRecognize");
        List<VoconContext> voconContextByScenario = _localVoconEngine.getVoconContextsByScenario(false, tag);
        // Cancels the previous callback, so late events from an earlier session are ignored once
        // this one begins.
        initCallback();
        RecognitionHandler mRecognitionHandler = new RecognitionHandler(proxyInterface);
        RecognitionSessionContext sessionContext = new RecognitionSessionContext(tag, mRecognitionHandler::onStartedRecording
                , mRecognitionHandler::onFinishedRecording, mRecognitionHandler::onStartedProcessing, mRecognitionHandler::onFinishedProcessing);
        _localVoconEngine.startRecognitioin(source,
                voconContextByScenario,
                sessionContext)
                .filter(pair -> LangObjectUtils.allNotNull(pair))
                .map(pair -> {
                    try {
                        NuanceLog.e("handleLocalRecognitionResult");
                        return LocalVoconEngineResultHandler.handleLocalRecognitionResult(pair);
                    } catch (InterpretException e) {
                        NuanceLog.e("parser vocon result error: " + e.getMessage());
                        // A parse failure becomes a null pair, and that null still flows on to the
                        // interceptors with confidence 0 instead of ending the stream.
                        return null;
                    }
                })
                .map(pair -> {
                    context.setCurrentRecognitionResponse(pair != null ? pair.getLeft() : null);
                    context.setCurrentConfidence(pair != null ? pair.getRight() : 0);
                    // Counts the results seen in this session. The counter lives in the
                    // InterceptContext made per initRecorder call, so it starts fresh each time.
                    context.setResultIndex(context.getResultIndex() + 1);
                    return context;
                })
                .map(RecognitionInterceptorManager::intercept)
                .map(recognitionResponse -> ResponseHandler.handleResponse(recognitionResponse))
                .map(recognitionResultObservable -> recognitionResultObservable.subscribe(new Subscriber<RecognitionResult>() {
                    @Override
                    public void onNext(RecognitionResult recognitionResult) {
                        proxyInterface.onResult(recognitionResult);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                }))
                .subscribe(new Subscriber<Subscription>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Subscription subscription) {

                    }
                });
    }

    public void startSpeech(boolean autoDestroyRecorder, final int tag) {
        startSpeech(true, autoDestroyRecorder, tag);
    }

    /**
     * resetPreRecognition and autoDestroyRecorder are accepted but do not change behaviour here.
     */
    public void startSpeech(boolean resetPreRecognition, boolean autoDestroyRecorder, final int tag) {
        NuanceLog.d("NuanceManager:" + "startSpeech : tag = " + tag);
        initRecorder(tag);

    }


    private NuanceWakeupRecorder mWakeupRecorder;


    public void startWakeup(InputStream inputStream, final OnFindAlexaListener onFindAlexaListener) {
        // Kept only to log how long detection took from this point.
        wakeupTime = System.currentTimeMillis();
        NuanceLog.i("startWakeup");
        isWakeupOnResult = false;
        // The wakeup stream is read as 24 kHz 16-bit PCM, unlike the 16 kHz used for recognition.
        final RecorderSource source = new StreamRecorderSource(inputStream, new AudioType(AudioType.Encoding.PCM_16, 24000));
        source.startRecording();

        _localVoconEngine.startWakeup(source, new VoconRecognizer.ResultListener() {
            @Override
            public void onResult(final VoconResult result) {
                NuanceLog.i("onResult:"+(System.currentTimeMillis()-wakeupTime));
                source.stopRecording();

                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                            final FindAlexaEvent findAlexaEvent = getFindAlexaRvent(result);
                    // Only the first result after startWakeup reaches the listener. Later results
                    // are dropped until startWakeup resets the flag.
                    if(isWakeupOnResult){
                        NuanceLog.e("isWakeupOnResult is true");
                        return;
                    }
                    isWakeupOnResult = true;
                    NuanceLog.i("getFindAlexaRvent " + result.getRawResult().toString());
                    NuanceLog.i("getFindAlexaRvent " + result.getRecognizedWakeupPhrase());

                    if (onFindAlexaListener != null && findAlexaEvent != null) {
                        onFindAlexaListener.onFindAlexa(findAlexaEvent);
                    }
                    }
                });

            }

            @Override
            public void onError(VoconError e) {
                source.stopRecording();
                NuanceLog.e("wakeup onError:" + e.getReason());
            }
        }).subscribe(new Subscriber<Pair<VoconResult, Integer>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Pair<VoconResult, Integer> voconResultIntegerPair) {

            }
        });
    }

    public void checkWakeupPhrases() {
        _localVoconEngine.checkWakeupPhrases();
    }

    /**
     * Reads the time span of the first item of the first choice. Returns null when there are no
     * choices or items, or when the JSON is malformed.
     */
    private FindAlexaEvent getFindAlexaRvent(VoconResult voconResult) {
        int _beginTimeMs = -1;
        int _endTimeMs = -1;

        FindAlexaEvent findAlexaEvent = null;
        if (voconResult != null && voconResult.getChoiceList().length() > 0) {
            try {
                JSONArray jsonArray = voconResult.getChoiceList().getJSONObject(0).getJSONArray("_items");
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    _beginTimeMs = jsonObject.getInt("_beginTimeMs");
                    _endTimeMs = jsonObject.getInt("_endTimeMs");
                }

                // -1 marks "not found". A real span is always reported as a pair, never half of
                // one.
                if (_beginTimeMs != -1 && _endTimeMs != -1) {
                    findAlexaEvent = new FindAlexaEvent(_beginTimeMs, _endTimeMs);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return findAlexaEvent;
    }


    public void stopRecognize() {
        NuanceLog.i("NuanceManager:" + "stopRecognize");
        stopRecorder();
        stopListening();
    }

    public void cancelRecognize() {
        NuanceLog.i("NuanceManager:" + "cancelRecognize");
        if (proxyInterface != null)
            proxyInterface.setCancel(true);
        // The callback is marked as cancelled before the engine is told, so engine events that
        // arrive during cancellation are ignored.
        _localVoconEngine.cancelRecognition().subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
        handlerCancel();
    }

    private void stopRecorder() {
        NuanceLog.i("stopRecorder");
        if (iAudioRecorder != null) {
            iAudioRecorder.stop();
        }
    }

    private void stopListening() {
        NuanceLog.i("stopListening");
        if (_localVoconEngine != null) {
            _localVoconEngine.stopListening();
        }
    }

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN_START = 1;
    public static final int STATE_LISTEN_STOP = 2;
    public static final int STATE_THINK_START = 3;
    public static final int STATE_THINK_STOP = 4;

    private int mState = STATE_NONE;

    /**
     * True from the start of recording until processing finishes. After a timeout or result the
     * state is STATE_NONE, and after a cancel it is STATE_THINK_STOP.
     */
    public boolean isRecognitioning() {
        boolean result;
        result = mState != STATE_NONE && mState != STATE_THINK_STOP;
        NuanceLog.d("isRecognitioning : " + result + "，mState = " + mState);
        return result;
    }

    /**
     * Returns true once the update is submitted, not when it finishes. Interceptors get the new
     * list only after the engine completes.
     */
    public synchronized boolean pullContact(List<String> wordList) {
        NuanceLog.i("pullContact");
        if (null == wordList) {
            NuanceLog.i("pullContact,null == wordList");
            return false;
        }
        Word[] words = stringsToWords(wordList);
        if (null == words) {
            NuanceLog.i("pullContact,null == words");
            return false;
        }
        _localVoconEngine.updateContacts(words).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                NuanceLog.i("updateContacts , onCompleted");
                RecognitionInterceptorManager.onContactListUpdated(wordList);
            }

            @Override
            public void onError(Throwable e) {
                NuanceLog.i("updateContacts ,onError");
            }

            @Override
            public void onNext(Object o) {

            }
        });
        return true;
    }

    private static Word[] stringsToWords(List<String> strings) {
        if (null == strings) {
            return null;
        }
        Word[] result = new Word[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            result[i] = new Word(strings.get(i));
        }
        return result;
    }

    private void initCallback() {
        if (proxyInterface != null) {
            proxyInterface.setCancel(true);
        }
        // Each event is forwarded only while the callback is not cancelled. onResult cancels it,
        // so only the first result is delivered.
        proxyInterface = new RecognitionCallback() {
            /**
             * 识别结果
             * @param result result
             */
            @Override
            public void onResult(RecognitionResult result) {
                if (isCancel()) {
                    NuanceLog.e("onResult is cancel, ");
                    return;
                }
                setCancel(true);
                setResult(result);
            }

            /**
             * 开始监听
             */
            @Override
            public void onStartedRecording() {
                if (isCancel()) {
                    NuanceLog.e("onStartedRecording is cancel, ");
                    return;
                }
            }

            /**
             * 停止监听
             */
            @Override
            public void onFinishedRecording() {
                if (isCancel()) {
                    NuanceLog.e("onFinishedRecording is cancel, ");
                    return;
                }
                finishedRecording();
            }

            /**
             * 开始识别
             */
            @Override
            public void onStartedProcessing() {
                if (isCancel()) {
                    NuanceLog.e("onStartedProcessing is cancel, ");
                    return;
                }
                startedProcessing();
            }

            /**
             * 停止识别
             */
            @Override
            public void onFinishedProcessing() {
                if (isCancel()) {
                    NuanceLog.e("onFinishedProcessing is cancel, ");
                    return;
                }
                finishedProcessing();
            }
        };
    }

    public void setIAudioRecorder(IAudioRecorder iAudioRecorder) {
        this.iAudioRecorder = iAudioRecorder;
        iAudioRecorder.setAudioRecorderListener(new AudioRecorderListener() {
            @Override
            public void onRecordStart() {

            }

            @Override
            public void onRecord(float record) {

            }

            @Override
            public void onRecordStop() {

            }
        });
    }

    public IAudioRecorder getiAudioRecorder() {
        return iAudioRecorder;
    }

    /**
     * 开始监听
     */
    private void startedRecording() {
        NuanceLog.d("startedRecording state = " + mState);
        mState = STATE_LISTEN_START;
        startTimer();
        for (OnRecognitionResultListener onRecognitionResult : onRecognitionResultListenerList) {
            onRecognitionResult.onStartedRecording();
        }
    }

    /**
     * 停止监听
     */
    private void finishedRecording() {
        NuanceLog.d("finishedRecording state = " + mState);
        mState = STATE_LISTEN_STOP;
        if (_recorder != null) {
            NuanceLog.d("_recorder.closeMicrophone()");
            _recorder.closeMicrophone().subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {

                }
            });
        }
        for (OnRecognitionResultListener onRecognitionResult : onRecognitionResultListenerList) {
            onRecognitionResult.onFinishedRecording();
        }
    }

    /**
     * 开始识别
     */
    private void startedProcessing() {
        NuanceLog.d("startedProcessing state = " + mState);
        mState = STATE_THINK_START;
        for (OnRecognitionResultListener onRecognitionResult : onRecognitionResultListenerList) {
            onRecognitionResult.onStartedProcessing();
        }
    }

    /**
     * 停止识别
     */
    private void finishedProcessing() {
        NuanceLog.d("finishedProcessing state = " + mState);
        // Stops the timeout. Without this, the timer could later fire and emit a second, null,
        // result.
        mState = STATE_THINK_STOP;
        stopTimer();
        for (OnRecognitionResultListener onRecognitionResult : onRecognitionResultListenerList) {
            onRecognitionResult.onFinishedProcessing();
        }
    }

    /**
     * 识别结果
     *
     * @param result
     */
    private void setResult(RecognitionResult result) {
        NuanceLog.d("setResult state = " + mState);
        // Returning to STATE_NONE marks the session idle, so isRecognitioning reports false.
        mState = STATE_NONE;
        for (OnRecognitionResultListener onRecognitionResult : onRecognitionResultListenerList) {
            onRecognitionResult.onRecognitionResult(result);
        }
    }

    /**
     * 添加语音识别事件观察者
     *
     * @param onRecognitionResult
     */
    public void addOnRecognitionResultListener(OnRecognitionResultListener onRecognitionResult) {
        // Ignores duplicates, so a listener is never notified twice per event.
        if (!onRecognitionResultListenerList.contains(onRecognitionResult)) {
            onRecognitionResultListenerList.add(onRecognitionResult);
        }
    }

    /**
     * 移除语音识别事件观察者
     *
     * @param onRecognitionResult
     */
    public void removeOnRecognitionResultListener(OnRecognitionResultListener onRecognitionResult) {
        if (onRecognitionResultListenerList.contains(onRecognitionResult)) {
            onRecognitionResultListenerList.remove(onRecognitionResult);
        }
    }

    public interface OnRecognitionResultListener {

        /**
         * 开始监听
         */
        void onStartedRecording();

        /**
         * 停止监听
         */
        void onFinishedRecording();

        /**
         * 开始识别
         */
        void onStartedProcessing();

        /**
         * 停止识别
         */
        void onFinishedProcessing();

        /**
         * 识别结果
         */
        void onRecognitionResult(RecognitionResult result);
    }


    public void releaseVoconEngine() {
        if (_localVoconEngine != null) {
            _localVoconEngine.release();
        }
    }
}
