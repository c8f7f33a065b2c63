package com.nortetia.roav.charger.viva.config;

public final class SPConfig {

    public static final String F4_SP_FILE = "f4-app";

    /**
     * A prefix; the per-device file name is built by appending to it.
     */
    public static final String DEVICE_SP_FILE = "F4-";

    public static final String ACCOUNT_SP_FILE = "account";

    public static final String MULTI_PROCESS_SP_FILE = "multi-process";

    private SPConfig() {
    }

}
