package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$1$2 implements NativeNVSL.NVSLResultListener {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$1 this$1;

    NVSLIdentifierBase$VoiceprintTask$1$2( NVSLIdentifierBase$VoiceprintTask$1 outer ) {
        this.this$1 = outer;
    }

    /**
     * Called with the native identification result. The result is built here, with the owner's
     * fileManager, and then delivered through the handler.
     */
    public final void onIdentificationResult( ResultJni r ) {
        NVSLResult result = r.createNVSLResult( this.this$1.task.owner.configSetName );
        this.this$1.task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$1$2$1( this, result ) );
    }
}
