package com.ixnotec.dragon.toolkit.edr.internal.jni;

/** An int the native engine fills in. */
public class MutableInteger {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
