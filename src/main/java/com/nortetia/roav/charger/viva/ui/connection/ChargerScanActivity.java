package com.nortetia.roav.charger.viva.ui.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaMVPActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceType;
import com.nortetia.roav.charger.viva.device.MultiDeviceUIManager;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Finds supported chargers (those paired already and those the Bluetooth scan discovers) and
 * connects the one the user taps, through {@link ChargerScanPresenter}. A connected charger ends
 * the page ({@code scan_page_has_run}) and the output mode choice follows. A failed connect opens
 * the connection tips, whose "try again" scans again. The extra {@code from_tag} tells that it was
 * opened from settings or the connection screen rather than the first setup.
 */
public class ChargerScanActivity extends BaseRoavVivaMVPActivity<IChargerScanPresenter> implements IChargerScanView {
    public static final String EXTRA_FROM_TAG = "from_tag";
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_CONNECTION_TIP = 2;

    private final List<BluetoothDevice> mChargers = new ArrayList<>();
    private ChargerListAdapter mAdapter;
    private ProgressBar mProgressBar;
    private TextView mStateView;
    private boolean isConnecting;
    private String mConnectingName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The presenter reports to this view while the base class subscribes it, before onCreate goes
     * on, so the views are looked up on first use.
     */
    private void initViews() {
        if (mStateView != null) {
            return;
        }
        mStateView = findViewById(R.id.tv_scan_state);
        mProgressBar = findViewById(R.id.pb_scan);
        ListView chargerList = findViewById(R.id.lv_chargers);
        mAdapter = new ChargerListAdapter(this, mChargers);
        chargerList.setAdapter(mAdapter);
        chargerList.setOnItemClickListener((parent, view, position, id) -> connect(mChargers.get(position)));
        findViewById(R.id.btn_scan_again).setOnClickListener(v -> {
            if (!isConnecting) {
                presenter.reScan();
            }
        });
    }

    @Override
    public IChargerScanPresenter createPresenter() {
        return new ChargerScanPresenter(this);
    }

    private void connect(BluetoothDevice device) {
        if (isConnecting) {
            return;
        }
        presenter.stopScan();
        mConnectingName = ChargerListAdapter.getDisplayName(device);
        connecting();
        presenter.connect(device);
    }

    private void showState(String state, boolean busy) {
        initViews();
        mStateView.setText(state);
        mProgressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBTunAvailable() {
        showState(getString(R.string.scan_bt_unavailable), false);
    }

    @Override
    public void openBT() {
        showState(getString(R.string.scan_bt_off), false);
        if (CheckPermission.checkBlueConnectPermission()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    @Override
    public void startBTScan() {
        initViews();
        Set<BluetoothDevice> bondedDevices = BTManager.getInstance(this).getBondedDevices();
        if (bondedDevices != null && CheckPermission.checkBlueConnectPermission()) {
            for (BluetoothDevice device : bondedDevices) {
                if (DeviceType.isSupported(device.getName())) {
                    addDevice(device);
                }
            }
        }
        presenter.startScan();
    }

    @Override
    public void connecting() {
        isConnecting = true;
        showState(getString(R.string.scan_connecting, mConnectingName), true);
    }

    /**
     * May come twice for one attempt (bond listener and connect path); only the first counts.
     */
    @Override
    public void connectFail() {
        if (!isConnecting) {
            return;
        }
        isConnecting = false;
        showState(getString(R.string.scan_connect_fail), false);
        Tracker.sendEvent("Get_Started_Connect_Failed");
        Intent intent = new Intent(this, ConnectionFailedTipActivity.class);
        intent.putExtra("REQUEST_CODE", REQUEST_CONNECTION_TIP);
        startActivityForResult(intent, REQUEST_CONNECTION_TIP);
        SystemUtil.failActivityEnterAnim(this);
    }

    @Override
    public void connectSuccess() {
        isConnecting = false;
        Tracker.sendEvent("Get_Started_Connected");
        AppConfig.getAppSPHelper().putBoolean("scan_page_has_run", true).commit();
        MultiDeviceUIManager.toSelectModeInScanActivity(this);
    }

    @Override
    public void addDevice(BluetoothDevice device) {
        initViews();
        for (BluetoothDevice d : mChargers) {
            if (d.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        mChargers.add(device);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showStopScanUI() {
        if (isConnecting) {
            return;
        }
        showState(getString(R.string.scan_stopped), false);
        if (mChargers.isEmpty()) {
            Tracker.sendEvent("Get_Started_Connect_No_Device");
        }
    }

    @Override
    public void showStartScanUI() {
        if (!isConnecting) {
            showState(getString(R.string.scan_searching), true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_ENABLE_BT || requestCode == REQUEST_CONNECTION_TIP)
                && resultCode == RESULT_OK) {
            presenter.reScan();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.stopScan();
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_charger_scan;
    }
}
