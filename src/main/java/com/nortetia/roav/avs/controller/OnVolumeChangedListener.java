package com.nortetia.roav.avs.controller;

/**
 * Callback that receives the new volume of the active stream as a percentage.
 */
public interface OnVolumeChangedListener {
    /**
     * 音量改变
     *
     * @param volume 音量大小 0~100
     */
    void onChanged(int volume);
}
