package com.nortetia.roav.charger.viva.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.device.VivaProDeviceProfile;
import com.nortetia.roav.utils.adapter.BaseArrayHolderAdapter;

/**
 * Chooses the device that handles calls on the Pro charger: the car stereo
 * ({@link VivaProDeviceProfile#CALL_CONTROL_CAR}) or the charger
 * ({@link VivaProDeviceProfile#CALL_CONTROL_VIVA}), kept in the active profile; the charger is told
 * when it connects.
 */
public class CallControlSettingActivity extends BaseRoavVivaActivity {
    private static final Integer[] DEVICES = {VivaProDeviceProfile.CALL_CONTROL_CAR,
            VivaProDeviceProfile.CALL_CONTROL_VIVA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_call_control);
        ((TextView) findViewById(R.id.tv_list_tip)).setText(R.string.call_control_tip);
        ListView deviceList = findViewById(R.id.lv_choices);
        deviceList.setAdapter(new BaseArrayHolderAdapter<Integer>(this, DEVICES) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_simple_text;
            }

            @Override
            protected void bindDataToView(View convertView, Integer device, int position) {
                ((TextView) findView(convertView, R.id.item_text)).setText(
                        device == VivaProDeviceProfile.CALL_CONTROL_CAR ? R.string.call_control_car : R.string.call_control_viva);
                ((ImageView) findView(convertView, R.id.item_select_icon)).setVisibility(
                        device == DeviceProfileUtils.getCallControlDevice() ? View.VISIBLE : View.INVISIBLE);
            }
        });
        deviceList.setOnItemClickListener((parent, view, position, id) -> {
            selectDevice(DEVICES[position]);
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        });
    }

    private void selectDevice(int device) {
        DeviceProfile profile = DeviceProfileManager.get().getActive();
        if (!(profile instanceof VivaProDeviceProfile)) {
            return;
        }
        ((VivaProDeviceProfile) profile).callControlDevice = device;
        DeviceProfileManager.get().update(profile);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_list_page;
    }
}
