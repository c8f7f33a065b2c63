package com.nortetia.roav.charger.viva.ota;

/**
 * One report of a firmware check or upgrade: either a result code of the check
 * ({@link FirmwareVersionUpdater#NEED_UPGRADE}, {@link FirmwareVersionUpdater#NOT_NEED_UPGRADE},
 * {@link FirmwareVersionUpdater#CHECK_UPGRADE_ERROR}), read back through {@link #getProcess()}, or
 * the progress in percent of the upgrade with the number of the file being sent.
 */
public class UpdateCallBack {
    private final int process;
    private final int step;

    public UpdateCallBack(int code) {
        this(code, 0);
    }

    public UpdateCallBack(int process, int step) {
        this.process = process;
        this.step = step;
    }

    public int getProcess() {
        return process;
    }

    public int getStep() {
        return step;
    }
}
