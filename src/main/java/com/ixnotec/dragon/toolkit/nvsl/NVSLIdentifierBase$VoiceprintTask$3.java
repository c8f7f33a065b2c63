package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$3 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase.VoiceprintTask task;

    final /*synthetic*/boolean val$adapt;
    final /*synthetic*/NVSLVoiceprint voiceprint;

    NVSLIdentifierBase$VoiceprintTask$3( NVSLIdentifierBase.VoiceprintTask task, NVSLVoiceprint v, boolean a ) {
        this.task = task;
        this.voiceprint = v;
        this.val$adapt = a;
    }

    /**
     * Builds the voiceprint file path under the current group directory and starts enrollment or
     * adaptation. Failure is reported through the handler with error 3.
     */
    public final void run() {
        final boolean success;

        String vpConfigSetName = this.voiceprint.getConfigSetName();
        String configSetName = "";
        // A null or empty config set name clears the voiceprint's audio segment files
        // asynchronously before the file name is built.
        if( vpConfigSetName == null || this.voiceprint.getConfigSetName().equals( configSetName ) ) {
            this.voiceprint.clearAudioSegFilesAsync( this.task.owner.fileManager );
        }
        String vpFileName = this.voiceprint.buildVpFileName();

        // With no current group the path stays relative to the root. For group "home" the result
        // is "home/" plus the built name.
        String groupDir = "";
        if( this.task.owner.currentGroup != null ) {
            groupDir = this.task.owner.currentGroup.getGroupId() + File.separator;
        }
        vpFileName = groupDir + vpFileName;
        this.voiceprint.setVpFileName( vpFileName );

        NVSLIdentifierBase$VoiceprintTask$3$1 listener = new NVSLIdentifierBase$VoiceprintTask$3$1( this );

        // start enrollment/adaption
        if( val$adapt ) {
            // Adaptation uses only the newest segment, at index count - 1. This assumes at least
            // one segment file exists.
            success = task.owner.nvsl.startAdapting( vpFileName,
                                                     voiceprint.getAudioSegFile( voiceprint.getNumOfAudioSegFiles() - 1 ),
                                                     voiceprint.audioType.frequency,
                                                     listener );
        } else {
            success = task.owner.nvsl.startEnrolling( vpFileName,
                                                      voiceprint.getAudioSegFiles(),
                                                      voiceprint.audioType.frequency,
                                                      listener );
        }
        if( !success ) {
            Logger.error( this, "Unable to start enrollment/adaption." );
            task.owner.handler.post( new Runnable() {
                public final void run() {
                    // Removes the segment recorded for this attempt, marks the task checked, and
                    // then fails it.
                    voiceprint.removeAudioSegFile( task.owner.groupFileManager, task.recordingPath );
                    task.setChecked( true );
                    task.notifyFailure( new NVSLError( 3 ) );
                }
            } );
        } else {
            task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$3$3( this ) );
        }
    }
}
