package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$1$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$1 this$1;

    final /*synthetic*/boolean val$result;

    NVSLIdentifierBase$1$1( NVSLIdentifierBase$1 outer, boolean z ) {
        this.this$1 = outer;
        this.val$result = z;
    }

    /**
     * Runs on the handler's thread, so the listener sees the load result on the thread that owns
     * the handler and not on the thread that ran create.
     */
    public final void run() {
        this.this$1.val$listener.onLoaded( this.this$1.owner, this.val$result );
    }
}
