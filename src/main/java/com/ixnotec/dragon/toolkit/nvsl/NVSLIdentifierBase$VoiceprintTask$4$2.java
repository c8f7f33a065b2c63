package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$4$2 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$4 this$1;

    NVSLIdentifierBase$VoiceprintTask$4$2( NVSLIdentifierBase$VoiceprintTask$4 outer ) {
        this.this$1 = outer;
    }

    /**
     * A positive errorCode set during the check becomes the reported error. Otherwise the check
     * could not start, which is reported as error 8.
     */
    public final void run() {
        if( this.this$1.task.errorCode > 0 ) {
            final NVSLError error = new NVSLError( this.this$1.task.errorCode );
            Logger.error( this, "audio check error: " + error.getReason() );
            this.this$1.task.notifyFailure( error );
        } else {
            Logger.error( this, "Unable to start audio check." );
            this.this$1.task.notifyFailure( new NVSLError( 8 ) );
        }
    }
}
