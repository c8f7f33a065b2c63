package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

/*package*/final class NVSLIdentifierBase$3 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase owner;

    final /*synthetic*/String val$groupId;
    final /*synthetic*/NVSLIdentifier.GroupListener val$listener;

    NVSLIdentifierBase$3( NVSLIdentifierBase outer, String s, NVSLIdentifier.GroupListener l ) {
        this.owner = outer;
        this.val$groupId = s;
        this.val$listener = l;
    }

    /**
     * Loads the group named by val$groupId from "<id>/<id>.json". For id "home" that is
     * "home/home.json". If the file is missing, a new empty group is made and its directory
     * created.
     */
    public final void run() {
        NVSLGroup group = null;

        String groupDir = this.val$groupId + File.separator;
        String groupMetaFile = groupDir + this.val$groupId + ".json";
        // An existing meta file that cannot be opened or parsed yields failure. Only a missing
        // file yields a new group.
        if( this.owner.groupFileManager.exists( groupMetaFile ) ) {
            FileInputStream in = this.owner.groupFileManager.openFileForReading( groupMetaFile );
            if( in != null ) {
                try {
                    JSONObject jsonGroup = JSONUtils.readFromStream( in );
                    // The stream is closed only after a successful read; if reading throws, the
                    // catch does not close it.
                    in.close();
                    group = NVSLGroup.createFromJSON( jsonGroup );
                } catch( Exception e ) {
                    Logger.error( this, "Error reading NVSL group meta file", e );
                    group = null;
                }
            } else {
                group = null;
            }
        } else {
            // The directory is created here, but no meta file is written until the group is saved.
            group = new NVSLGroup( this.val$groupId );
            this.owner.groupFileManager.createDir( group.getGroupId() );
        }

        if( group != null ) {
            // currentGroup changes only on success; after a failed load the previous current group
            // stays in place.
            this.owner.currentGroup = group;
            if( this.val$listener != null ) {
                this.owner.handler.post( new NVSLIdentifierBase$3$1( this ) );
            }
        } else {
            NVSLGroup newGroup = new NVSLGroup( this.val$groupId );
            if( this.val$listener != null ) {
                this.owner.handler.post( new NVSLIdentifierBase$3$2( this, newGroup ) );
            }
        }
    }
}
