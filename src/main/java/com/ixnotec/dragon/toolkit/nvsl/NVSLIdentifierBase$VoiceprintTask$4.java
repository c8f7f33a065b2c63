package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.util.Logger;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$4 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase.VoiceprintTask task;

    final /*synthetic*/AudioSource val$source;
    final /*synthetic*/int val$mode;
    final /*synthetic*/String val$fileName;
    final /*synthetic*/NVSLVoiceprint voiceprint;
    final /*synthetic*/NVSLIdentifierBase.EnrollmentListener listener;
    final /*synthetic*/boolean replace;
    final /*synthetic*/boolean forceSave;

    NVSLIdentifierBase$VoiceprintTask$4( NVSLIdentifierBase.VoiceprintTask task, AudioSource s, String f, NVSLVoiceprint v, NVSLIdentifierBase.EnrollmentListener l, boolean r, boolean f2 ) {
        this.task = task;
        this.val$source = s;
        this.val$mode = 1;
        this.val$fileName = f;
        this.voiceprint = v;
        this.listener = l;
        this.replace = r;
        this.forceSave = f2;
    }

    /**
     * Runs the audio check in mode 1 on the recorded file. On any failure the file is deleted
     * before the result is posted, so no orphan file is left behind.
     */
    public final void run() {
        NVSLIdentifierBase$VoiceprintTask$4$1 audioCheckListener = new NVSLIdentifierBase$VoiceprintTask$4$1( this );
        // start the audio check
        if( !task.owner.nvsl.startAudioCheck( val$source.getAudioType().frequency,
                                              val$mode, audioCheckListener ) || task.errorCode > 0 ) {
            // remove audio file
            task.owner.groupFileManager.delete( val$fileName );

            task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$4$2( this ) );
        } else {
            // The capacity check runs only after the audio passes, so a full voiceprint still
            // discards good audio with error 10.
            if( voiceprint.getNumOfAudioSegFiles() >= voiceprint.getMaxAudioSegNum() ) {
                // the voiceprint is full, don't save this audio
                Logger.error( this, "Registered audio files in voiceprint: " + voiceprint.getVoiceTag() + " are full" );
                // remove audio file
                task.owner.groupFileManager.delete( val$fileName );

                task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$4$3( this ) );
            } else {
                task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$4$4( this ) );
            }
        }
    }
}
