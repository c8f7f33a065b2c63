package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$3$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$3 this$1;

    NVSLIdentifierBase$3$1( NVSLIdentifierBase$3 outer ) {
        this.this$1 = outer;
    }

    /**
     * Reports success with the group that was just stored as current, read when the runnable runs
     * on the handler.
     */
    public final void run() {
        this.this$1.val$listener.onDone( this.this$1.owner.currentGroup, true );
    }
}
