package com.nortetia.roav.charger.viva.ui.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.home.event.NoBoundEvent;
import com.nortetia.roav.charger.viva.interaction.event.ReconnectEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.view.DeviceAnimationView;
import com.nortetia.roav.charger.viva.util.SystemUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Screen that shows the charger's Bluetooth link state and lets the user connect or disconnect it.
 * Its controls mirror the state held by ChargerConnectionManager and are updated by the listener
 * registered while the window is attached.
 */
public class ChargerConnectionActivity extends BaseRoavVivaActivity {

    private static final String TAG = "ChargerConnectionLayout:";

    private ChargerConnectionManager mConnectionManager;

    private RelativeLayout mBottomLayout;

    private TextView mConnectView;

    private ProgressBar mProgressBar;

    private TextView mErrorTip;

    private TextView mDeviceNameText;

    private DeviceAnimationView deviceAnimationView;
    private Menu mMenu;

    private int errorCount = 0;

    public static final String TO_CONNECT = "isConnect";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        Intent intent = getIntent();
        // When started with TO_CONNECT set, the toggle runs 300 ms later on the handler rather
        // than inside onCreate.
        if (intent.getBooleanExtra(TO_CONNECT, false)) {
            handler.postDelayed(this::connectOrDisconnect, 300);
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // mMenu is null until the options menu has been created once; after a skin change the old
        // add item is removed before inflating, so the item is not duplicated.
        if (mMenu != null) {
            mMenu.removeItem(R.id.btn_add);
            onCreateOptionsMenu(mMenu);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        if (AppConfig.getNightSkinMode(this)) {
            getMenuInflater().inflate(R.menu.add_night, menu);
        } else {
            getMenuInflater().inflate(R.menu.add, menu);
        }
        // Kept so applySkin can rebuild the menu.
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_add) {
            Intent intent = new Intent(this, ChargerScanActivity.class);
            intent.putExtra("from_tag", true);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void init() {
        BTLog.v(TAG + "init");
        mConnectionManager = ChargerConnectionManager.getInstance();

        mBottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        mConnectView = (TextView) findViewById(R.id.tv_charge_connection);
        mBottomLayout.setOnClickListener(v -> connectOrDisconnect());

        mErrorTip = (TextView) findViewById(R.id.charge_connection_error_tip);
        mDeviceNameText = (TextView) findViewById(R.id.charge_connection_device_name);
        deviceAnimationView =
                (DeviceAnimationView) findViewById(R.id.charge_connection_device_icon);
        DeviceProfile deviceProfile = DeviceProfileManager.get().getActive();
        if (deviceProfile != null) {
            deviceAnimationView.setDeviceType(deviceProfile.type);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.doning_progress);

        // Only one branch applies. If the manager reports none of the four states, the controls
        // keep their layout defaults and isConnect stays false.
        if (mConnectionManager.isConnected()) {
            mConnectionManager.setNeedAutoConnect(true);
            mConnectView.setText(R.string.disconnect);
            mBottomLayout.setEnabled(true);
            mDeviceNameText.setSelected(true);
            // State 2 is used for connected and state 3 for connecting, the same values the
            // listener passes.
            deviceAnimationView.setConnectState(2);
            isConnect = true;
            mProgressBar.setVisibility(View.INVISIBLE);
        } else if (mConnectionManager.isDisconnected()) {
            mConnectView.setText(R.string.connect);
            mBottomLayout.setEnabled(true);
            mDeviceNameText.setSelected(false);
            deviceAnimationView.setDisconnectState();
            isConnect = false;
            mProgressBar.setVisibility(View.INVISIBLE);
        } else if (mConnectionManager.isConnecting()) {
            mConnectView.setText(R.string.connecting);
            // The toggle is disabled during a transition, so taps cannot start a second connect or
            // disconnect.
            mBottomLayout.setEnabled(false);
            mDeviceNameText.setSelected(false);
            deviceAnimationView.setConnectState(3);
            mProgressBar.setVisibility(View.VISIBLE);
            isConnect = true;
        } else if (mConnectionManager.isDisconnecting()) {
            mConnectView.setText(R.string.disconnecting);
            mBottomLayout.setEnabled(false);
            mDeviceNameText.setSelected(true);
            deviceAnimationView.setDisconnectState();
            mProgressBar.setVisibility(View.VISIBLE);
            isConnect = false;
        }

        invalidateDeviceName();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        deviceAnimationView.stopAnim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reconnectEvent(ReconnectEvent event) {
        connectOrDisconnect();
    }

    /**
     * Set to true while connecting and false while disconnecting, so it reflects the target state,
     * not only a finished link.
     */
    private boolean isConnect = false;

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Shared by the bottom bar tap, ReconnectEvent and the delayed start. It does nothing while
     * the link is connecting or disconnecting.
     */
    private void connectOrDisconnect() {
        mErrorTip.setVisibility(View.INVISIBLE);

        // With Bluetooth off, this only asks the system to enable it and marks auto-connect, so
        // the manager can connect afterwards. Without the connect permission it just returns.
        if (!BTManager.getInstance(ChargerConnectionActivity.this).isBTEnable()) {
            if (CheckPermission.checkBlueConnectPermission()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mConnectionManager.setNeedAutoConnect(true);
                startActivity(intent);
            }
            return;
        }

        if (mConnectionManager.isConnected()) {
            BTLog.i(TAG + "diconnect");
            diconnect();
        } else if (mConnectionManager.isDisconnected()) {
            BTLog.i(TAG + "connect");
            connect();
        }
    }

    private void connect() {
        // Returns quietly when there is no active device. Failure is then shown neither in the tip
        // nor in errorCount.
        BluetoothDevice device =
                DeviceProfileUtils.getActiveDeviceIfEnabled();
        if (device == null) {
            return;
        }
        mConnectionManager.setNeedAutoConnect(true);
        try {
            mConnectionManager.target(device).connect(new Subscriber<BluetoothDevice>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable throwable) {
                    Tracker.sendEvent("Get_Started_Connect_Failed");
                    mErrorTip.setText(R.string.connect_fail);
                    mErrorTip.setVisibility(View.VISIBLE);
                    // errorCount is never reset here. The first failure only shows the tip, and
                    // every failure after that also opens ConnectionFailedTipActivity.
                    errorCount++;
                    if (errorCount > 1) {
                        Intent intent = new Intent(ChargerConnectionActivity.this,
                                ConnectionFailedTipActivity.class);
                        startActivity(intent);
                        SystemUtil.failActivityEnterAnim(ChargerConnectionActivity.this);
                    }
                    BTLog.wtf(throwable);
                }

                @Override public void onNext(BluetoothDevice bluetoothDevice) {
                }
            });
        } catch (ChargerConnectionException e) {
            AppLog.wtf(e);
        }
    }

    private void diconnect() {
        BluetoothDevice device =
                DeviceProfileUtils.getActiveDeviceIfEnabled();
        if (device == null) {
            return;
        }
        // Both SPP auto-connect flags are cleared and the device is told to disconnect before the
        // link is dropped, so the user's disconnect is not undone by an automatic reconnect.
        BTMemoryCache.INSTANCE.setCommandSPPAutoConnect(false);
        BTMemoryCache.INSTANCE.setDataSPPAutoConnect(false);
        CommandSppManager.getInstance().sendString("device:disconnect");

        try {
            // Cleared before disconnect so that no auto-connect attempt follows this user action.
            mConnectionManager.setNeedAutoConnect(false);
            mConnectionManager.target(device).disconnect(null);
        } catch (ChargerConnectionException e) {
            AppLog.wtf(e);
        }
    }

    private void invalidateDeviceName() {
        String name = DeviceProfileUtils.getActiveProfileName();
        // Falls back to the default product name when the active profile has no name.
        if (name != null) {
            mDeviceNameText.setText(name);
        } else {
            mDeviceNameText.setText(R.string.f4_name);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_charger_connection;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noBound(NoBoundEvent event) {
        finish();
    }

    private ChargerConnectionListener mChargerConnectionListener =
            new ChargerConnectionListener() {
                @Override
                public void onConnected(String s, BluetoothDevice bluetoothDevice) {
                    // Reasserted on every connect, including ones this screen did not start, so
                    // auto-connect stays on while linked.
                    mConnectionManager.setNeedAutoConnect(true);
                    mConnectView.setText(R.string.disconnect);
                    mBottomLayout.setEnabled(true);
                    mDeviceNameText.setSelected(true);
                    mErrorTip.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    deviceAnimationView.setConnectState(2);

                    invalidateDeviceName();
                    isConnect = true;
                }

                @Override
                public void onConnecting(String s, BluetoothDevice bluetoothDevice) {
                    mConnectView.setText(R.string.connecting);
                    mBottomLayout.setEnabled(false);
                    mDeviceNameText.setSelected(false);
                    mErrorTip.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    deviceAnimationView.setConnectState(3);
                }

                @Override
                public void onDisconnected(String s, BluetoothDevice bluetoothDevice,
                        boolean b) {
                    // The error tip is not hidden here, so a failure message stays visible after
                    // the link drops.
                    mConnectView.setText(R.string.connect);
                    mBottomLayout.setEnabled(true);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mDeviceNameText.setSelected(false);
                    deviceAnimationView.setDisconnectState();
                    isConnect = false;
                }

                @Override
                public void onDisconnecting(String s, BluetoothDevice bluetoothDevice,
                        boolean b) {
                    mConnectView.setText(R.string.disconnecting);
                    mBottomLayout.setEnabled(false);
                    mDeviceNameText.setSelected(true);
                    mErrorTip.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    deviceAnimationView.setDisconnectState();
                }
            };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        BTLog.v(TAG + "onAttachedToWindow");
        mConnectionManager.registerConnectionListener(mChargerConnectionListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BTLog.v(TAG + "onDetachedFromWindow");
        mConnectionManager.unregisterConnectionListener(mChargerConnectionListener);
    }
}
