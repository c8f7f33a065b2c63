package com.ixnotec.dragon.toolkit.language;

/**
 * Base of the toolkit objects that follow the application's language: they are told when it
 * changes and report back when they have switched.
 */
public abstract class LanguageEvent {

    /** Receives the end of a language switch. */
    public interface Listener {
        /**
         * @param success true when the object now works in the new language
         */
        void onComplete(boolean success);
    }

    /**
     * Called when the application language changes.
     *
     * @param cloudServices the cloud services of the application, or null
     * @param listener notified when the switch is done
     */
    public abstract void onApplicationLanguageChange(Object cloudServices, Listener listener);
}
