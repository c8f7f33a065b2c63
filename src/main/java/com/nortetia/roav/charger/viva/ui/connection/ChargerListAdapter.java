package com.nortetia.roav.charger.viva.ui.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nortetia.adapt.level.CheckPermission;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.utils.adapter.BaseArrayHolderAdapter;

import java.util.List;

/**
 * Rows of the chargers found by {@link ChargerScanActivity}: the Bluetooth name, or the address
 * while the name may not be read.
 */
class ChargerListAdapter extends BaseArrayHolderAdapter<BluetoothDevice> {

    ChargerListAdapter(Context context, List<BluetoothDevice> chargers) {
        super(context, chargers);
    }

    static String getDisplayName(BluetoothDevice device) {
        String name = CheckPermission.checkBlueConnectPermission() ? device.getName() : null;
        return name != null ? name : device.getAddress();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_charger_device;
    }

    @Override
    protected void bindDataToView(View convertView, BluetoothDevice device, int position) {
        ((TextView) findView(convertView, R.id.tv_charger_name)).setText(getDisplayName(device));
    }
}
