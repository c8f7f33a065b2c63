package com.nortetia.roav.avs.recorder;

import com.nortetia.roav.recorder.AudioRecorderListener;

/**
 * AVS 录音监听器接口。
 *
 * @see AudioRecorderListener
 * @see AVSDebugRecorderService
 */
public interface AVSRecorderListener extends AudioRecorderListener {
}
