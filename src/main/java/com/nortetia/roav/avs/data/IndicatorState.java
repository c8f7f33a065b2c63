package com.nortetia.roav.avs.data;

/**
 * Notification indicator flags reported in context.
 */
public class IndicatorState {

    public boolean isEnabled; // 是否启用

    public boolean isVisualIndicatorPersisted; // 持久显示

    public IndicatorState(boolean isEnabled, boolean isVisualIndicatorPersisted) {
        this.isEnabled = isEnabled;
        this.isVisualIndicatorPersisted = isVisualIndicatorPersisted;
    }
}
