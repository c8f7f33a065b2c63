package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$5$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$5 this$1;

    NVSLIdentifierBase$5$1( NVSLIdentifierBase$5 outer ) {
        this.this$1 = outer;
    }

    /**
     * Success result of saving the group's meta file.
     */
    public final void run() {
        this.this$1.val$listener.onDone( this.this$1.val$group, true );
    }
}
