package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class SleepResultTask implements Runnable {
    final EDRReturnCode returnCode;
    final SleepTask sleepTask;

    SleepResultTask(SleepTask sleepTask, EDRReturnCode returnCode) {
        this.sleepTask = sleepTask;
        this.returnCode = returnCode;
    }

    @Override
    public final void run() {
        // Any non-success code goes to onError; only success calls onSleeping.
        if (returnCode != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            sleepTask.listener.onError(new ReturnCodeError(returnCode));
        } else {
            sleepTask.listener.onSleeping();
        }
    }
}
