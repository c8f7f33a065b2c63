package com.nortetia.roav.charger.viva.account.login;

import android.app.Activity;

import com.nortetia.roav.auth.AbstractAuthLauncherFactory;
import com.nortetia.roav.auth.AuthLauncher;
import com.nortetia.roav.auth.facebook.FacebookAuthLauncher;
import com.nortetia.roav.auth.facebook.FacebookRegistration;
import com.nortetia.roav.auth.google.GoogleAuthLauncher;

import java.util.Arrays;
import java.util.Collection;

/**
 * Creates authentication launchers for Facebook and Google.
 */
public final class AuthLauncherFactory extends AbstractAuthLauncherFactory {

    @Override
    protected AuthLauncher createLauncher(String providerTag, Activity thisActivity) {
        if ("facebook".equals(providerTag)) {
            return new FacebookAuthLauncher(thisActivity, new FacebookRegistration() {
                @Override
                public Collection<String> permissions() {
                    // Facebook login requests the public profile and email permissions.
                    return Arrays.asList("public_profile", "email");
                }

                @Override
                public String appId() {
                    return "YOUR_FACEBOOK_APP_ID";
                }
            });
        } else if ("google".equals(providerTag)) {
            return new GoogleAuthLauncher(thisActivity,
                    () -> "YOUR_GOOGLE_CLIENT_ID");
        } else {
            return null;
        }
    }
}
