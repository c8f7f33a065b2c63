package com.nortetia.roav.charger.viva.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.stubs.charger.Charger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Reconnect: a link that drops comes back by itself once the charger is back (the auto-connect
 * service listens for it), the connection screen disconnects and connects again, and the
 * connection notification follows the state.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargerConnectionActivityTest {

    private ConnectedApp mApp;
    private ChargerConnectionManager mConnection;

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(false, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        mConnection = ChargerConnectionManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    private String notificationTitle() {
        NotificationManager manager = (NotificationManager) mApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(201);
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void aDroppedLinkComesBackWhenTheChargerIsBackAndTheNotificationFollows() throws Exception {
        assertEquals(mApp.app.getString(R.string.notification_device_connected), notificationTitle());

        mApp.charger.powerOff();
        ConnectedApp.waitFor(() -> mConnection.isDisconnected()
                && !mApp.charger.isConnected(Charger.COMMAND) && !mApp.charger.isConnected(Charger.DATA));
        assertEquals(mApp.app.getString(R.string.notification_device_disconnected), notificationTitle());

        // The app's own retries fail while the charger is off; 10 s after they gave up, the
        // auto-connect service listens for the charger, which connects back when it is on again.
        ConnectedApp.fastForwardUntil(mApp.charger::isListenedFor);
        assertFalse(mConnection.isConnected());
        mApp.charger.powerOn();
        ConnectedApp.fastForwardUntil(mConnection::isConnected);
        assertTrue(mApp.charger.isConnected(Charger.COMMAND) && mApp.charger.isConnected(Charger.DATA));
        assertEquals(mApp.app.getString(R.string.notification_device_connected), notificationTitle());
    }

    @Test
    public void theConnectionScreenDisconnectsAndConnectsAgain() throws Exception {
        ChargerConnectionActivity screen = Robolectric.buildActivity(ChargerConnectionActivity.class).setup().get();
        TextView action = screen.findViewById(R.id.tv_charge_connection);
        assertEquals(screen.getString(R.string.disconnect), action.getText().toString());

        screen.findViewById(R.id.rl_bottom).performClick();
        ConnectedApp.fastForwardUntil(mConnection::isDisconnected);
        assertEquals("device:disconnect", mApp.charger.lastReceived("device:disconnect"));
        assertFalse("a disconnect by the user is not undone", mConnection.isNeedAutoConnect());
        assertEquals(screen.getString(R.string.connect), action.getText().toString());

        screen.findViewById(R.id.rl_bottom).performClick();
        ConnectedApp.fastForwardUntil(mConnection::isConnected);
        assertEquals(screen.getString(R.string.disconnect), action.getText().toString());
        assertTrue(mApp.charger.isConnected(Charger.COMMAND) && mApp.charger.isConnected(Charger.DATA));
    }
}
