package com.nortetia.roav.charger.viva.ui.presettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.component.VivaCoreService;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.tracker.Tracker;

/**
 * First page of the setup chain: asks for Bluetooth (connect and scan) and location. Whatever the
 * answer, the page counts as done ({@code access_page_has_run}), the core service is started again
 * (it does nothing without the Bluetooth connect permission, which the app start may not have had)
 * and home takes over. Back skips the request.
 */
public class AccessPermissionActivity extends BaseRoavVivaActivity {
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableBackIndicator();
        ((TextView) findViewById(R.id.tv_guide_title)).setText(R.string.access_permission_title);
        ((TextView) findViewById(R.id.tv_guide_content)).setText(R.string.access_permission_content);
        Button allowButton = findViewById(R.id.btn_guide_action);
        allowButton.setText(R.string.access_permission_allow);
        allowButton.setOnClickListener(v -> ActivityCompat.requestPermissions(this, getPermissions(),
                REQUEST_PERMISSIONS));
        Tracker.sendEvent("Get_Started_Permission_Start");
    }

    private String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String result = grantResults[i] == PackageManager.PERMISSION_GRANTED ? "Allow" : "Deny";
            switch (permissions[i]) {
                case Manifest.permission.BLUETOOTH_CONNECT:
                    Tracker.sendEvent("Get_Started_Permission_Bluetooth_Connect_" + result);
                    break;
                case Manifest.permission.BLUETOOTH_SCAN:
                    Tracker.sendEvent("Get_Started_Permission_Bluetooth_Scan_" + result);
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    Tracker.sendEvent("Get_Started_Permission_Location_" + result);
                    break;
            }
        }
        done();
    }

    @Override
    public void onBackPressed() {
        Tracker.sendEvent("Get_Started_Permission_Skip");
        done();
    }

    private void done() {
        AppConfig.getAppSPHelper().putBoolean("access_page_has_run", true).commit();
        VivaCoreService.startService(this);
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_guide_page;
    }
}
