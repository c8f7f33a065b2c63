package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class WakeResultTask implements Runnable {
    final EDRReturnCode returnCode;
    final WakeTask wakeTask;

    WakeResultTask(WakeTask wakeTask, EDRReturnCode returnCode) {
        this.wakeTask = wakeTask;
        this.returnCode = returnCode;
    }

    @Override
    public final void run() {
        // Any code other than success is reported through onError.
        if (returnCode != EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            wakeTask.listener.onError(new ReturnCodeError(returnCode));
        } else {
            wakeTask.listener.onAwaken();
        }
    }
}
