package com.nortetia.roav.avs.auth;

import static com.nortetia.roav.avs.AVSTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.AVSTestSupport;
import com.nortetia.roav.avs.api.system.SynchronizeStateEvent;
import com.nortetia.roav.stubs.avs.AvsCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AvsCloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AVSTestSupport.startCloud(app);
    }

    @After
    public void tearDown() throws Exception {
        AVSTestSupport.shutdown(cloud);
    }

    @Test
    public void loginHoldsATokenAndRefreshesItWhenExpired() throws Exception {
        AVSTestSupport.initAndLogin(app, cloud);
        assertTrue(AmazonAccountManager.getInstance().isLogin(app));
        assertTrue(AVSManager.getInstance().isAvailable());
        Token token = AVSManager.getInstance().getTokenManager().getToken();
        String first = token.get();

        token.setExpired();
        AVSManager.getInstance().sendEventRequest(new SynchronizeStateEvent());
        // The event's request refreshes it, or another of the assistant's requests that runs at the
        // same time does (the event then fails with the stale token, as the interceptor does).
        waitUntil(() -> !token.isExpired());

        assertFalse(token.isExpired());
        assertNotEquals(first, token.get());
        assertEquals(token.get(), Credentials.get(app).accessToken);
    }

    @Test
    public void rejectedRefreshForcesLogout() throws Exception {
        AVSTestSupport.initAndLogin(app, cloud);
        boolean[] forced = new boolean[1];
        AmazonAccountManager.getInstance().registerAccountListener(new AmazonAccountListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout(boolean force) {
                forced[0] = force;
            }
        });

        // The service no longer knows the tokens: the event gets 403, the refresh 400.
        cloud.revokeAccessTokens();
        cloud.revokeRefreshTokens();
        AVSManager.getInstance().sendEventRequest(new SynchronizeStateEvent());

        waitUntil(() -> forced[0]);
        assertFalse(AmazonAccountManager.getInstance().isLogin(app));
        assertFalse(AVSManager.getInstance().isAvailable());
    }
}
