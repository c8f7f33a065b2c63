package com.ixnotec.dragon.toolkit.audio.pipes;

import android.content.Context;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.sse.SseProcessor;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.Hashtable;

public class NoiseSuppressionPipe extends ConverterPipe<AudioChunk, AudioChunk> {

    private final SseProcessor sse;

    private final boolean internalSse;

    private boolean initialized;
    private FileManager fileManager;
    private Hashtable<AudioType, String> fileNames;
    private final SseInitParam initParam;
    private SseTuningType tuningType;

    public NoiseSuppressionPipe(Context context) {
        this(context, new SseInitParam.Builder().build(), null, null);
    }

    public NoiseSuppressionPipe(Context context, FileManager fileManager, Hashtable<AudioType, String> fileNames) {
        this(context, new SseInitParam.Builder().build(), fileManager, fileNames);
    }

    /**
     * @deprecated Replaced by the constructor taking an {@link SseInitParam}.
     */
    @Deprecated
    public NoiseSuppressionPipe(Context context,
                                FileManager fileManager,
                                Hashtable<AudioType, String> fileNames,
                                SseTuningType sseTuningType) {
        super(0);
        // Calls getApplicationContext first, so a null context fails with a NullPointerException
        // before the null check runs.
        Preconditions.checkNotNull("context", context.getApplicationContext());
        sse = new SseProcessor();
        this.fileManager = fileManager;
        this.fileNames = fileNames;
        this.tuningType = sseTuningType;
        internalSse = true;
        initParam = null;
    }

    public NoiseSuppressionPipe(Context context,
            SseInitParam sseParam,
            FileManager fileManager,
            Hashtable<AudioType, String> fileNames) {
        super(0);
        Preconditions.checkNotNull("context", context.getApplicationContext());
        sse = new SseProcessor();
        this.fileManager = fileManager;
        this.fileNames = fileNames;
        internalSse = true;
        initParam = sseParam;
    }

    public NoiseSuppressionPipe(SseProxy _sseProxy) {
        super(0);
        Preconditions.checkNotNull("sseProxy", _sseProxy);
        this.sse = _sseProxy.getSseProcessor();
        fileManager = null;
        fileNames = null;
        tuningType = null;
        internalSse = false;
        initParam = null;
    }

    /**
     * Callers should feed chunks of this many samples, the processor's default frame shift.
     */
    public static int getRequiredFrameSize() {
        return SseProcessor.getDefaultFrameShift();
    }

    @Override
    public AudioType getAudioType() {
        return getAudioTypeFromSource();
    }

    @Override
    protected void initialize(AudioType audioSourceType) {
        if (!initialized) {
            // A pipe built on a proxy's processor leaves its setup and release to the proxy.
            if (internalSse) {
                // build default sseParam if initParam passed in null
                boolean status = sse.initialize(audioSourceType,
                        (initParam == null) ? new SseInitParam.Builder().build() : initParam,
                        fileManager,
                        (fileNames != null) ? fileNames.get(audioSourceType) : null);

                // A failed init is only logged; the pipe still marks itself initialized and keeps
                // running.
                if (!status) {
                    Logger.error(this, "Failure initializing SSE");
                }
            }
            // Set even when SSE init fails, so a later initialize call does not retry until
            // cleanup resets it.
            initialized = true;
        }
    }

    @Override
    protected void cleanup() {
        // Release only a processor this pipe created and initialized; a proxy-owned processor
        // stays alive.
        if (initialized && internalSse) {
            sse.release();
        }
        initialized = false;
    }

    @Override
    protected AudioChunk[] convert(AudioChunk source) {
        // A null result from the processor makes the input chunk pass through unchanged, so output
        // is never empty.
        AudioChunk result = sse.processChunk(source);
        if (result != null) {
            return new AudioChunk[] { result };
        }
        return new AudioChunk[] { source };
    }

}
