package com.ixnotec.dragon.toolkit.nvsl;

/** What the native engine tells of the audio it processed, in seconds and levels. */
class AudioInfoJni {
    float processedAudio;
    float processedSpeech;
    float totalAudioDuration;
    float speechLevel;
    float saturationLevel;
    float snr;

    NVSLAudioInfo toNVSLAudioInfo() {
        NVSLAudioInfo info = new NVSLAudioInfo();
        info.processedAudio = processedAudio;
        info.processedSpeech = processedSpeech;
        info.totalAudioDuration = totalAudioDuration;
        info.speechLevel = speechLevel;
        info.saturationLevel = saturationLevel;
        info.snr = snr;
        return info;
    }
}
