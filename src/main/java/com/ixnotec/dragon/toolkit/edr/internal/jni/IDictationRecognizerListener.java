package com.ixnotec.dragon.toolkit.edr.internal.jni;

/** Receives the events of a recognition (results, its end, audio levels). */
public interface IDictationRecognizerListener {
    void eventCallback(Event event);
}
