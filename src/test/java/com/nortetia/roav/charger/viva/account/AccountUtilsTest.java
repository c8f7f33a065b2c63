package com.nortetia.roav.charger.viva.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nortetia.roav.charger.viva.TestLoopers;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.interaction.event.LoginEvent;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SPHelper account = SPHelper.get(context, "account");
    private MockWebServer server;
    private int loginEvents;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        AppConfig.getAppSPHelper().putString(AppConfig.KEY_ACCOUNT_DOMAIN, server.url("/v1/api/").toString()).commit();
        account.putString(AccountSPKey.AUTH_TOKEN, "old-token").commit();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        loginEvents++;
    }

    @Test
    public void autoLoginStoresTheRefreshedToken() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"user\":{\"user_id\":\"7\",\"auth_token\":\"new-token\",\"token_expires_at\":\"2030-01-01\"}}"));

        AccountUtils.autoLogin(context);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/v1/api/sessions/auto_sign_in", request.getPath());
        assertEquals("old-token", request.getHeader("auth_token"));
        assertEquals("YOUR_ACCOUNT_APP_ID", request.getHeader("app_id"));
        assertNull(request.getHeader("app_key"));
        assertEquals("{}", request.getBody().readUtf8());
        assertTrue(TestLoopers.idleMainUntil(() -> "new-token".equals(account.getString(AccountSPKey.AUTH_TOKEN))));
        assertEquals("2030-01-01", account.getString(AccountSPKey.TOKEN_EXPIRES_AT));
        assertEquals(0, loginEvents);
    }

    @Test
    public void autoLoginRejectedLogsOutAndAsksForLogin() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":\"token expired\"}"));

        AccountUtils.autoLogin(context);

        assertTrue(TestLoopers.idleMainUntil(() -> loginEvents == 1));
        assertFalse(AccountUtils.isLogin(context));
    }
}
