package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Gives the identification result to the listener; no result is {@link NVSLError.Reason#NO_RESULT}.
 */
/*package*/final class NVSLIdentifierBase$VoiceprintTask$1$2$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$1$2 this$2;
    final /*synthetic*/NVSLResult val$result;

    NVSLIdentifierBase$VoiceprintTask$1$2$1( NVSLIdentifierBase$VoiceprintTask$1$2 outer, NVSLResult result ) {
        this.this$2 = outer;
        this.val$result = result;
    }

    public final void run() {
        NVSLIdentifierBase.VoiceprintTask task = this.this$2.this$1.task;
        task.disconnectAudioSource();
        if( this.val$result != null ) {
            task.identificationListener.onResult( this.val$result );
        } else {
            task.notifyFailure( new NVSLError( NVSLError.Reason.NO_RESULT ) );
        }
    }
}
