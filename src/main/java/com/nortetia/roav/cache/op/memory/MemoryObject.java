package com.nortetia.roav.cache.op.memory;

public class MemoryObject {
    private long time;
    private Object data;

    public MemoryObject(long time, Object data) {
        this.time = time;
        this.data = data;
    }

    public Object data() {
        return data;
    }

    /**
     * A validTime of zero or less means the entry never expires.
     */
    public boolean isTimeOut(long validTime) {
        return validTime > 0 && System.currentTimeMillis() - time > validTime;
    }
}
