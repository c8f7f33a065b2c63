package com.nortetia.roav.charger.viva.ui.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.avs.auth.AmazonAccountManager;
import com.nortetia.roav.base.presenter.BasePresenter;
import com.nortetia.roav.base.vo.ErrorVo;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.bluetooth.BluetoothBondStateListener;
import com.nortetia.roav.bluetooth.BluetoothDiscoveryListener;
import com.nortetia.roav.bluetooth.util.BTLog;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceType;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.ui.UIKit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * Presenter for the charger scan screen: finds supported chargers, pairs them if needed, connects,
 * and reports each outcome to the view.
 */
public class ChargerScanPresenter extends BasePresenter<IChargerScanView>
        implements IChargerScanPresenter {

    /**
     * Registered only when connect() has to pair first; a finished bond goes straight on to
     * connecting, a dropped bond counts as a failed connect.
     */
    private BluetoothBondStateListener mBluetoothBondStateListener = new BluetoothBondStateListener() {
        @Override
        public void onBonding(BluetoothDevice device) {
        }

        @Override
        public void onBonded(BluetoothDevice device) {
            doConnect(device);
        }

        @Override
        public void onUnbonded(BluetoothDevice device) {
            if (view != null) {
                view.connectFail();
            }
        }
    };
    /**
     * Registered for the whole time a view is subscribed, so found devices and scan start and
     * finish go to whichever view is attached.
     */
    private BluetoothDiscoveryListener mBluetoothDiscoveryListener = new BluetoothDiscoveryListener() {
        @Override
        public void onFound(BluetoothDevice device) {
            if (isSupportDevice(device)) {
                view.addDevice(device);
            }
        }

        @Override
        public void onStart() {
            view.showStartScanUI();
        }

        @Override
        public void onFinish() {
            // Reset here as well as in stopScan(), so a discovery that ends by itself does not
            // stop startScan() from starting a new one.
            isScanning = false;
            view.showStopScanUI();
        }
    };
    private BTManager mBTManager;
    private boolean isScanning;
    private ChargerConnectionManager mConnectionManager;
    private Context mContext;

    public ChargerScanPresenter(Context mContext) {
        this.mBTManager = BTManager.getInstance(mContext);
        this.mConnectionManager = ChargerConnectionManager.getInstance();
        this.mContext = mContext;
    }

    /**
     * The discovery listener is registered whatever the Bluetooth state is, so a scan started
     * later from openBT() or reScan() still reaches the view.
     */
    @Override
    public void subscribe(IChargerScanView view) {
        super.subscribe(view);
        if (!mBTManager.isBTAvailable()) {
            view.onBTunAvailable();
        } else if (!mBTManager.isBTEnable()) {
            view.openBT();
        } else {
            view.startBTScan();
        }
        mBTManager.registerBluetoothDiscoveryListener(mBluetoothDiscoveryListener);
    }

    public void reScan() {
        if (!mBTManager.isBTAvailable()) {
            view.onBTunAvailable();
        } else if (!mBTManager.isBTEnable()) {
            view.openBT();
        } else {
            view.startBTScan();
        }

    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        mBTManager.unregisterBluetoothDiscoveryListener(mBluetoothDiscoveryListener);
        mBTManager.unregisterBluetoothBondStateListener(mBluetoothBondStateListener);
    }

    /**
     * The isScanning flag makes repeated calls do nothing until the scan finishes or is stopped.
     */
    @Override
    public void startScan() {
        if (isScanning) {
            return;
        }
        // start scanning...
        mBTManager.startScan();
        isScanning = true;
    }

    @Override
    public void stopScan() {
        if (!isScanning) {
            return;
        }
        // stop scanning...
        mBTManager.stopScan();
        isScanning = false;
    }

    /**
     * Auto-connect is switched on before pairing, so it stays on even when bonding fails and
     * connectFail() is shown.
     */
    public void connect(BluetoothDevice device) {
        mConnectionManager.setNeedAutoConnect(true);
        if (mBTManager.isDeviceBonded(device)) {
            // connect...
            doConnect(device);
        } else {
            // pair...
            mBTManager.registerBluetoothBondStateListener(mBluetoothBondStateListener);
            boolean doBond = mBTManager.createBond(device);
            BTLog.v(TAG + "doBond = " + doBond);
            if (!doBond) {
                view.connectFail();
            }
        }
    }

    /**
     * The connect is refused while another connect or disconnect is running, and the user is asked
     * to retry. A current connection is disconnected first, and the new target is only connected
     * once that disconnect completes.
     */
    private void doConnect(final BluetoothDevice device) {
        if (mConnectionManager.isConnecting()) {
            view.connectFail();
            UIKit.showToastLongOnLock(mContext,
                    "Device is connecting, please try again to switch device later.");
            return;
        } else if (mConnectionManager.isDisconnecting()) {
            view.connectFail();
            UIKit.showToastLongOnLock(mContext,
                    "Device is disconnecting, please try again to switch device later.");
            return;
        }
        try {
            if (mConnectionManager.isConnected()) {
                // A ChargerConnectionException raised inside this callback does not reach the
                // outer catch, so it is handled here too.
                mConnectionManager.disconnect(new Subscriber<BluetoothDevice>() {
                    @Override
                    public void onCompleted() {
                        try {
                            doConnectAction(device);
                        } catch (ChargerConnectionException e) {
                            AppLog.wtf(e);
                            BTLog.wtf(e);
                            if (view != null) {
                                view.connectFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.connectFail();
                        }
                    }

                    @Override
                    public void onNext(BluetoothDevice bluetoothDevice) {

                    }
                });
            } else {
                doConnectAction(device);
            }
        } catch (ChargerConnectionException e) {
            BTLog.wtf(e);
            if (view != null) {
                view.connectFail();
            }
        }

    }

    /**
     * Marks the app setup as finished, resets the one-time guide and voice flags, and records the
     * device as the active profile.
     */
    private void saveConnectionInfo(BluetoothDevice device) {
        SPHelper helper = SPHelper.get(mContext, "f4-app");
        helper.putBoolean("init_finish", true);
        helper.putBoolean("settings_welcome", true);
        helper.putBoolean("test_feedback_view_show", false);
        helper.putBoolean("test_command_view_show", false);
        helper.putBoolean("command_guide_view_show", false);
        helper.putBoolean("settings_welcome_voice_play", false);
        helper.putBoolean("settings_test_voice_play", false);
        helper.commit();
        // The previous active profile is read before active(device) changes the history, so the
        // check below compares against the charger used before.
        DeviceProfile preProfile =
                CollectionUtils.first(DeviceProfileManager.get().getActiveHistories());
        DeviceProfile profile = DeviceProfileManager.get().active(device);
        if (profile != null) {
            profile.address = device.getAddress();
            DeviceProfileManager.get().update(profile);

            // The Amazon account is signed out when there was no earlier profile or the device
            // type changed; a reconnect to the same type keeps the sign-in.
            if (preProfile == null || preProfile.type != profile.type) {
                AmazonAccountManager.getInstance().logout();
            }

        }
    }

    /**
     * Connection info is saved only when the connect completes; an error only reports
     * connectFail().
     */
    private void doConnectAction(final BluetoothDevice device) throws ChargerConnectionException {
        mConnectionManager.target(device).connect(new Subscriber<BluetoothDevice>() {
            @Override
            public void onCompleted() {
                saveConnectionInfo(device);

                if (view != null) {
                    view.connectSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.connectFail();
                }
            }

            @Override
            public void onNext(BluetoothDevice device) {

            }
        });
    }

    private boolean isSupportDevice(BluetoothDevice device) {
        if (device == null) return false;

        // Without the connect permission the device name cannot be read, so the device is left out
        // instead.
        if (!CheckPermission.checkBlueConnectPermission()) return false;

        return DeviceType.isSupported(device.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVo(ErrorVo vo) {

    }
}
