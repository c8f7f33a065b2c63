package com.ixnotec.dragon.toolkit.cloudservices;

/** Whether the session's call log events are sent to the cloud services. */
public class CalllogConfig extends NMTConfig {
    final boolean enabled;

    public CalllogConfig(boolean enabled) {
        this.enabled = enabled;
    }
}
