package com.nortetia.roav.charger.viva.ui.presettings;

/**
 * FM band limits per region code, as min and max in MHz.
 */
public enum FMRANGE {

    US(88.1f, 107.9f),
    CA(88.1f, 107.9f),
    JP(76.0f, 95.0f),
    AU(87.5f, 108.0f),
    GB(87.5f, 108.0f),
    DEFAULT(88.1f, 107.9f);

    private float mMinValue;
    private float mMaxValue;

    FMRANGE(float min, float max) {
        mMinValue = min;
        mMaxValue = max;

    }

    public float getMinValue() {
        return mMinValue;
    }

    /**
     * Enum constants are single shared instances, so these setters change the range for every user
     * of the constant for the life of the process.
     */
    public void setMinValue(float min) {
        mMinValue = min;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float max) {
        mMaxValue = max;
    }
}
