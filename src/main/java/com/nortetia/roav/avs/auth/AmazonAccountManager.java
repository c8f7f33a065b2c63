package com.nortetia.roav.avs.auth;

import android.content.Context;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that owns the current authorization strategy and fans its results out to
 * listeners. The listener lists are plain ArrayLists, so they are meant to be used from a single
 * thread.
 */
public class AmazonAccountManager {
    private IAmazonAuthorization mAuthorization;
    private List<AmazonAccountListener> mAmazonAccountListeners = new ArrayList<>();
    private List<AmazonAuthorizeListener> mAuthorizeListeners = new ArrayList<>();
    private LoginCallback mLoginCallback;

    public static AmazonAccountManager getInstance() {
        return Holder.MANAGER;
    }

    private AmazonAccountManager() {
    }

    public void setAuthorization(IAmazonAuthorization authorization) {
        // Exits the old strategy only when a different one replaces it. Passing the same instance
        // again keeps its registered listeners.
        if (mAuthorization != null && mAuthorization != authorization) {
            mAuthorization.exit();
        }
        this.mAuthorization = authorization;
    }

    public IAmazonAuthorization getAuthorization() {
        return mAuthorization;
    }

    public void login(final LoginCallback callback) {
        // The wrapper is stored before the null check, so it stays pending even when login fails
        // straight away.
        mLoginCallback = new LoginUiThreadCallback(callback);

        if (mAuthorization == null) {
            // This error goes to the raw callback, so unlike the other outcomes it runs on the
            // caller's thread and not on the UI thread.
            callback.onError(LoginCallback.TYPE_AUTH, "Authorization is null.");
            return;
        }

        mAuthorization.login(new AmazonAuthorizeListener() {
            @Override
            public void onSuccess(AuthResult authResult) {
                // Success does not complete mLoginCallback. That waits for tokenAvailable or
                // tokenUnavailable after the code is exchanged.
                CollectionUtils.forEach(mAuthorizeListeners, l -> l.onSuccess(authResult));
            }

            @Override
            public void onCancel() {
                CollectionUtils.forEach(mAuthorizeListeners, AmazonAuthorizeListener::onCancel);

                if (mLoginCallback != null) {
                    mLoginCallback.onCancel();
                }
                mLoginCallback = null;
            }

            @Override
            public void onError(String errorMsg) {
                CollectionUtils.forEach(mAuthorizeListeners, l -> l.onError(errorMsg));

                if (mLoginCallback != null) {
                    mLoginCallback.onError(LoginCallback.TYPE_AUTH, errorMsg);
                }
                mLoginCallback = null;
            }
        });
    }

    public void resume() {
        if (mAuthorization != null) {
            mAuthorization.resume();
        }
    }

    public void logout() {
        logout(false);
    }

    /**
     * The flag is passed to listeners as onLogout's forced argument.
     */
    private void logout(boolean withoutHTTPRequest) {
        if (mAuthorization != null) {
            mAuthorization.logout();
        }

        CollectionUtils.forEach(mAmazonAccountListeners, l -> l.onLogout(withoutHTTPRequest));
    }

    public boolean isLogin(Context context) {
        // Checks only that the stored fields are present. An expired access token still counts as
        // logged in.
        return Credentials.get(context).isValid();
    }

    public void exitAuthorization() {
        if (mAuthorization != null) {
            mAuthorization.exit();
        }

        // After this, login reports TYPE_AUTH until setAuthorization is called again.
        mAuthorization = null;
        mLoginCallback = null;
    }


    /////////////////////////////////////////////////////////////////
    // AmazonAccountListener interaction
    /////////////////////////////////////////////////////////////////

    public void registerAccountListener(AmazonAccountListener l) {
        mAmazonAccountListeners.add(l);
    }

    public void unregisterAccountListener(AmazonAccountListener l) {
        mAmazonAccountListeners.remove(l);
    }


    /////////////////////////////////////////////////////////////////
    // AmazonAuthorizeListener interaction, package-access
    /////////////////////////////////////////////////////////////////

    void registerAuthorizeListener(AmazonAuthorizeListener l) {
        mAuthorizeListeners.add(l);
    }

    void unregisterAuthorizeListener(AmazonAuthorizeListener l) {
        mAuthorizeListeners.remove(l);
    }


    /////////////////////////////////////////////////////////////////
    // Global call, package-access
    /////////////////////////////////////////////////////////////////

    /**
     * Notifies account listeners of the login and completes the pending login callback.
     */
    void tokenAvailable() {
        CollectionUtils.forEach(mAmazonAccountListeners, AmazonAccountListener::onLogin);

        if (mLoginCallback != null) {
            mLoginCallback.onSuccess();
        }

        // Each pending callback fires at most once, because it is cleared after every terminal
        // outcome.
        mLoginCallback = null;
    }

    /**
     * Fails the pending login callback with a token error.
     */
    void tokenUnavailable(Throwable t) {
        if (mLoginCallback != null) {
            // Throwable.getMessage may itself be null, so error can still be null.
            String error = t == null ? "unknown token error" : t.getMessage();
            mLoginCallback.onError(LoginCallback.TYPE_TOKEN, error);
        }

        mLoginCallback = null;
    }

    /**
     * Logs out and tells account listeners the logout was forced.
     */
    void forceLogout() {
        logout(true);
    }


    public interface LoginCallback {
        int TYPE_AUTH = 1;
        int TYPE_TOKEN = 2;

        void onSuccess();
        void onError(int type, String error);
        void onCancel();
    }

    /**
     * Re-posts every callback result to the UI thread through AVSManager.
     */
    private static class LoginUiThreadCallback implements LoginCallback {
        private LoginCallback callback;

        private LoginUiThreadCallback(LoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onSuccess() {
            runOnUIThread(() -> callback.onSuccess());
        }

        @Override
        public final void onError(int type, String error) {
            runOnUIThread(() -> callback.onError(type, error));
        }

        @Override
        public final void onCancel() {
            runOnUIThread(() -> callback.onCancel());
        }

        private void runOnUIThread(Runnable runnable) {
            AVSManager.getInstance().runOnUIThread(runnable);
        }
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on first getInstance.
     */
    private static class Holder {
        private static final AmazonAccountManager MANAGER = new AmazonAccountManager();
    }
}
