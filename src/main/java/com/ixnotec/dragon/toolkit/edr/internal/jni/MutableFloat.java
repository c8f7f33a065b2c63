package com.ixnotec.dragon.toolkit.edr.internal.jni;

/** A float the native engine fills in. */
public class MutableFloat {
    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
