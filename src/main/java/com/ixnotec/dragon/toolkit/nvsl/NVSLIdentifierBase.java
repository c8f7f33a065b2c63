package com.ixnotec.dragon.toolkit.nvsl;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The speaker identifier over the native engine. The engine is driven on a worker handler (the one
 * given, or {@link #obtainHandler()}'s); listeners are called on the handler given, or on the
 * thread that created the identifier. Each audio job (check, consistency, enrollment,
 * identification) is a {@link VoiceprintTask}, whose audio the engine pulls.
 */
abstract class NVSLIdentifierBase extends NVSLIdentifier {
    final NativeNVSL nvsl;
    final Handler handler;
    final Handler workerHandler;
    final FileManager fileManager;
    final FileManager groupFileManager;
    volatile boolean initialized;
    NVSLGroup currentGroup;
    /** The config set of the engine's speaker id package, part of voiceprint file names. */
    volatile String configSetName = "";
    volatile NVSLConfig config;
    private VoiceprintTask currentTask;

    NVSLIdentifierBase(FileManager fileManager, Handler handler) {
        this.nvsl = new NativeNVSLImpl(fileManager);
        this.fileManager = fileManager;
        this.groupFileManager = fileManager;
        if (handler == null) {
            this.workerHandler = obtainHandler();
            this.handler = new Handler();
        } else {
            this.workerHandler = handler;
            this.handler = handler;
        }
    }

    /** @return the handler the engine is driven on */
    protected abstract Handler obtainHandler();

    /** Forgets the group in use; runs on the worker. */
    void reset() {
        this.currentGroup = null;
    }

    @Override
    public void initialize(final NVSLConfig nvslConfig, InitializeListener listener) {
        Preconditions.checkNotNull("config", nvslConfig);
        this.config = nvslConfig;
        String name = new File(nvslConfig.speakerIdFile).getName();
        this.configSetName = (name.indexOf('.') > 0) ? name.substring(0, name.indexOf('.')) : name;
        this.workerHandler.post(new NVSLIdentifierBase$1(this, nvslConfig, listener));
    }

    @Override
    public void release() {
        release(null);
    }

    @Override
    public void release(ReleaseListener listener) {
        cancel();
        this.workerHandler.post(new NVSLIdentifierBase$2(this, listener));
    }

    @Override
    public void loadGroup(String groupId, GroupListener listener) {
        Preconditions.checkNotNull("groupId", groupId);
        this.workerHandler.post(new NVSLIdentifierBase$3(this, groupId, listener));
    }

    @Override
    public void deleteGroup(NVSLGroup group, GroupListener listener) {
        Preconditions.checkNotNull("group", group);
        this.workerHandler.post(new NVSLIdentifierBase$4(this, group, listener));
    }

    @Override
    public void saveGroup(NVSLGroup group, GroupListener listener) {
        Preconditions.checkNotNull("group", group);
        this.workerHandler.post(new NVSLIdentifierBase$5(this, group, listener));
    }

    @Override
    public void addAudio(NVSLVoiceprint voiceprint, AudioSource<AudioChunk> audioSource, boolean replace,
            boolean forceSave, AudioListener audioListener, EnrollmentListener listener) {
        Preconditions.checkNotNull("voiceprint", voiceprint);
        Preconditions.checkNotNull("audioSource", audioSource);
        final VoiceprintTask task = start(voiceprint, audioListener, listener, null);
        if (task == null) {
            return;
        }
        String fileName = groupDir() + voiceprint.generateAudioSegFileName();
        task.recordTo(fileName);
        task.connectAudioSource(audioSource);
        final Runnable check = new NVSLIdentifierBase$VoiceprintTask$4(task, audioSource, fileName, voiceprint,
                listener, replace, forceSave);
        this.workerHandler.post(new Runnable() {
            @Override
            public void run() {
                check.run();
                task.closeRecording();
            }
        });
    }

    @Override
    public void checkConsistency(NVSLVoiceprint voiceprint, String fileName, boolean replace,
            EnrollmentListener listener) {
        Preconditions.checkNotNull("voiceprint", voiceprint);
        Preconditions.checkNotNull("fileName", fileName);
        VoiceprintTask task = start(voiceprint, null, listener, null);
        if (task != null) {
            this.workerHandler.post(new NVSLIdentifierBase$VoiceprintTask$5(task, voiceprint, fileName, listener,
                    replace));
        }
    }

    @Override
    public void enroll(NVSLVoiceprint voiceprint, String fileName, boolean replace, EnrollmentListener listener) {
        Preconditions.checkNotNull("voiceprint", voiceprint);
        Preconditions.checkNotNull("fileName", fileName);
        VoiceprintTask task = start(voiceprint, null, listener, null);
        if (task == null) {
            return;
        }
        if (replace && voiceprint.getNumOfAudioSegFiles() > 0) {
            voiceprint.removeAudioSegFile(this.groupFileManager,
                    voiceprint.getAudioSegFile(voiceprint.getNumOfAudioSegFiles() - 1));
        }
        boolean adapt = !replace && !voiceprint.getVpFileName().isEmpty();
        voiceprint.setConfigSetName(this.configSetName);
        voiceprint.addAudioSegFile(fileName, voiceprint.getAudioType() != com.ixnotec.dragon.toolkit.audio.AudioType.UNKNOWN
                ? voiceprint.getAudioType() : com.ixnotec.dragon.toolkit.audio.AudioType.PCM_16k);
        this.workerHandler.post(new NVSLIdentifierBase$VoiceprintTask$3(task, voiceprint, adapt));
    }

    @Override
    public void identify(AudioSource<AudioChunk> audioSource, List<NVSLVoiceprint> voiceprints, IdentifyParam param,
            AudioListener audioListener, IdentificationListener listener) {
        Preconditions.checkNotNull("audioSource", audioSource);
        Preconditions.checkNotNull("voiceprints", voiceprints);
        Preconditions.checkNotNull("listener", listener);
        VoiceprintTask task = start(null, audioListener, null, listener);
        if (task == null) {
            return;
        }
        List<String> files = new ArrayList<String>();
        for (NVSLVoiceprint voiceprint : voiceprints) {
            if (!voiceprint.getVpFileName().isEmpty()) {
                files.add(voiceprint.getVpFileName());
            }
        }
        task.connectAudioSource(audioSource);
        this.workerHandler.post(new NVSLIdentifierBase$VoiceprintTask$1(task, files,
                (param != null) ? param : new IdentifyParam.Builder().build()));
    }

    @Override
    public void cancel() {
        VoiceprintTask task = this.currentTask;
        this.currentTask = null;
        if (task != null) {
            task.disconnectAudioSource();
            this.nvsl.cancel();
        }
    }

    /** Starts a task, replacing the current one; null (and an error told) when not initialized. */
    private VoiceprintTask start(NVSLVoiceprint voiceprint, AudioListener audioListener,
            EnrollmentListener enrollmentListener, IdentificationListener identificationListener) {
        cancel();
        VoiceprintTask task = new VoiceprintTask(this, voiceprint, audioListener, enrollmentListener,
                identificationListener);
        if (!this.initialized) {
            final VoiceprintTask failed = task;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    failed.notifyFailure(new NVSLError(NVSLError.Reason.NOT_INITIALIZED));
                }
            });
            return null;
        }
        this.currentTask = task;
        return task;
    }

    private String groupDir() {
        return (this.currentGroup != null) ? this.currentGroup.getGroupId() + File.separator : "";
    }

    /**
     * An audio job: a sink keeping the audio of its source (and writing it to a segment file when
     * recording one) until the engine pulls it.
     */
    static final class VoiceprintTask extends AudioSink<AudioChunk> {
        final NVSLIdentifierBase owner;
        final NVSLVoiceprint voiceprint;
        final AudioListener audioListener;
        final EnrollmentListener enrollmentListener;
        final IdentificationListener identificationListener;
        RecorderSource<AudioChunk> recorder;
        String recordingPath;
        volatile int errorCode;
        private final LinkedList<short[]> pending = new LinkedList<short[]>();
        private OutputStream recording;

        VoiceprintTask(NVSLIdentifierBase owner, NVSLVoiceprint voiceprint, AudioListener audioListener,
                EnrollmentListener enrollmentListener, IdentificationListener identificationListener) {
            this.owner = owner;
            this.voiceprint = voiceprint;
            this.audioListener = audioListener;
            this.enrollmentListener = enrollmentListener;
            this.identificationListener = identificationListener;
        }

        /** Writes the audio to come to the segment file. */
        synchronized void recordTo(String fileName) {
            this.recordingPath = fileName;
            this.recording = this.owner.groupFileManager.openFileForWriting(fileName);
        }

        synchronized void closeRecording() {
            if (this.recording != null) {
                try {
                    this.recording.close();
                } catch (IOException e) {
                    Logger.error(this, "Closing " + this.recordingPath + ": " + e);
                }
                this.recording = null;
            }
        }

        /** @return up to maxSamples samples of the audio not pulled yet, or null when there is none */
        synchronized AudioChunk nextChunk(int maxSamples) {
            short[] first = this.pending.poll();
            if (first == null) {
                return null;
            }
            if (first.length > maxSamples) {
                this.pending.addFirst(Arrays.copyOfRange(first, maxSamples, first.length));
                first = Arrays.copyOf(first, maxSamples);
            }
            return new AudioChunk(com.ixnotec.dragon.toolkit.audio.AudioType.PCM_16k, first);
        }

        void setChecked(boolean checked) {
            if (this.voiceprint != null) {
                this.voiceprint.setChecked(checked);
            }
        }

        /** Tells the listener that the job failed; on the handler. */
        void notifyFailure(NVSLError error) {
            if (this.enrollmentListener != null) {
                this.enrollmentListener.onError(error);
            } else if (this.identificationListener != null) {
                this.identificationListener.onError(error);
            }
        }

        @Override
        public void chunksAvailable(AudioSource<AudioChunk> source) {
            for (AudioChunk chunk : source.getAllAudioChunksForSink(this)) {
                synchronized (this) {
                    this.pending.add(chunk.audioShorts);
                    if (this.recording != null) {
                        byte[] bytes = new byte[chunk.audioShorts.length * 2];
                        for (int i = 0; i < chunk.audioShorts.length; i++) {
                            bytes[2 * i] = (byte) chunk.audioShorts[i];
                            bytes[2 * i + 1] = (byte) (chunk.audioShorts[i] >> 8);
                        }
                        try {
                            this.recording.write(bytes);
                        } catch (IOException e) {
                            Logger.error(this, "Recording " + this.recordingPath + ": " + e);
                        }
                    }
                }
            }
        }

        @Override
        public void framesDropped(AudioSource<AudioChunk> source) {
            Logger.warn(this, "Audio frames dropped");
        }

        @Override
        public void sourceClosed(AudioSource<AudioChunk> source) {
            chunksAvailable(source);
        }
    }
}
