package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$4$4 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$4 this$1;

    NVSLIdentifierBase$VoiceprintTask$4$4( NVSLIdentifierBase$VoiceprintTask$4 outer ) {
        this.this$1 = outer;
    }

    /**
     * The listener may be null; in that case the accepted audio is dropped silently and no
     * callback is made.
     */
    public final void run() {
        if( this.this$1.listener != null ) {
            this.this$1.listener.onAudioAdded( this.this$1.voiceprint,
                                               this.this$1.val$fileName,
                                               this.this$1.replace, this.this$1.forceSave );
        }
    }
}
