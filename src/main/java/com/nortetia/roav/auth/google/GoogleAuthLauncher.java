package com.nortetia.roav.auth.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.nortetia.roav.auth.AuthCallback;
import com.nortetia.roav.auth.AuthLauncher;

/**
 * Signs in with Google and delivers the account's id token. An account still signed in with a
 * token is delivered at once; otherwise Google's sign-in screen is opened, whose result the
 * activity passes on through {@link #onActivityResult(int, int, Intent)}.
 */
public class GoogleAuthLauncher extends AuthLauncher<String> {

    private static final int REQUEST_SIGN_IN = 0x6001;

    /**
     * The launcher whose sign-in screen is open.
     */
    private static GoogleAuthLauncher sWaiting;

    private final GoogleRegistration mRegistration;
    private GoogleSignInClient mClient;

    public GoogleAuthLauncher(Activity activity, GoogleRegistration registration) {
        super(activity);
        mRegistration = registration;
    }

    @Override
    protected boolean prepare() {
        if (mActivity == null) {
            return false;
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mRegistration.clientId())
                .requestEmail()
                .build();
        mClient = GoogleSignIn.getClient(mActivity, options);
        return true;
    }

    @Override
    protected void auth(AuthCallback<String> callback) {
        super.auth(callback);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        if (account != null && account.getIdToken() != null && !account.isExpired()) {
            callSuccess(account.getIdToken());
            return;
        }
        sWaiting = this;
        mActivity.startActivityForResult(mClient.getSignInIntent(), REQUEST_SIGN_IN);
    }

    @Override
    protected void detach() {
        super.detach();
        if (sWaiting == this) {
            sWaiting = null;
        }
    }

    /**
     * Hands the sign-in screen's result to the waiting launcher; true when it was Google's.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleAuthLauncher launcher = sWaiting;
        if (launcher == null || requestCode != REQUEST_SIGN_IN) {
            return false;
        }
        sWaiting = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            launcher.callCancel("google sign-in cancelled");
            return true;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            launcher.callSuccess(account.getIdToken());
        } catch (ApiException e) {
            launcher.callError(e);
        }
        return true;
    }
}
