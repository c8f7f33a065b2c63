package com.nortetia.roav.auth;

import android.app.Activity;

/**
 * Holds the activity until detach; subclasses must handle mActivity being null after that.
 */
public abstract class AuthLauncher<T> {
    protected Activity mActivity;
    private AuthCallback<T> mCallback;

    public AuthLauncher(Activity activity) {
        mActivity = activity;
    }

    /**
     * Before auth has set a callback, results are dropped silently.
     */
    protected void callSuccess(T data) {
        if (mCallback != null) {
            mCallback.onSuccess(data);
        }
    }

    protected void callError(Exception e) {
        if (mCallback != null) {
            mCallback.onError(e);
        }
    }

    protected void callCancel(String reason) {
        if (mCallback != null) {
            mCallback.onCancel(reason);
        }
    }

    protected void detach() {
        mActivity = null;
    }

    /**
     * By default this refuses, so auth never runs unless a subclass overrides it to return true.
     */
    protected boolean prepare() {
        return false;
    }

    /**
     * Subclasses should call super so the callback is stored before reporting results.
     */
    protected void auth(AuthCallback<T> callback) {
        mCallback = callback;
    }
}
