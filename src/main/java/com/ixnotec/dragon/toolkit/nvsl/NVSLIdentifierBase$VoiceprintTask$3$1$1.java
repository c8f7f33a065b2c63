package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.sources.BurstFileRecorderSource;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$3$1$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$3$1 this$2;

    final /*synthetic*/String val$fileName;

    NVSLIdentifierBase$VoiceprintTask$3$1$1( NVSLIdentifierBase$VoiceprintTask$3$1 outer, String s ) {
        this.this$2 = outer;
        this.val$fileName = s;
    }

    /**
     * Keeps recordingPath so that a failed enrollment can later remove this segment file from the
     * voiceprint.
     */
    public final void run() {
        this.this$2.this$1.task.recordingPath = this.val$fileName;

        // The recorder writes to val$fileName through groupFileManager, in the voiceprint's audio
        // type.
        this.this$2.this$1.task.recorder = new BurstFileRecorderSource( this.this$2.this$1.voiceprint.audioType,
                                                                        this.val$fileName,
                                                                        this.this$2.this$1.task.owner.groupFileManager,
                                                                        true );
        // Recording is started before the recorder is connected as the task's audio source.
        this.this$2.this$1.task.recorder.startRecording();
        this.this$2.this$1.task.connectAudioSource( this.this$2.this$1.task.recorder );
    }
}
