package com.nortetia.roav.avs.functions;

/**
 * Lifecycle of a function: install before it can receive calls, uninstall to detach it.
 */
public interface Function<T> {

    void install();
    void uninstall();
    void call(T t);
}
