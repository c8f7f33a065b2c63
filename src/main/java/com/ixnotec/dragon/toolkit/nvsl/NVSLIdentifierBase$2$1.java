package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$2$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$2 this$1;

    NVSLIdentifierBase$2$1( NVSLIdentifierBase$2 outer ) {
        this.this$1 = outer;
    }

    /**
     * Posted back through the handler so onReleased is delivered on the handler's thread after
     * teardown has finished.
     */
    public final void run() {
        this.this$1.val$listener.onReleased( this.this$1.owner );
    }
}
