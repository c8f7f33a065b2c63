package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$5$2 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$5 this$1;

    NVSLIdentifierBase$5$2( NVSLIdentifierBase$5 outer ) {
        this.this$1 = outer;
    }

    /**
     * Failure result: the meta file could not be opened, or writing it threw.
     */
    public final void run() {
        this.this$1.val$listener.onDone( this.this$1.val$group, false );
    }
}
