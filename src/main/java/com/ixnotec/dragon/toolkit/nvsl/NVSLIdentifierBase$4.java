package com.ixnotec.dragon.toolkit.nvsl;

import java.io.File;

/*package*/final class NVSLIdentifierBase$4 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase owner;

    final /*synthetic*/NVSLGroup val$group;
    final /*synthetic*/NVSLIdentifier.GroupListener val$listener;

    NVSLIdentifierBase$4( NVSLIdentifierBase outer, NVSLGroup g, NVSLIdentifier.GroupListener l ) {
        this.owner = outer;
        this.val$group = g;
        this.val$listener = l;
    }

    /**
     * Deletes "<id>/<id>.json" first and then the "<id>" directory. The order matters if deleteDir
     * removes only empty directories.
     */
    public final void run() {
        String groupDir = this.val$group.getGroupId() + File.separator;
        String groupMetaFile = groupDir + this.val$group.getGroupId() + ".json";
        if( this.owner.groupFileManager.exists( groupMetaFile ) ) {
            this.owner.groupFileManager.delete( groupMetaFile );
        }

        // Only the directory delete decides the result; a failed meta file delete is not reported
        // on its own.
        if( this.owner.groupFileManager.deleteDir( this.val$group.getGroupId() ) ) {
            if( this.val$listener != null ) {
                this.owner.handler.post( new NVSLIdentifierBase$4$1( this ) );
            }
        } else {
            if( this.val$listener != null ) {
                this.owner.handler.post( new NVSLIdentifierBase$4$2( this ) );
            }
        }
    }

}
