package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$4$2 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$4 this$1;

    NVSLIdentifierBase$4$2( NVSLIdentifierBase$4 outer ) {
        this.this$1 = outer;
    }

    /**
     * Failure result: the group directory could not be deleted.
     */
    public final void run() {
        this.this$1.val$listener.onDone( this.this$1.val$group, false );
    }

}
