package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase owner;

    final /*synthetic*/NVSLConfig val$config;
    final /*synthetic*/NVSLIdentifier.InitializeListener val$listener;

    NVSLIdentifierBase$1( NVSLIdentifierBase outer, NVSLConfig c, NVSLIdentifier.InitializeListener l ) {
        this.owner = outer;
        this.val$config = c;
        this.val$listener = l;
    }

    /**
     * Creates the native engine from the config on the worker thread. Only a successful create
     * marks the identifier initialized.
     */
    public final void run() {
        boolean result = this.owner.nvsl.create( this.val$config );
        if( result ) {
            // On failure the flag is left as it was, so a failed create never clears an earlier
            // successful one.
            this.owner.initialized = true;
        }

        // A null listener is allowed; the result is then only reflected in the initialized flag.
        if( this.val$listener != null ) {
            this.owner.handler.post( new NVSLIdentifierBase$1$1( this, result ) );
        }
    }
}
