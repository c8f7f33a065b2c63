package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * A final runnable which runs on a specific handler to pre-load a context
 */
final class PreloadContextTask implements Runnable {

    final AbstractVoconRecognizer recognizer;
    final VoconContext context;
    final VoconRecognizer.PreloadContextListener listener;

    PreloadContextTask(AbstractVoconRecognizer recognizer, VoconContext context, VoconRecognizer.PreloadContextListener listener) {
        this.recognizer = recognizer;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // A context that is already enabled is reported as loaded without being activated again.
        boolean loaded = context.isEnabled();
        if (!loaded) {
            // Only a FATAL error counts as failure. Any other result is treated as success.
            if (NativeVocon.ContextError.FATAL == recognizer.nativeVocon.activateContext(context)) {
                Logger.error(this, "Unable to create context: " + context.getId());
                // The half-created native context is deleted, and the context is marked disabled,
                // so a later preload tries again.
                recognizer.nativeVocon.deleteContext(context);
                context.setEnabled(false);
            }
            else {
                // A newly activated context starts at the default accuracy.
                recognizer.setAccuracy(context, ParamSpecs.Ctx.ACCURACY.defaultValue.intValue());
                context.setEnabled(true);
                loaded = true;
            }
        }
        recognizer.handler.post(new PreloadContextNotifyTask(this, loaded));
    }
}
