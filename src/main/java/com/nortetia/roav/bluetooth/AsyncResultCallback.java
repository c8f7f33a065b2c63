package com.nortetia.roav.bluetooth;

/**
 * Single-method callback so callers can pass a lambda.
 */
public interface AsyncResultCallback<T> {
    void onResult(T data);
}
