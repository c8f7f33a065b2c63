// Stand-in for Google Sign-In of play-services-auth (not rebuilt): the sign-in service answers as a signed-in user would.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in: gives the intent of Google's sign-in screen.
 */
public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
