package com.ixnotec.dragon.toolkit.audio.pipes;

import android.content.Context;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.sse.SseProcessor;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.Hashtable;

/**
 * A pipe running signal enhancement on multi-channel audio (microphones, then references) and
 * giving single-channel audio. Its processor is its own, set up from the init parameters and an
 * optional tuning file per audio type, or a proxy's, which the proxy's owner sets up.
 */
public class SsePipe extends ConverterPipe<MultiChannelAudioChunk, AudioChunk> {
    protected boolean _initialized;
    protected final boolean _internalSse;
    protected final SseInitParam _initParam;
    protected final SseProcessor _sse;
    protected final FileManager _configDataFileManager;
    protected final Hashtable<AudioType, String> _configDataFileNames;
    /** The engine's configuration for VoCon, when asked for by the init parameters. */
    protected byte[] _voconConfiguration;

    public SsePipe(Context context, SseInitParam sseParam, FileManager fileManager,
            Hashtable<AudioType, String> fileNames) {
        Preconditions.checkNotNull("context", context);
        this._sse = new SseProcessor();
        this._internalSse = true;
        this._initParam = sseParam;
        this._configDataFileManager = fileManager;
        this._configDataFileNames = fileNames;
    }

    public SsePipe(SseProxy proxy) {
        Preconditions.checkNotNull("sseProxy", proxy);
        this._sse = proxy.getSseProcessor();
        this._internalSse = false;
        this._initParam = null;
        this._configDataFileManager = null;
        this._configDataFileNames = null;
    }

    @Override
    public AudioType getAudioType() {
        return getAudioTypeFromSource();
    }

    @Override
    protected void initialize(AudioType audioSourceType) {
        if (!_initialized) {
            if (_internalSse) {
                SseInitParam sseParam = (_initParam != null) ? _initParam : new SseInitParam.Builder().build();
                boolean status = _sse.initialize(audioSourceType, sseParam, _configDataFileManager,
                        (_configDataFileNames != null) ? _configDataFileNames.get(audioSourceType) : null);
                if (status && sseParam.isForVoconASR()) {
                    _voconConfiguration = _sse.getVoconConfiguration();
                } else if (!status) {
                    Logger.error(this, "Failure initializing SSE");
                }
            }
            _initialized = true;
        }
    }

    @Override
    protected void cleanup() {
        if (_initialized && _internalSse) {
            _sse.release();
        }
        _initialized = false;
    }

    @Override
    protected AudioChunk[] convert(MultiChannelAudioChunk source) {
        AudioChunk result = _sse.processMultiChannel(source);
        return (result != null) ? new AudioChunk[] { result } : null;
    }
}
