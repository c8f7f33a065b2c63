package com.nortetia.roav.avs.recorder;

/**
 * 录音服务。
 *
 * <p>
 * 定义录音服务标准。
 */
public interface IAVSRecorderService {

    /**
     * 开始录音。
     *
     * @param sleep 录音间隔
     */
    void start(int sleep);

    /**
     * 停止录音。
     */
    void stop();

    /**
     * 释放资源。
     */
    void release();

    /**
     * 设置录音监听器。
     *
     * @param listener 监听器
     */
    void setAVSRecorderListener(AVSRecorderListener listener);

    /**
     * @return 录音服务状态
     * @see com.nortetia.roav.recorder.IAudioRecorder.State#RECORDING
     */
    boolean isRecording();

    /**
     * 消费录音。
     *
     * @return 音频数据
     */
    byte[] consumeRecording();
}
