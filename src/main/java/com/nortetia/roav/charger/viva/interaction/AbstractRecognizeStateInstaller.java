package com.nortetia.roav.charger.viva.interaction;

import android.content.Context;

import com.nortetia.roav.charger.viva.interaction.rm.RecognizeStateWatcher;

/**
 * Base for installers that react to recognize state changes; the watcher runs only between install
 * and uninstall, after the SPP base setup.
 */
public abstract class AbstractRecognizeStateInstaller extends CommandSPPCommunicationInstaller {

    private RecognizeStateWatcher mStateWatcher = new RecognizeStateWatcher() {
        @Override
        protected void handleState(int lastState, int currentState) {
            AbstractRecognizeStateInstaller.this.handleState(lastState, currentState);
        }
    };

    public AbstractRecognizeStateInstaller(Context context) {
        super(context);
    }

    @Override
    public void install() {
        super.install();
        mStateWatcher.watch();
    }

    @Override
    public void uninstall() {
        super.uninstall();
        mStateWatcher.unwatch();
    }

    /**
     * Receives the previous and new state on each change reported by the watcher.
     */
    protected abstract void handleState(int lastState, int currentState);

}
