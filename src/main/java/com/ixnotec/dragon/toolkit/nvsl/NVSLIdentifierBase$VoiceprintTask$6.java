package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$6 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase.VoiceprintTask task;

    NVSLIdentifierBase$VoiceprintTask$6( NVSLIdentifierBase.VoiceprintTask task ) {
        this.task = task;
    }

    /**
     * Marks the task checked before failing it with error 3, the same code as an enrollment that
     * could not start.
     */
    public final void run() {
        this.task.setChecked( true );
        this.task.notifyFailure( new NVSLError( 3 ) );
    }
}
