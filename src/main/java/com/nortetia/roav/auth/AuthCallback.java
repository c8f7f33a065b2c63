package com.nortetia.roav.auth;

/**
 * Implementations receive exactly one of the three outcomes per auth attempt, as reported by the
 * launcher.
 */
public abstract class AuthCallback<T> {
    protected abstract void onSuccess(T data);

    protected abstract void onError(Exception e);

    protected abstract void onCancel(String reason);
}
