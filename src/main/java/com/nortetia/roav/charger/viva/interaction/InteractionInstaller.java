package com.nortetia.roav.charger.viva.interaction;

/**
 * Implementations register listeners and receivers in install and must release them in uninstall.
 */
public interface InteractionInstaller {
    /**
     * Install the interaction logic.
     */
    void install();

    /**
     * Uninstall the interaction logic.<br/>
     * Normally every {@link #install()} should be called with a {@link #uninstall()}
     */
    void uninstall();
}
