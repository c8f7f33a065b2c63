package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$3$2 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$3 this$1;

    final /*synthetic*/NVSLGroup val$newGroup;

    NVSLIdentifierBase$3$2( NVSLIdentifierBase$3 outer, NVSLGroup gGroup ) {
        this.this$1 = outer;
        this.val$newGroup = gGroup;
    }

    /**
     * Reports failure, passing a fresh empty group with the requested id in place of the group
     * that could not be read.
     */
    public final void run() {
        this.this$1.val$listener.onDone( this.val$newGroup, false );
    }
}
