package com.nortetia.roav.charger.viva.ota;

/**
 * Event carrying whether an update is needed.
 */
public class NeedUpdateEvent {
    private boolean needUpdate;

    public NeedUpdateEvent(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
