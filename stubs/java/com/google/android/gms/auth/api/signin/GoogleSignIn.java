// Stand-in for Google Sign-In of play-services-auth (not rebuilt): the sign-in service answers as a signed-in user would.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/**
 * Stand-in: one user is signed in; the account (from play-services-base, built through its
 * package-private constructor) carries a stand-in id token that does not expire.
 */
public final class GoogleSignIn {

    /**
     * The id token the stand-in issues.
     */
    public static final String STAND_IN_ID_TOKEN = "stand-in-google-id-token";

    private static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount(3, "1", STAND_IN_ID_TOKEN,
            "user@example.com", "Stand-in User", null, null, Long.MAX_VALUE / 1000, "1",
            new ArrayList<>(), "Stand-in", "User");

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return ACCOUNT;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forResult(ACCOUNT);
    }
}
