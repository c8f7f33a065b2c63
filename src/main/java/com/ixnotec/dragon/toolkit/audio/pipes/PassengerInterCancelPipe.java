package com.ixnotec.dragon.toolkit.audio.pipes;

import android.content.Context;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.sse.SseProcessor;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.Hashtable;

/**
 * <p>
 * This is a pipe that runs SSE on two-microphone audio and outputs a single-channel result.
 * </p>
 */
public class PassengerInterCancelPipe extends SsePipe {

    public PassengerInterCancelPipe(Context context) {
        this(context, null, null, null);
    }

    public PassengerInterCancelPipe(
            Context context,
            FileManager fileManager,
            Hashtable<AudioType, String> fileNames) {
        this(context,
                null,
                fileManager,
                fileNames);
    }

    public PassengerInterCancelPipe(
            Context context,
            SseInitParam sseParam,
            FileManager fileManager,
            Hashtable<AudioType, String> fileNames) {
        super(context, sseParam, fileManager, fileNames);
    }

    public PassengerInterCancelPipe(SseProxy proxy) {
        super(proxy);
    }

    @Override
    protected void initialize(AudioType audioSourceType) {
        if (!_initialized) {

            if (_internalSse) {
                SseInitParam sseParam = null;
                // Caller settings are copied but the microphone count is forced to 2, since this
                // pipe always processes two channels.
                if (_initParam != null) {
                    sseParam = new SseInitParam.Builder().setMicrophoneNumber(2)
                            .setFrameShift(_initParam.getFrameShift())
                            .setEchoCancelOnOff(_initParam.isEchoCancelOn())
                            .setNrOnOff(_initParam.isNrOn())
                            .setBeamFormingOnOff(_initParam.isBeamFormingOn())
                            .setSelfBeamOnOff(_initParam.isSelfBeamOn())
                            .setPicOnOff(_initParam.isPicOn())
                            .setVoconASR(_initParam.isForVoconASR())
                            .build();
                } else {
                    // Default setup with no caller parameters: echo cancelling off and self-beam
                    // on.
                    sseParam = new SseInitParam.Builder().setMicrophoneNumber(2)
                            .setEchoCancelOnOff(false)
                            .setSelfBeamOnOff(true)
                            .build();
                }
                
                SseProcessor sse = _sse;
                boolean status = sse.initialize(audioSourceType,
                        sseParam,
                        _configDataFileManager,
                        _configDataFileNames != null ? _configDataFileNames.get(audioSourceType) : null);
                
                // The Vocon configuration is read only after a successful init that asked for
                // Vocon ASR.
                if (status && sseParam.isForVoconASR()) {
                    _voconConfiguration = _sse.getVoconConfiguration();
                } else if (!status) {
                    Logger.error(this, "Failure initializing SSE");
                }
            }
            // Marked initialized even on failure; only cleanup in the base class can allow a
            // retry.
            _initialized = true;
        }
    }

    @Override
    protected AudioChunk[] convert(MultiChannelAudioChunk source) {
        AudioChunk result = _sse.processWithReference(source);
        if (result != null) {
            return new AudioChunk[] { result };
        }
        // If processing gives nothing, channel 0 passes through, so output stays single-channel.
        return new AudioChunk[] { source.getSingleChannelChunk(0) };
    }



}
