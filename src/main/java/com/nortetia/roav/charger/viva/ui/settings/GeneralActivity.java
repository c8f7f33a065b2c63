package com.nortetia.roav.charger.viva.ui.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.file.FileUtils;
import com.nortetia.roav.utils.system.PermissionUtils;
import com.nortetia.roav.utils.ui.UIKit;

import java.io.File;

/**
 * @desc charger settings general
 */

public class GeneralActivity extends BaseRoavVivaActivity implements IChargerGeneralView {

    /**
     * Result code only acted on in onActivityResult; an OK result there closes this screen too.
     */
    private static final int ACCOUNT_REQUEST_CODE = 1232;

    private static final int REQUEST_PERMISSIONS = 17;

    @BindView(R.id.settings_conexant_setting_text)
    TextView cacheSizeView;

    @BindView(R.id.settings_display_mode_text)
    TextView displayModeStateText;

    @BindView(R.id.settings_active_app_switch)
    Switch mVoiceActiveAppSwitch;

    @BindView(R.id.settings_language_text)
    TextView selectLanguage;

    @BindView(R.id.settings_language)
    FrameLayout selectLanguageLayout;

    @BindView(R.id.settings_light_state_text)
    TextView mLightState;

    @BindView(R.id.settings_navigation_text)
    TextView mLocationState;

    @BindView(R.id.settings_welcome_switch)
    Switch mWelcomeSwitch;

    private IChargerGeneralPresenter mPresenter;

    /**
     * One listener serves both switches, dispatching by view id; setWelcome and setVoiceActiveApp
     * calling setChecked also trigger it and send tracking events.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.settings_active_app_switch:
                            // The active-app switch is also bound via @OnCheckedChanged, so the
                            // presenter receives this change from both paths.
                            mPresenter.switchVoiceActiveApp(isChecked);
                            if (isChecked) {
                                Tracker.sendEvent("Settings_AutoLaunch_On");
                            } else {
                                Tracker.sendEvent("Settings_AutoLaunch_Off");
                            }
                            break;
                        case R.id.settings_welcome_switch:
                            AppConfig.setWelcomeMode(isChecked);
                            if (isChecked) {
                                Tracker.sendEvent("Settings_Welcome_On");
                            } else {
                                Tracker.sendEvent("Settings_Welcome_Off");
                            }
                            break;
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created here rather than through createPresenter, which just returns
        // this field.
        mPresenter = new ChargerGeneralPresenter(this);
        mPresenter.subscribe(this);

        // Listeners are attached before the presenter pushes state, so initial values pass through
        // them too.
        mWelcomeSwitch.setOnCheckedChangeListener(checkedChangeListener);
        mVoiceActiveAppSwitch.setOnCheckedChangeListener(checkedChangeListener);

        flashCacheFileSize();

        // With one or no languages there is nothing to choose, so the row is hidden.
        if (Language.available().size() <= 1) {
            selectLanguageLayout.setVisibility(View.GONE);
        }
    }

    private void flashCacheFileSize() {
        // The directory size is computed off the main thread; the result is formatted as a
        // readable size, for example about "1.5 MB".
        new AsyncTask<Object, Object, Long>() {
            @Override
            protected Long doInBackground(Object[] params) {
                return FileUtils.sizeOf(new File(AppConfig.STORAGE_DIR));
            }

            @Override
            protected void onPostExecute(Long size) {
                super.onPostExecute(size);
                String showFileSize = Formatter.formatFileSize(GeneralActivity.this, size);
                cacheSizeView.setText(showFileSize);
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscribe();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLog.d("location access agree!");
            } else {
                AppLog.d("location access no allow!");
            }
        }
    }

    @Override
    public IChargerGeneralPresenter createPresenter() {
        return mPresenter;
    }

    @OnClick(R.id.settings_skin)
    void settingSkinClick() {
        Intent intent = new Intent(this, DisplayModeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.settings_language_text)
    void toMultiLanguageActivity() {
        Intent intent = new Intent(this, MultiLanguageActivity.class);
        startActivity(intent);
    }

    @Override
    public void setSkinModeText(String name) {
        displayModeStateText.setText(name);
    }

    @Override
    public void setLanguage(Language language) {
        selectLanguage.setCompoundDrawablesRelativeWithIntrinsicBounds(language.iconResId, 0, 0, 0);
    }

    @OnClick(R.id.settings_navigation)
    void switchMap() {
        mPresenter.switchMap();
    }

    @OnClick(R.id.settings_light)
    void switchLight() {
        mPresenter.switchLight();
    }

    @OnClick(R.id.settings_conexant_setting)
    void doClearCacheAction() {
        Tracker.sendEvent("Other_ClearCache");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Both storage permissions are required; otherwise only a tip is shown and nothing
                // is deleted.
                if (PermissionUtils.queryPermission(GeneralActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtils.queryPermission(GeneralActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    File file = new File(AppConfig.STORAGE_DIR);
                    // A missing directory counts as already clean rather than a failure.
                    if (!file.exists()) {
                        return getString(R.string.cache_has_clean);
                    }
                    if (FileUtils.deleteFiles(file)) {
                        return getString(R.string.cache_successfully_cleared);
                    } else {
                        return getString(R.string.Fail_to_clear_cache);
                    }
                }
                return getString(R.string.settings_permission_tip);
            }

            @Override
            protected void onPostExecute(String string) {
                // Recount the size after each attempt so the row shows what is left.
                flashCacheFileSize();
                // Uses the application context, since the activity may be gone when the task ends.
                UIKit.showToastOnLock(getApplicationContext(), string);
            }
        }.execute();
    }

    @OnCheckedChanged(R.id.settings_active_app_switch)
    void switchVoiceActiveApp(boolean checked) {
        mPresenter.switchVoiceActiveApp(checked);
    }

    @Override
    public void setWelcome(boolean isWelcome) {
        mWelcomeSwitch.setChecked(isWelcome);
    }

    @OnClick(R.id.settings_welcome)
    void welcomeMessageClick() {
        if (mWelcomeSwitch.isChecked()) {
            mWelcomeSwitch.setChecked(false);
        } else {
            mWelcomeSwitch.setChecked(true);
        }
    }

    @OnClick(R.id.ll_settings_active_app)
    void launchSpeak() {
        if (mVoiceActiveAppSwitch.isChecked()) {
            mVoiceActiveAppSwitch.setChecked(false);
        } else {
            mVoiceActiveAppSwitch.setChecked(true);
        }
    }

    @Override
    public void setBrightnessText(String brightnessState) {
        mLightState.setText(brightnessState);
    }

    @Override
    public void setLocationStateText(boolean isLocationOpen) {
        if (isLocationOpen) {
            String[] locationModes = getResources().getStringArray(R.array.navigation);
            // getNavigateMap is used as an index into R.array.navigation, so it must stay within
            // that array's length.
            mLocationState.setText(locationModes[AppConfig.getNavigateMap()]);
        } else {
            mLocationState.setText(getString(R.string.location_off));
        }
    }

    @Override
    public void setVoiceActiveApp(boolean isVoiceActive) {
        mVoiceActiveAppSwitch.setChecked(isVoiceActive);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_general;
    }

    /**
     * res callback
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACCOUNT_REQUEST_CODE && resultCode == RESULT_OK) {
            this.finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads settings when returning from a child screen, such as display mode or language.
        mPresenter.onVisible();
    }
}
