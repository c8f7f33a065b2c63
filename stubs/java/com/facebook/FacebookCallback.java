// Stand-in for the Facebook Android SDK (not rebuilt): the sign-in service answers as a signed-in user would.
package com.facebook;

/**
 * Stand-in: the outcome of a Facebook login.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
