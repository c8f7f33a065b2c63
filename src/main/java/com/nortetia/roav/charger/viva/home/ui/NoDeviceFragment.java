package com.nortetia.roav.charger.viva.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaFragment;
import com.nortetia.roav.charger.viva.ui.connection.ChargerScanActivity;

/**
 * Fragment shown while no device is found. Its button opens device scanning.
 */
public class NoDeviceFragment extends BaseRoavVivaFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick(R.id.tv_no_device_add)
    public void addDevice(View view) {
        // A click can arrive after the fragment is detached, when there is no activity to start
        // the scan from.
        if (getActivity() != null) {
            Intent scanIntent = new Intent(getActivity(), ChargerScanActivity.class);
            startActivity(scanIntent);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_no_device;
    }
}
