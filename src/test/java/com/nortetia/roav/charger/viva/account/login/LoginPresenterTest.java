package com.nortetia.roav.charger.viva.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.TestLoopers;
import com.nortetia.roav.charger.viva.account.AccountSPKey;
import com.nortetia.roav.charger.viva.account.AccountUtils;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private static final String SESSION = "{\"user\":{\"user_id\":\"7\",\"email\":\"ann@example.com\","
            + "\"auth_token\":\"token-7\",\"token_expires_at\":\"2030-01-01\",\"nick_name\":\"Ann\"}}";

    private MockWebServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppConfig.getAppSPHelper().putString(AppConfig.KEY_ACCOUNT_DOMAIN, server.url("/v1/api/").toString()).commit();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void emailSignInStoresTheSessionAndEndsLogin() throws Exception {
        login.findViewById(R.id.login_with_email_tv).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(EmailLoginActivity.class.getName(), opened.intent.getComponent().getClassName());

        EmailLoginActivity email = Robolectric.buildActivity(EmailLoginActivity.class, opened.intent).setup().get();
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":\"wrong password\"}"));
        server.enqueue(new MockResponse().setBody(SESSION));
        ((EditText) email.findViewById(R.id.et_login_email)).setText("ann@example.com");
        ((EditText) email.findViewById(R.id.et_login_password)).setText("bad");
        email.findViewById(R.id.btn_login_sign_in).performClick();
        assertTrue(TestLoopers.idleMainUntil(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(email.isFinishing());
        assertFalse(AccountUtils.isLogin(email));

        ((EditText) email.findViewById(R.id.et_login_password)).setText("secret");
        email.findViewById(R.id.btn_login_sign_in).performClick();
        server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/v1/api/sessions/sign_in", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"password\":\"secret\""));
        assertTrue(TestLoopers.idleMainUntil(email::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
        SPHelper account = SPHelper.get(email, "account");
        assertEquals("token-7", account.getString(AccountSPKey.AUTH_TOKEN));
        assertEquals("email", account.getString(AccountSPKey.LOGIN_PLATFORM));

        shadowOf(login).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void facebookTokenIsExchangedForASession() throws Exception {
        server.enqueue(new MockResponse().setBody(SESSION));

        login.findViewById(R.id.login_facebook).performClick();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/v1/api/sessions/third_party_sign_in", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"third_party\":\"facebook\"") && body.contains("\"access_token\":\"stand-in-facebook-token\""));
        assertTrue(TestLoopers.idleMainUntil(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("facebook", SPHelper.get(login, "account").getString(AccountSPKey.LOGIN_PLATFORM));
    }
}
