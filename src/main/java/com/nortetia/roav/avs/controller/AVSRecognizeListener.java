package com.nortetia.roav.avs.controller;

/**
 * Tracks the stages of one recognition. The ERROR_ constants are the values that onRecognizeError
 * passes as errorType.
 */
public interface AVSRecognizeListener {
    int ERROR_PARSE = 1;
    int ERROR_SERVER = 2;
    int ERROR_CLIENT = 3;

    /**
     * 开始录音
     *
     * @param utterance 语音类型
     */
    void onRecognizeStart(String utterance);

    /**
     * 倾听中
     *
     * @param utterance 语音类型
     * @param level     音量大小
     */
    void onRecognizing(String utterance, float level);

    /**
     * 录音结束
     *
     * @param utterance 语音类型
     */
    void onRecognizeStop(String utterance);

    /**
     * 成功上传
     *
     * @param utterance 语音类型
     */
    void onRecognizeSuccess(String utterance);

    /**
     * 语音识别流程结束
     *
     * @param utterance 语音类型
     */
    void onRecognizeFinish(String utterance);

    /**
     * 主动取消语音识别
     *
     * @param utterance 语音类型
     */
    void onRecognizeCancel(String utterance);

    /**
     * 语音识别出错
     *
     * @param utterance 语音类型
     * @param errorType 出错类型
     */
    void onRecognizeError(String utterance, int errorType);
}
