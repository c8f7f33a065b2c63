package com.nortetia.roav.auth.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nortetia.roav.auth.AuthCallback;
import com.nortetia.roav.auth.AuthLauncher;

/**
 * Signs in with Facebook and delivers the Facebook access token. A still valid token of an
 * earlier login is delivered at once; otherwise the Facebook login screen is opened, whose result
 * the activity passes on through {@link #onActivityResult(int, int, Intent)}.
 */
public class FacebookAuthLauncher extends AuthLauncher<String> {

    /**
     * The launcher whose login screen is open.
     */
    private static FacebookAuthLauncher sWaiting;

    private final FacebookRegistration mRegistration;
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public FacebookAuthLauncher(Activity activity, FacebookRegistration registration) {
        super(activity);
        mRegistration = registration;
    }

    @Override
    protected boolean prepare() {
        if (mActivity == null) {
            return false;
        }
        FacebookSdk.setApplicationId(mRegistration.appId());
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        return true;
    }

    @Override
    protected void auth(AuthCallback<String> callback) {
        super.auth(callback);
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            callSuccess(token.getToken());
            return;
        }
        sWaiting = this;
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callSuccess(result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                callCancel("facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                callError(error);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(mActivity, mRegistration.permissions());
    }

    @Override
    protected void detach() {
        super.detach();
        if (sWaiting == this) {
            sWaiting = null;
        }
    }

    /**
     * Hands the login screen's result to the waiting launcher; true when it was Facebook's.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookAuthLauncher launcher = sWaiting;
        if (launcher == null || !launcher.mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            return false;
        }
        sWaiting = null;
        return true;
    }
}
