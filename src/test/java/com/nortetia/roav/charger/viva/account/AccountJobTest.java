package com.nortetia.roav.charger.viva.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.login.EmailLoginActivity;
import com.nortetia.roav.charger.viva.account.login.LoginActivity;
import com.nortetia.roav.charger.viva.account.login.SignUpActivity;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.ui.settings.AccountActivity;
import com.nortetia.roav.stubs.backend.Backend;
import com.nortetia.roav.utils.storage.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The Roav account on the backend stand-in: a new user signs up from the login screen, signs out,
 * is refused with a wrong password, signs in, and the next launch signs in by itself (the backend
 * renews the token); Google sign-in goes through its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    private static final String EMAIL = "new.driver@example.com";
    private static final String PASSWORD = "first-drive";

    private ConnectedApp mApp;
    private LoginActivity mLogin;

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start();
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    private SPHelper account() {
        return SPHelper.get(mApp.app, "account");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signUpSignOutSignInAndTheNextLaunchSignsInByItself() throws Exception {
        mLogin.findViewById(R.id.login_sign_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadowOf(mLogin).getNextStartedActivityForResult();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, opened.intent).setup().get();
        type(signUp, R.id.et_sign_up_nick_name, "Ann");
        type(signUp, R.id.et_sign_up_email, EMAIL);
        type(signUp, R.id.et_sign_up_password, PASSWORD);
        signUp.findViewById(R.id.btn_sign_up).performClick();
        ConnectedApp.waitFor(signUp::isFinishing);
        shadowOf(mLogin).receiveResult(opened.intent, shadowOf(signUp).getResultCode(), null);
        assertTrue(mLogin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mLogin).getResultCode());
        Backend.User user = mApp.backend.users.values().iterator().next();
        assertEquals(EMAIL, user.email);
        assertEquals(user.id, account().getString(AccountSPKey.USER_ID));

        AccountActivity settings = Robolectric.buildActivity(AccountActivity.class).setup().get();
        settings.findViewById(R.id.account_sign_out).performClick();
        assertFalse(AccountUtils.isLogin(mApp.app));

        EmailLoginActivity email = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        type(email, R.id.et_login_email, EMAIL);
        type(email, R.id.et_login_password, "second-drive");
        email.findViewById(R.id.btn_login_sign_in).performClick();
        ConnectedApp.waitFor(() -> "invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(email.isFinishing());
        assertFalse(AccountUtils.isLogin(mApp.app));
        type(email, R.id.et_login_password, PASSWORD);
        email.findViewById(R.id.btn_login_sign_in).performClick();
        ConnectedApp.waitFor(email::isFinishing);
        String token = account().getString(AccountSPKey.AUTH_TOKEN);
        assertTrue(mApp.backend.tokens.containsKey(token));

        Robolectric.buildActivity(HomeActivity.class).setup();
        ConnectedApp.waitFor(() -> !token.equals(account().getString(AccountSPKey.AUTH_TOKEN)));
        assertTrue(mApp.backend.tokens.containsKey(account().getString(AccountSPKey.AUTH_TOKEN)));
    }

    @Test
    public void googleSignInIsExchangedForASession() throws Exception {
        mLogin.findViewById(R.id.login_google).performClick();
        ConnectedApp.waitFor(mLogin::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(mLogin).getResultCode());
        assertEquals("google", account().getString(AccountSPKey.LOGIN_PLATFORM));
        assertTrue(mApp.backend.tokens.containsKey(account().getString(AccountSPKey.AUTH_TOKEN)));
        assertEquals("google:stand-in-google-id-token", mApp.backend.users.values().iterator().next().thirdParty);
    }
}
