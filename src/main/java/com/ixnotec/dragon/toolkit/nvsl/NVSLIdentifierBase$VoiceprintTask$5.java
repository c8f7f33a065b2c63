package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.List;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$5 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase.VoiceprintTask task;

    final /*synthetic*/NVSLVoiceprint voiceprint;
    final /*synthetic*/String val$fileName;
    final /*synthetic*/NVSLIdentifierBase.EnrollmentListener listener;
    final /*synthetic*/boolean replace;

    NVSLIdentifierBase$VoiceprintTask$5( NVSLIdentifierBase.VoiceprintTask task, NVSLVoiceprint v, String f, NVSLIdentifierBase.EnrollmentListener l, boolean r ) {
        this.task = task;
        this.voiceprint = v;
        this.val$fileName = f;
        this.listener = l;
        this.replace = r;
    }

    /**
     * Checks the new file against the voiceprint's newest segment, if there is one. With no
     * segments, the list holds only the new file.
     */
    public final void run() {
        NVSLIdentifierBase$VoiceprintTask$5$1 checkListener = new NVSLIdentifierBase$VoiceprintTask$5$1( this );
        // start consistency check
        List<String> consistencyCheckList = new ArrayList<String>();

        int numOfAudioFiles = voiceprint.getNumOfAudioSegFiles();
        if( numOfAudioFiles > 0 ) {
            consistencyCheckList.add( voiceprint.getAudioSegFile( numOfAudioFiles - 1 ) );
        }
        consistencyCheckList.add( val$fileName );

        // When the check cannot start, the new file is deleted and error 9 is posted.
        if( !task.owner.nvsl.startCheckConsistency( consistencyCheckList, voiceprint.audioType.frequency, checkListener ) ) {
            Logger.error( this, "Unable to start audio consistency check." );
            task.owner.groupFileManager.delete( val$fileName );

            task.owner.handler.post( new Runnable() {
                public final void run() {
                    task.notifyFailure( new NVSLError( 9 ) );
                }
            } );
        } else {
            task.owner.handler.post( new Runnable() {
                public final void run() {
                    if( listener != null ) {
                        listener.onConsistencyChecked( voiceprint, val$fileName, replace );
                    }
                }
            } );
        }
    }

}
