package com.ixnotec.dragon.toolkit.nvsl;

/**
 * Tells the listener that the voiceprint is enrolled (or adapted).
 */
/*package*/final class NVSLIdentifierBase$VoiceprintTask$3$3 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$3 this$1;

    NVSLIdentifierBase$VoiceprintTask$3$3( NVSLIdentifierBase$VoiceprintTask$3 outer ) {
        this.this$1 = outer;
    }

    public final void run() {
        this.this$1.task.setChecked( true );
        if( this.this$1.task.enrollmentListener != null ) {
            this.this$1.task.enrollmentListener.onEnrolled( this.this$1.voiceprint );
        }
    }
}
