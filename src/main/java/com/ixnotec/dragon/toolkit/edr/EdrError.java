package com.ixnotec.dragon.toolkit.edr;

/** An error of the dictation engine: its code and message. */
public abstract class EdrError {
    public abstract int getReasonCode();

    public abstract String getReason();

    @Override
    public String toString() {
        return getReason();
    }
}
