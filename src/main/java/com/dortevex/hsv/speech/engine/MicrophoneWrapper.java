package com.dortevex.hsv.speech.engine;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.dortevex.hsv.speech.util.NuanceLog;

import org.apache.commons.lang3.Validate;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Action0;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class MicrophoneWrapper<T extends AbstractAudioChunk> {

    private static final String TAG = MicrophoneWrapper.class.getName();

    private RecorderSource<T> _recorder;
    private Subject<?, ?> _closedSubject = ReplaySubject.create();
    private Action0 _clearAction;
    private AudioSource<AudioChunk> _audioSourceForEngine;

    public AudioSource<AudioChunk> getAudioSourceForEngine() {
        // When no engine source is set, the recorder itself is used as the source.
        return (_audioSourceForEngine != null) ? _audioSourceForEngine : (AudioSource) _recorder;
    }

    public void setAudioSourceForEngine(AudioSource<AudioChunk> audioSourceForEngine) {
        _audioSourceForEngine = audioSourceForEngine;
    }

    public MicrophoneWrapper(RecorderSource<T> recorder) {
        _recorder = recorder;
    }

    void setClearAction(Action0 action) {
        Validate.notNull(action);
        _clearAction = action;
    }

    /**
     * Starts recording; the Single succeeds on start. Stop or error completes the closed subject,
     * and its onError has no effect once the Single has already succeeded.
     */
    public Observable<RecorderSource<T>> init() {
        NuanceLog.d("_recorder.init()");
        return Single.<RecorderSource<T>>create((SingleSubscriber<? super RecorderSource<T>> singleSubscriber) -> {
            _recorder.startRecording(new RecorderSource.Listener<T>() {
                @Override
                public void onStarted(RecorderSource<T> audioSource) {
                    NuanceLog.d("Microphone started");
                    singleSubscriber.onSuccess(_recorder);
                }

                @Override
                public void onStopped(RecorderSource<T> arg0) {
                    NuanceLog.d("Microphone stopped");
                    _closedSubject.onNext(null);
                    _closedSubject.onCompleted();
                    singleSubscriber.onError(new RuntimeException("Microphone stopped"));
                }

                @Override
                public void onError(RecorderSource<T> arg0) {
                    NuanceLog.e("Microphone error");
                    _closedSubject.onNext(null);
                    _closedSubject.onCompleted();
                    singleSubscriber.onError(new RuntimeException("Microphone error"));
                }
            });
        }).toObservable();
    }


    /**
     * Runs the clear action once, stops the recorder and returns the replayed subject, which emits
     * only after onStopped or onError has fired.
     */
    public Observable<?> closeMicrophone() {
        return Observable.defer(() -> {
            Action0 clearAction = _clearAction;

            if (clearAction != null) {
                clearAction.call();
            }

            _clearAction = null;
            _recorder.stopRecording();
            return _closedSubject;
        });
    }
}
