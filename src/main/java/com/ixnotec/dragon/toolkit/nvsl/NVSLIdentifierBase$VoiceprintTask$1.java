package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

/**
 * Starts an identification against the voiceprint files, on the worker; the engine pulls the
 * task's audio ({@link NVSLIdentifierBase$VoiceprintTask$1$1}) and gives its result
 * ({@link NVSLIdentifierBase$VoiceprintTask$1$2}).
 */
/*package*/final class NVSLIdentifierBase$VoiceprintTask$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase.VoiceprintTask task;
    final /*synthetic*/List<String> val$voiceprintFiles;
    final /*synthetic*/IdentifyParam val$param;

    NVSLIdentifierBase$VoiceprintTask$1( NVSLIdentifierBase.VoiceprintTask task, List<String> files, IdentifyParam param ) {
        this.task = task;
        this.val$voiceprintFiles = files;
        this.val$param = param;
    }

    public final void run() {
        boolean success = task.owner.nvsl.startIdentifying( val$voiceprintFiles,
                                                          val$param.getPartialResultTimerMs(),
                                                          val$param.getMaxResults(),
                                                          val$param.isMultiIdent(),
                                                          val$param.getPartialResultTimerMs(),
                                                          new NVSLIdentifierBase$VoiceprintTask$1$1( this ),
                                                          new NVSLIdentifierBase$VoiceprintTask$1$2( this ) );
        if( !success ) {
            Logger.error( this, "Unable to start identification." );
            task.owner.handler.post( new Runnable() {
                public final void run() {
                    task.disconnectAudioSource();
                    task.notifyFailure( new NVSLError( NVSLError.Reason.CANT_START ) );
                }
            } );
        }
    }
}
