package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$4$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$4 this$1;

    NVSLIdentifierBase$4$1( NVSLIdentifierBase$4 outer ) {
        this.this$1 = outer;
    }

    /**
     * Success result for deleting the group; the same group object the caller passed is handed
     * back.
     */
    public final void run() {
        this.this$1.val$listener.onDone( this.this$1.val$group, true );
    }
}
