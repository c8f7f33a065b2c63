package com.nortetia.roav.charger.viva.home.event;

/**
 * Description: 是否开启定时切换夜间模式
 */

public class SkinTimerEvent {

    public boolean isRunSwitchTimer;

    /**
     * True asks for the timed night-mode switch to run, false for it to stop.
     */
    public SkinTimerEvent(boolean isRunSwitchTimer) {
        this.isRunSwitchTimer = isRunSwitchTimer;
    }
}
