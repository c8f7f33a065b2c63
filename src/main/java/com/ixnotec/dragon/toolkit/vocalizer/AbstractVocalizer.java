package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ParamChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Public methods and the close listener touch the source queue without locks, so they are meant to
 * run on the thread that owns callbackHandler. Native work goes to workerHandler, and results come
 * back through callbackHandler.
 */
abstract class AbstractVocalizer extends Vocalizer {
    private final LinkedList<TtsAudioSource> pendingSources;
    TtsAudioSource currentSource;
    private int ttsPitch;
    private int ttsSpeed;
    private int ttsVolume;
    final Handler callbackHandler;
    final NativeVocalizer nativeVocalizer;
    private final Handler workerHandler;
    private boolean released;
    private int audioChunkSize;
    private int audioChunkBufferCount;
    AudioType audioType;
    private boolean loaded;

    AbstractVocalizer(NativeVocalizer nativeVocalizer, Handler workerHandler) {
        this.nativeVocalizer = nativeVocalizer;
        this.released = false;
        this.ttsSpeed = 100;
        this.ttsPitch = 100;
        this.ttsVolume = 80;
        this.audioChunkBufferCount = 5;
        this.audioChunkSize = 200;
        this.audioType = AudioType.UNKNOWN;
        this.pendingSources = new LinkedList<>();
        // A Handler built with no Looper binds to the constructing thread, so callbacks arrive on
        // whichever thread created this object. That thread needs a Looper.
        this.callbackHandler = new Handler();
        // getWorkerThreadHandler runs inside this constructor, before the subclass constructor
        // body has run. Implementations must not depend on their own constructor state.
        if (workerHandler == null) {
            this.workerHandler = getWorkerThreadHandler();
        } else {
            this.workerHandler = workerHandler;
        }
    }

    protected abstract Handler getWorkerThreadHandler();

    @Override
    public List<VocalizerModelInfo> getAvailableModels() {
        return getAvailableModels(0);
    }

    @Override
    public final List<VocalizerModelInfo> getAvailableModels(int frequency) {
        ArrayList<VocalizerModelJni> models = new ArrayList<>();
        // If native model detection fails, this returns an empty list rather than null.
        if (this.nativeVocalizer.loadModels(models)) {
            ArrayList<VocalizerModelInfo> modelInfos = new ArrayList<>(models.size());
            for (VocalizerModelJni model : models) {
                // 0 means no frequency filter
                if (frequency != 0 && frequency != model.frequency) {
                    continue;
                }
                // A model is dropped, with a warning, when its voice name is unknown or its
                // language disagrees with the voice's language.
                VocalizerVoice voice = VocalizerVoice.findByName(model.voiceName);
                if (voice != null) {
                    if (voice.language.name.equalsIgnoreCase(model.languageName)) {
                        modelInfos.add(new VocalizerModelInfo(voice, model.frequency, model.variant));
                    } else {
                        Logger.warn(this, "Language name " + model.languageName + " doesn't match " + voice.name
                                + "'s language " + voice.language.name);
                    }
                } else {
                    Logger.warn(this, "Unable to find Vocalizer voice " + model.voiceName);
                }
            }
            return modelInfos;
        }
        Logger.error(this, "Unable to detect supported Vocalizer models");
        return new ArrayList<>();
    }

    @Override
    public final List<VocalizerVoice> getAvailableVoices(int frequency) {
        return getAvailableVoices(frequency, null);
    }

    @Override
    public final List<VocalizerVoice> getAvailableVoices(int frequency, VocalizerLanguage language) {
        VocalizerVoice[] languageVoices;
        if (language != null) {
            languageVoices = language.voices;
        } else {
            languageVoices = null;
        }
        List<VocalizerModelInfo> models = getAvailableModels(frequency);
        ArrayList<VocalizerVoice> voices = new ArrayList<VocalizerVoice>(models.size());
        Iterator<VocalizerModelInfo> modelIterator = models.iterator();
        while (modelIterator.hasNext()) {
            VocalizerVoice voice;
            voice = modelIterator.next().voice;
            // Several models can share one voice, differing in frequency or variant, so each voice
            // is listed only once.
            if (!voices.contains(voice)) {
                // Without a language every voice is taken, otherwise only the language's own voices
                int include = 1;
                if (languageVoices != null) {
                    include = 0;
                    int index = 0;
                    while (index < languageVoices.length) {
                        VocalizerVoice candidate = languageVoices[index];
                        // Null entries in the language's voice array are skipped.
                        if ((candidate == null) || (!candidate.equals(voice))) {
                            index++;
                        } else {
                            include = 1;
                            break;
                        }
                    }
                }
                if (include != 0) {
                    voices.add(voice);
                }
            }
        }
        return voices;
    }

    @Override
    public final List<VocalizerLanguage> getAvailableLanguages(int frequency) {
        List<VocalizerModelInfo> models = getAvailableModels(frequency);
        ArrayList<VocalizerLanguage> languages = new ArrayList<VocalizerLanguage>(models.size());
        Iterator<VocalizerModelInfo> modelIterator = models.iterator();
        while (modelIterator.hasNext()) {
            VocalizerLanguage language = modelIterator.next().voice.language;
            if (!languages.contains(language)) {
                languages.add(language);
            }
        }
        return languages;
    }

    @Override
    public void release(ReleaseListener listener) {
        // Release is allowed only once.
        ParamChecker.checkState(this, !this.released);
        // This must come before released is set, because cancelTts itself fails once released is
        // true.
        cancelTts();
        this.released = true;
        // The native release is queued behind any load, speak or resource tasks already posted to
        // the worker.
        this.workerHandler.post(new ReleaseTask(this, listener));
    }

    @Override
    public void release() {
        ParamChecker.checkState(this, !this.released);
        this.release(null);
    }

    @Override
    public void load(VocalizerConfig config, Vocalizer.LoadListener listener) {
        ParamChecker.checkParam("config", config);
        ParamChecker.checkState(this, !this.released);
        // Set before the native load finishes, so generateTts is accepted right after load is
        // called, even if the load later fails.
        this.loaded = true;
        // Frequency is given in kHz: 8 gives 8000 Hz, 11 gives 11025, 16 gives 16000, and any
        // other value gives 22050. LoadResultTask replaces this provisional type when the native
        // load returns one.
        AudioType.Encoding encoding = AudioType.Encoding.PCM_16;
        int sampleRate = 22050;
        switch (config.frequency) {
            case 8: {
                sampleRate = 8000;
                break;
            }
            case 11: {
                sampleRate = 11025;
                break;
            }
            case 16: {
                sampleRate = 16000;
                break;
            }
            case 22: {
                break;
            }
            default: {
                break;
            }
        }
        this.audioType = new AudioType(encoding, sampleRate);
        this.workerHandler.post(new LoadTask(this, config, listener));
    }

    @Override
    public void load(VocalizerConfig config) {
        this.load(config, null);
    }

    @Override
    public void setTtsSpeed(int speed) {
        ParamChecker.checkState(this, !this.released);
        // Clamped to the range 50..400.
        if (speed < 50) {
            speed = 50;
        } else {
            if (speed > 400) {
                speed = 400;
            }
        }
        this.ttsSpeed = speed;
    }

    @Override
    public void setTtsPitch(int pitch) {
        ParamChecker.checkState(this, !this.released);
        // Clamped to the range 50..200.
        if (pitch < 50) {
            pitch = 50;
        } else {
            if (pitch > 200) {
                pitch = 200;
            }
        }
        this.ttsPitch = pitch;
    }

    @Override
    public void setTtsVolume(int volume) {
        ParamChecker.checkState(this, !this.released);
        // Clamped to the range 0..100.
        if (volume < 0) {
            volume = 0;
        } else {
            if (volume > 100) {
                volume = 100;
            }
        }
        this.ttsVolume = volume;
    }

    @Override
    public void setAudioChunkSize(int chunkSize) {
        ParamChecker.checkState(this, !this.released);
        // Raised to at least 20, with no upper bound.
        if (chunkSize < 20) {
            chunkSize = 20;
        }
        this.audioChunkSize = chunkSize;
    }

    @Override
    public void setAudioChunkBufferCount(int bufferCount) {
        ParamChecker.checkState(this, !this.released);
        // A count of 0 becomes 1, and anything below -1 becomes -1. A negative count turns off the
        // throttling in SpeakChunkListener.
        if (bufferCount == 0) {
            bufferCount = 1;
        }
        if (bufferCount < -1) {
            bufferCount = -1;
        }
        this.audioChunkBufferCount = bufferCount;
    }

    @Override
    public TtsAudioSource generateTts(String text, TtsListener listener, Object userData) {
        ParamChecker.checkParam("text", (Object) text);
        Data.Dictionary params = new Data.Dictionary();
        params.put("tts_input", text);
        params.put("tts_type", "text");
        return this.generateTts(params, listener, userData);
    }

    @Override
    public TtsAudioSource generateTts(Data.Dictionary params, TtsListener listener, Object userData) {
        ParamChecker.checkParam("param", params);
        ParamChecker.checkState(this, !this.released);
        ParamChecker.checkState(this, this.loaded);
        // Speed, pitch, volume and chunk settings are copied now, so later setter calls do not
        // affect this source. The sample count per chunk comes from the current audioType.
        TtsAudioSource source = new TtsAudioSource(this, params.getString("tts_input").value, params.getString("tts_type").value.equals("ssml"), this.ttsSpeed, this.ttsPitch, this.ttsVolume, this.audioChunkSize, this.audioType.getSampleCount(this.audioChunkSize), this.audioChunkBufferCount, new TtsAudioSource.TtsSourceCloseListener() {
            @Override
            public final void onSourceClosed(TtsAudioSource closedSource) {
                // Closing the active source stops native speech and starts the next queued one.
                // Closing a queued source only removes it from the queue.
                if (AbstractVocalizer.this.currentSource == closedSource) {
                    AbstractVocalizer.this.currentSource = null;
                    AbstractVocalizer.this.nativeVocalizer.cancel();
                    AbstractVocalizer.this.startNextSource();
                } else {
                    AbstractVocalizer.this.pendingSources.remove(closedSource);
                }
            }
        }, listener, userData);
        // Sources are handled first in, first out, and only one source generates at a time.
        this.pendingSources.add(source);
        if (this.currentSource == null) {
            this.startNextSource();
        }
        return source;
    }

    @Override
    public void cancelTts() {
        ParamChecker.checkState(this, !this.released);
        this.pendingSources.size();
        List<TtsAudioSource> sources = new ArrayList<>((this.pendingSources.size() + 1));
        // Both the current field and the queue are cleared before any cancel() call. Close
        // callbacks triggered by cancel then find neither, so they start nothing new. The active
        // source is cancelled first.
        if (this.currentSource != null) {
            sources.add(this.currentSource);
            this.currentSource = null;
            this.nativeVocalizer.cancel();
        }
        sources.addAll(this.pendingSources);
        this.pendingSources.clear();
        Iterator<TtsAudioSource> sourceIterator = sources.iterator();
        while (sourceIterator.hasNext()) {
            sourceIterator.next().cancel();
        }
    }

    @Override
    public void loadResource(String fileName, String mimeType, ResourceLoadListener listener) {
        ParamChecker.checkState(this, !this.released);
        ParamChecker.checkStringParam("fileName", fileName);
        ParamChecker.checkStringParam("mimeType", mimeType);
        this.workerHandler.post(new ResourceLoadTask(this, fileName, mimeType, listener));
    }

    @Override
    public void releaseResource(String fileName, ResourceReleaseListener listener) {
        ParamChecker.checkState(this, !this.released);
        ParamChecker.checkStringParam("fileName", fileName);
        this.workerHandler.post(new ResourceReleaseTask(this, fileName, listener));
    }

    @Override
    public void enableVerboseAndroidLogging(boolean enable) {
        this.nativeVocalizer.setVerboseLogging(enable);
    }

    @Override
    public AudioType getAudioType() {
        return this.audioType;
    }

    /**
     * Takes the head of the queue as the current source and posts its native speak call to the
     * worker.
     */
    private void startNextSource() {
        if (!this.pendingSources.isEmpty()) {
            TtsAudioSource source = this.pendingSources.removeFirst();
            this.currentSource = source;
            String text = source.text;
            this.currentSource.startGeneration();
            this.workerHandler.post(new SpeakTask(this, this.currentSource));
        }
    }
}
