package com.nortetia.roav.auth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.nortetia.roav.auth.facebook.FacebookAuthLauncher;
import com.nortetia.roav.auth.facebook.FacebookRegistration;
import com.nortetia.roav.auth.google.GoogleAuthLauncher;

import java.util.Collection;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthPlatformCallerTest {

    private final StringBuilder results = new StringBuilder();

    @Test
    public void signsInWithEachPlatformAndReleasesLaunchersOnDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthPlatformCaller caller = new AuthPlatformCaller(new AbstractAuthLauncherFactory() {
            @Override
            protected AuthLauncher createLauncher(String type, Activity activity) {
                if ("facebook".equals(type)) {
                    return new FacebookAuthLauncher(activity, new FacebookRegistration() {
                        @Override
                        public Collection<String> permissions() {
                            return Collections.singletonList("email");
                        }

                        @Override
                        public String appId() {
                            return "YOUR_FACEBOOK_APP_ID";
                        }
                    });
                }
                return "google".equals(type) ? new GoogleAuthLauncher(activity, () -> "YOUR_GOOGLE_CLIENT_ID") : null;
            }
        });

        caller.auth(activity, "facebook", new Recorder());
        caller.auth(activity, "google", new Recorder());
        caller.auth(activity, "twitter", new Recorder());
        assertEquals("stand-in-facebook-token stand-in-google-id-token ", results.toString());

        // Detached launchers have no activity, so prepare refuses and nothing is reported.
        AbstractAuthLauncherFactory factory = new AbstractAuthLauncherFactory() {
            @Override
            protected AuthLauncher createLauncher(String type, Activity activity) {
                return new GoogleAuthLauncher(activity, () -> "YOUR_GOOGLE_CLIENT_ID");
            }
        };
        factory.create("google", activity).detach();
        new AuthPlatformCaller(factory).auth(activity, "google", new Recorder());
        assertEquals("stand-in-facebook-token stand-in-google-id-token ", results.toString());
    }

    private class Recorder extends AuthCallback<String> {
        @Override
        protected void onSuccess(String token) {
            results.append(token).append(' ');
        }

        @Override
        protected void onError(Exception e) {
            results.append("error ");
        }

        @Override
        protected void onCancel(String reason) {
            results.append("cancel ");
        }
    }
}
