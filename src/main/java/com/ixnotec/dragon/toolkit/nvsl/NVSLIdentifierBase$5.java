package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

/*package*/final class NVSLIdentifierBase$5 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase owner;

    final /*synthetic*/NVSLGroup val$group;
    final /*synthetic*/NVSLIdentifier.GroupListener val$listener;

    NVSLIdentifierBase$5( NVSLIdentifierBase outer, NVSLGroup g, NVSLIdentifier.GroupListener l ) {
        this.owner = outer;
        this.val$group = g;
        this.val$listener = l;
    }

    /**
     * Writes the group's JSON to "<id>/<id>.json". It relies on the group directory already
     * existing, as created when a new group is loaded.
     */
    public final void run() {
        boolean result = true;

        String groupDir = this.val$group.getGroupId() + File.separator;
        String groupMetaFile = groupDir + this.val$group.getGroupId() + ".json";
        FileOutputStream out = this.owner.groupFileManager.openFileForWriting( groupMetaFile );
        if( out != null ) {
            try {
                JSONUtils.saveToStream( this.val$group.toJSON(), out );
                // Closed only after a successful write; if saveToStream throws, the catch does not
                // close the stream.
                out.close();
            } catch( Exception e ) {
                Logger.error( this, "Error saving NVSL group", e );
                result = false;
            }
        } else {
            result = false;
        }

        if( result ) {
            if( this.val$listener != null ) {
                this.owner.handler.post( new NVSLIdentifierBase$5$1( this ) );
            }
        } else {
            if( this.val$listener != null ) {
                this.owner.handler.post( new NVSLIdentifierBase$5$2( this ) );
            }
        }
    }
}
