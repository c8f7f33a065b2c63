package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.sources.BurstFileRecorderSource;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$5$1$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$5$1 this$2;

    final /*synthetic*/String val$fileName;

    NVSLIdentifierBase$VoiceprintTask$5$1$1( NVSLIdentifierBase$VoiceprintTask$5$1 outer, String s ) {
        this.this$2 = outer;
        this.val$fileName = s;
    }

    /**
     * Starts a recorder that writes to val$fileName and connects it as the audio source. Unlike
     * the enrollment path, recordingPath is not updated here.
     */
    public final void run() {
        this.this$2.this$1.task.recorder = new BurstFileRecorderSource( this.this$2.this$1.voiceprint.audioType,
                                                                        this.val$fileName,
                                                                        this.this$2.this$1.task.owner.groupFileManager,
                                                                        true );
        this.this$2.this$1.task.recorder.startRecording();
        this.this$2.this$1.task.connectAudioSource( this.this$2.this$1.task.recorder );
    }
}
