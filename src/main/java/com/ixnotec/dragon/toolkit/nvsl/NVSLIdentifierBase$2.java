package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$2 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase owner;

    final /*synthetic*/NVSLIdentifier.ReleaseListener val$listener;

    NVSLIdentifierBase$2( NVSLIdentifierBase outer, NVSLIdentifier.ReleaseListener l ) {
        this.owner = outer;
        this.val$listener = l;
    }

    /**
     * Tears down on the worker thread. Destroy is called only when create had succeeded, so
     * releasing an identifier that never loaded never reaches the native engine.
     */
    public final void run() {
        if( this.owner.initialized ) {
            this.owner.nvsl.destroy();
        }

        // Cleared and reset even when nothing was initialized, so a repeated release leaves the
        // same state.
        this.owner.initialized = false;
        this.owner.reset();
        if( this.val$listener != null ) {
            this.owner.handler.post( new NVSLIdentifierBase$2$1( this ) );
        }
    }

}
