package com.nortetia.roav.charger.viva.ui.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaMVPActivity;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.view.SkinDividerListView;
import com.nortetia.roav.charger.viva.util.LocationUtils;
import com.nortetia.roav.utils.adapter.BaseArrayHolderAdapter;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.ui.DimenUtils;

/**
 * Geolocation toggle and navigation app choice; the switch's listener drives permission and
 * location checks.
 */
public class LocationActivity extends BaseRoavVivaMVPActivity<ILocationPresenter> implements ILocationView {
    @BindView(R.id.geolocation_switch)
    Switch geolocationSwitch;
    @BindView(R.id.navigation_list)
    SkinDividerListView navigationList;
    private AlertDialog mDisableDialog;
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult match on.
     */
    public static final int REQUEST_PERMISSIONS = 17;
    public static final int REQUEST_LOCATION = 289;
    public static final int ACCOUNT_REQUEST_CODE = 1232;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationList.setAdapter(getAdapter());
        // The listener is set after the view is created, so any state set on the switch before
        // this line fires nothing.
        geolocationSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public ILocationPresenter createPresenter() {
        return new LocationPresenter(this);
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning on only takes effect when permission is granted and location is on;
            // otherwise checkLocationWouldOpen resets the switch.
            if (isChecked){
                if(checkLocationWouldOpen()) {
                    presenter.switchLocation(true);
                    Tracker.sendEvent("Settings_Geolocation_On");
                }
            }else{
                // Turning off needs confirmation; the dialog cannot be cancelled, so one button
                // must be chosen. Its negative button confirms the change and its positive button
                // turns the switch back on.
                mDisableDialog = new AlertDialog.Builder(LocationActivity.this).setTitle(R.string.close_location_title).setCancelable(false).setMessage(R.string.close_location_conetent)
                        .setNegativeButton(R.string.turn_on_location, (dialog, which) -> {
                            presenter.switchLocation(false);
                            Tracker.sendEvent("Settings_Geolocation_Off");
                        }).setPositiveButton(R.string.settings_cancel, (dialog, which) -> setLocaionState(true)).create();
                mDisableDialog.show();
            }
        }
    };

    /**
     * Returns true only when permission is granted and system location is on. Otherwise it shows a
     * dialog, unchecks the switch and returns false.
     */
    public boolean checkLocationWouldOpen() {
        if (!LocationUtils.isHasLocationPermission()) {
            // If no rationale is due, the permission prompt will not appear, so the user only gets
            // a tip; otherwise a dialog offers the request.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.settings_location_access_tip)).setNegativeButton(R.string.settings_0k, null).create().show();
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.location_dialog_title).setMessage(getString(R.string.settings_open_location_permission_tip)).setNegativeButton(R.string.settings_cancel, null).setPositiveButton(R.string.settings_0k, (dialog, which) -> {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS);
                }).create().show();
            }
            // Setting the switch to false fires the listener again with false, which opens the
            // disable dialog.
            setLocaionState(false);
            return false;
        }
        if (!LocationUtils.isLocationTurnOn()) {
            new AlertDialog.Builder(this).setTitle(R.string.turn_on_location_title).setMessage(getString(R.string.open_location)).setPositiveButton(R.string.settings_0k, (dialog, which) -> {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION);
            }).setNegativeButton(R.string.settings_cancel, (dialog, which) -> {
                presenter.switchLocation(false);
            }).create().show();
            // Same path as above: unchecking the switch here also fires the disable dialog.
            setLocaionState(false);
            return false;
        }
        return true;
    }

    @Override
    public void setLocaionState(boolean locationAuto) {
        geolocationSwitch.setChecked(locationAuto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns with RESULT_OK under ACCOUNT_REQUEST_CODE close this screen.
        if (requestCode == ACCOUNT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (REQUEST_LOCATION == requestCode) {
            // Back from system location settings, the switch is turned on only if location is now
            // enabled; this reruns the on checks.
            if (LocationUtils.isLocationEnable()) {
                setLocaionState(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_PERMISSIONS == requestCode) {
            // An empty grantResults array means the request was cancelled; it is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setLocaionState(true);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // While the disable dialog is open, the switch is left as the user's pending choice.
        if (mDisableDialog != null && mDisableDialog.isShowing()) {
            return;
        }
        boolean isLocation = LocationUtils.isLocationEnable();
        SPHelper mSpHelper = SPHelper.get(this, "f4-app");
        // Defaults to true when no setting has been saved.
        boolean isLocationAuto = mSpHelper.getBoolean("settings_location", true);
        if (isLocationAuto && isLocation && !geolocationSwitch.isChecked()) {
            setLocaionState(true);
        } else if (!isLocation) {
            setLocaionState(false);
        }
    }


    /**
     * Tapping the row flips the switch and runs the same listener as tapping the switch.
     */
    @OnClick(R.id.rl_location)
    void locationClick(){
        if(geolocationSwitch.isChecked()){
            geolocationSwitch.setChecked(false);
        }else{
            geolocationSwitch.setChecked(true);
        }
    }

    @OnItemClick(R.id.navigation_list)
    void itemClick(int position){
        // Refreshing the list moves the check mark to the row the presenter now reports.
        presenter.selectNavigation(position);
        ((BaseAdapter)navigationList.getAdapter()).notifyDataSetChanged();
    }

    protected ListAdapter getAdapter() {
        String[] brightArray = getResources().getStringArray(R.array.navigation);
        return new BaseArrayHolderAdapter<String>(this, brightArray) {
            @Override
            protected void bindDataToView(View convertView, String data, int position) {
                TextView tv = (TextView) findView(convertView, R.id.item_text);
                tv.setCompoundDrawablePadding(DimenUtils.dip2px(LocationActivity.this,15));
                // Row 0 gets the Google logo and row 1 the Waze logo; other rows keep whatever
                // drawable the reused row already had.
                if (position == 0) {
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.google_navigation_logo), null, null, null);
                } else if (position == 1) {
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.waze_logo), null, null, null);
                }
                tv.setText(data);
                ((ImageView) findView(convertView, R.id.item_select_icon)).setVisibility(position == presenter.getSelectNavigation() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_simple_text;
            }
        };
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_location;
    }
}
