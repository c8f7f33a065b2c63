package com.nortetia.roav.charger.viva.interaction.notification;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.comms.SipUserAgentState;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.interaction.audio.ClearMediaEvent;
import com.nortetia.roav.charger.viva.interaction.event.CallEvent;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * install the notification
 */
public class ConnectionNotificationInstaller implements InteractionInstaller {

    private ConnectionNotificationFactory mNotificationFactory;
    private NotificationOrganizer mNotificationOrganizer;
    private ChargerConnectionManager mConnectionManager;

    private ChargerConnectionListener mConnectionListener = new ChargerConnectionListener() {

        private boolean shouldShowNotificationWhenDisconnect;

        @Override
        public void onConnecting(String address, BluetoothDevice device) {
        }

        @Override
        public void onConnected(String address, BluetoothDevice device) {
            // The disconnect notification is shown only after a connect has been seen, and only
            // once per connection.
            shouldShowNotificationWhenDisconnect = true;
            showNotification(true);
        }

        @Override
        public void onDisconnecting(String address, BluetoothDevice device, boolean isFromRemote) {
        }

        @Override
        public void onDisconnected(String address, BluetoothDevice device, boolean isRemote) {
            if (shouldShowNotificationWhenDisconnect) {
                showNotification(false);
            }
            shouldShowNotificationWhenDisconnect = false;
        }
    };

    /**
     * The factory keeps this context for every notification it builds.
     */
    public ConnectionNotificationInstaller(Context application) {
        mNotificationFactory = new ConnectionNotificationFactory(application);
    }

    @Override
    public void install() {
        // Must run before any listener or event fires, as showNotification uses these fields.
        mNotificationOrganizer = NotificationOrganizer.getInstance();

        mConnectionManager = ChargerConnectionManager.getInstance();
        mConnectionManager.registerConnectionListener(mConnectionListener);

        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        // Only valid after install, since mConnectionManager is set there.
        mConnectionManager.unregisterConnectionListener(mConnectionListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * show notification for charger state changed
     *
     * @param dueToConnected true if the notification is due to connected state, otherwise is due to disconnected state
     */
    private void showNotification(boolean dueToConnected) {
        mNotificationOrganizer.showMainNotification(mNotificationFactory.create(mConnectionManager, INotificationConstants.POPUP_CHANNEL_ID), dueToConnected);
    }

    private void showCallNotification(String name, boolean dueToConnected) {
        AVSManager avs = AVSManager.getInstance();
        // An empty name falls back to the "unknown" string; ringing, active and any other state
        // pick the incoming, active or outgoing label.
        final String displayName = TextUtils.isEmpty(name) ? avs.getContext().getString(R.string.unknown) : name;
        SipUserAgentState sipUserAgentState = avs.getSipUserAgentState();
        final String nameResult;
        if (sipUserAgentState == SipUserAgentState.INBOUND_RINGING) {
            nameResult = avs.getContext().getString(R.string.call_notification_incoming);
        } else if (sipUserAgentState == SipUserAgentState.ACTIVE) {
            nameResult = avs.getContext().getString(R.string.call_notification_active);
        } else {
            nameResult = avs.getContext().getString(R.string.call_notification_outcoming);
        }
        mNotificationOrganizer.showMainNotification(mNotificationFactory.create(mConnectionManager,
                INotificationConstants.POPUP_CHANNEL_ID, displayName + " " + nameResult), dueToConnected);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void updateNotifcation(ClearMediaEvent event) {
        // Rebuilds the standard notification, for example to replace call text.
        showNotification(mConnectionManager.isConnected());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onCallEventChanged(CallEvent event) {
        // Call text replaces the state text while in a call; afterwards the regular notification
        // is restored.
        if (event.inCalling) {
            showCallNotification(event.contactName, mConnectionManager.isConnected());
        } else {
            showNotification(mConnectionManager.isConnected());
        }
    }

}
