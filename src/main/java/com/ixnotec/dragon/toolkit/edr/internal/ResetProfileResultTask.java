package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.EDRReturnCode;

final class ResetProfileResultTask implements Runnable {
    final EDRReturnCode returnCode;
    final ResetProfileTask resetProfileTask;

    ResetProfileResultTask(ResetProfileTask resetProfileTask, EDRReturnCode returnCode) {
        this.resetProfileTask = resetProfileTask;
        this.returnCode = returnCode;
    }

    @Override
    public final void run() {
        // Only a success code counts as a completed reset; every other code goes to onError.
        if (returnCode == EDRReturnCode.EDRRETURNCODE_SUCCESS) {
            resetProfileTask.listener.onSpeakerProfileReset();
        } else {
            resetProfileTask.listener.onError(new ReturnCodeError(returnCode));
        }
    }
}
