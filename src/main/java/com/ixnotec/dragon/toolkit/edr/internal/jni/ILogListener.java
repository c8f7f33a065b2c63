package com.ixnotec.dragon.toolkit.edr.internal.jni;

/** Receives the native engine's log lines with their {@link EDRLogLevel}. */
public interface ILogListener {
    void log(String logTag, int level, String logMessage);
}
