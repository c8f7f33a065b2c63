package com.nortetia.roav.charger.viva.ui.presettings;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.audio.AudioOutputDevice;
import com.nortetia.roav.charger.viva.audio.AudioOutputDeviceManager;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.view.fm.FMScaleLineView;
import com.nortetia.roav.charger.viva.util.SystemUtil;
import com.nortetia.roav.location.LocationManagerWrapper;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.string.RichTextBuilder;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Pairing screen for the FM transmitter. The user picks a frequency from three stored presets,
 * with the left and right step buttons or by dragging the scale, and each change is sent to the
 * device and saved.
 */
public class FMPairActivity extends BasePairActivity {


    @BindView(R.id.rg_channels_select)
    public RadioGroup mRadioGroup;

    @BindView(R.id.tv_fm_value)
    TextView mFMValue;

    @BindView(R.id.fm_cursor)
    FMScaleLineView fmScaleLineView;

    @BindView(R.id.tv_add_favorite)
    TextView mAddFavorite;
    @BindView(R.id.iv_fm_right)
    ImageView mImageViewRight;
    @BindView(R.id.iv_fm_left)
    ImageView mImageViewLeft;

    @BindView(R.id.tv_fm_min)
    TextView mMinValueView;
    @BindView(R.id.tv_fm_max)
    TextView mMaxValueView;
    private SPHelper mSPHelper;
    /**
     * Formats numbers in the app's language, so the decimal separator shown may be a comma while
     * the stored and sent values always use a dot.
     */
    private NumberFormat mNumberFormat = NumberFormat.getInstance(AppConfig.getLanguage().toLocale());
    private static final String TAG = "FMPairActivity";
    /**
     * Holds the tuned frequency rounded to one decimal, so repeated ±0.2 steps do not pile up
     * float error before being compared with preset strings.
     */
    private SafetyFloat mCurrentFMHZ;
    /**
     * Cleared while the code checks or clears radio buttons itself, so the change listener does
     * not re-send and re-save a frequency the user did not pick.
     */
    private boolean isResponseChecklistener = true;
    /**
     * Three presets joined by "_", in slot order. Later code indexes slots 0 to 2 directly, so
     * this must always hold exactly three entries.
     */
    private String mDefaultHZSelect = "88.1_95.5_107.5";
    private float fmMaxValue = 107.9f;
    private float fmMinValue = 88.1f;
    private CommandSppManager mCommandSppManager = CommandSppManager.getInstance();
    /**
     * Text size in dip for the unit label under each preset value.
     */
    private static final int FM_UNIT_SIZE = 13;
    /**
     * The scale view reports whether the cursor can be moved. The step buttons are disabled and
     * dimmed to half alpha whenever it cannot.
     */
    private Action1<Boolean> mCursormoveAction = new Action1<Boolean>() {
        @Override
        public void call(Boolean aBoolean) {
            if (aBoolean == true) {
                mImageViewLeft.setEnabled(true);
                mImageViewRight.setEnabled(true);
                mImageViewLeft.setAlpha(1f);
                mImageViewRight.setAlpha(1f);
            } else {
                mImageViewLeft.setEnabled(false);
                mImageViewRight.setEnabled(false);
                mImageViewLeft.setAlpha(0.5f);
                mImageViewRight.setAlpha(0.5f);
            }
        }
    };

    private static final int REQUEST_CODE = 16;
    private static final int OTHER_DEVICE_REQUEST_CODE = 17;
    private boolean mAudioConflictedPageHasOpen;
    private boolean mAudioFailurePageHasOpen;
    private boolean mAuxUnplugPageHasOpen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        mSPHelper = SPHelper.get(this, "f4-app");
        // Saved presets replace the built-in default. The same key is re-read on every radio
        // change.
        mDefaultHZSelect = mSPHelper.getString("FM_HZ_SELECTS", mDefaultHZSelect);
        initFonts();
        initFMRange();
        // The saved float goes through a String and back, so the same text can be compared with
        // the preset strings in initData. The value is sent to the device at startup before any
        // user input.
        String fmHz = String.valueOf(mSPHelper.getFloat("FM_HZ", 107.5f));
        sendFM(Float.parseFloat(fmHz));
        mCurrentFMHZ = new SafetyFloat(Float.parseFloat(fmHz));
        fmScaleLineView.setFM(mCurrentFMHZ.get());
        fmScaleLineView.setScaleSubscriber(subscriber);
        fmScaleLineView.setCursorMoveListener(mCursormoveAction);
        // Runs after mCurrentFMHZ and the scale are set, so the preset matching the saved
        // frequency comes up already checked.
        initData(mDefaultHZSelect);
    }

    @Nullable
    private String getCountry() {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            Location lastLocaton = LocationManagerWrapper.getLastLocaton(this);

            if (lastLocaton == null) return null;
            List<Address> addresses =
                    geocoder.getFromLocation(
                            lastLocaton.getLatitude(), lastLocaton.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {

                Address address = addresses.get(0);
                String countryCode = address.getCountryCode();
                AppLog.d(TAG, "country = " + countryCode);
                return countryCode;
            }
        } catch (IOException e) {
            AppLog.wtf(e);
        }

        return null;
    }

    private void initFMRange() {
        mMinValueView.setText(mNumberFormat.format(fmMinValue));
        mMaxValueView.setText(mNumberFormat.format(fmMaxValue));
        // The step buttons clamp to the view's min and max, so the range given here sets the
        // limits for stepping.
        fmScaleLineView.setFMRange(fmMinValue, fmMaxValue);
    }

    private void initFonts() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/univers_lts_td_cn.otf");
        mFMValue.setTypeface(typeface);
        // Every child of the radio group is cast to RadioButton, so the layout must hold only
        // radio buttons.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            RadioButton childAt = (RadioButton) mRadioGroup.getChildAt(i);
            childAt.setTypeface(typeface);
        }
    }

    /**
     * Fills the radio buttons from a "_"-separated preset string, as a bold number with a smaller,
     * coloured unit line under it. The button is checked when its text equals the saved
     * frequency's String.valueOf form, for example "107.5".
     */
    private void initData(String values) {
        mRadioGroup.clearCheck();
        // Each entry sets child i, so more entries than radio buttons would fail with an
        // out-of-range child.
        String[] split = values.split("_");
        String fmHz = String.valueOf(mSPHelper.getFloat("FM_HZ", 107.5f));
        for (int i = 0; i < split.length; i++) {

            String hz = mNumberFormat.format(Float.parseFloat(split[i]));
            RichTextBuilder build = new RichTextBuilder(hz)
                    .setBoldStyle()
                    .append("\n")
                    .append(new RichTextBuilder(getString(R.string.fm_hz))
                            .setTextSizeDip(FM_UNIT_SIZE)
                            .setForegroundColor(getResources().getColor(R.color.text_color7)).build());
            ((RadioButton) mRadioGroup.getChildAt(i)).setText(build.build());
            // This is a text comparison, so "95.50" would not match a saved 95.5.
            if (fmHz.equals(split[i]))
                ((RadioButton) mRadioGroup.getChildAt(i)).setChecked(true);
        }
    }

    /**
     * Receives the frequency while the scale is being dragged (onNext) and when the drag ends
     * (onCompleted).
     */
    private Subscriber<Float> subscriber = new Subscriber<Float>() {
        @Override
        public void onCompleted() {
            float value = mCurrentFMHZ.get();
            // Only odd tenths are allowed. An even tenth is moved down by 0.1, for example 96.4
            // becomes 96.3. This uses float arithmetic on the value after rounding.
            if ((value * 10f) % 2 == 0) {
                value = value - 0.1f;
                fmScaleLineView.setFM(value);
                mCurrentFMHZ.set(value);
                mFMValue.setText(mNumberFormat.format(mCurrentFMHZ.get()));
            }
            isCanSetFavorite(mCurrentFMHZ.get());
            // The device command always uses "%.1f" with the default locale.
            mCommandSppManager.sendString(String.format("device:fm:s_freq:%.1f", value));
            saveFMValue(mCurrentFMHZ.get());

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Float value) {
            mCurrentFMHZ.set(value);
            float currentFMValue = mCurrentFMHZ.get();
            // During a drag the label is updated only for odd tenths, so even-tenth positions
            // leave the last odd value on screen.
            if ((currentFMValue * 10f) % 2 != 0) {
                mFMValue.setText(mNumberFormat.format(currentFMValue));
                AppLog.d("FM value:", value + "");
            }

        }
    };
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Skips check changes made by the code itself (see isResponseChecklistener).
            if (isResponseChecklistener == false)
                return;
            mDefaultHZSelect = mSPHelper.getString("FM_HZ_SELECTS", mDefaultHZSelect);
            // Slots 0 to 2 are indexed below, so a stored string with fewer than three entries
            // throws here.
            String[] hzArray = mDefaultHZSelect.split("_");
            float fm;
            switch (checkedId) {
                case R.id.rb_one:
                    fm = Float.parseFloat(hzArray[0]);
                    sendFM(fm);
                    saveFMValue(fm);
                    // A frequency picked from a preset is already a favorite, so adding it is
                    // disabled.
                    setAddFavoriteEnable(false);
                    mCurrentFMHZ.set(fm);
                    fmScaleLineView.setFM(fm);
                    AppLog.d(TAG, "fm HZ one");
                    break;
                case R.id.rb_two:
                    fm = Float.parseFloat(hzArray[1]);
                    sendFM(fm);
                    saveFMValue(fm);
                    setAddFavoriteEnable(false);
                    mCurrentFMHZ.set(fm);
                    fmScaleLineView.setFM(fm);
                    AppLog.d(TAG, "fm HZ two");
                    break;
                case R.id.rb_three:
                    fm = Float.parseFloat(hzArray[2]);
                    sendFM(fm);
                    saveFMValue(fm);
                    setAddFavoriteEnable(false);
                    mCurrentFMHZ.set(fm);
                    fmScaleLineView.setFM(fm);
                    AppLog.d(TAG, "fm HZ three");
                    break;

            }
        }
    };

    @OnClick(R.id.tv_voice_test)
    void speak() {
        AudioOutputDevice outputDevice = AudioOutputDeviceManager.get().getOutputDevice();
        // Each problem page is shown only once per activity instance. After that the same
        // condition no longer blocks the voice test. The checks run in order: another A2DP device,
        // then no A2DP link to this device, then AUX plugged in.
        if (outputDevice.isOtherDeviceA2DPConnected() && !mAudioConflictedPageHasOpen) {
            Intent intent = new Intent(this, AudioConnectFailActivity.class);
            // "tips_species" picks which message AudioConnectFailActivity shows.
            intent.putExtra("tips_species", 5);
            startActivityForResult(intent, OTHER_DEVICE_REQUEST_CODE);
            SystemUtil.failActivityEnterAnim(this);
            Tracker.sendEvent("Guide_No-VIVA_Device_Connected");
            mAudioConflictedPageHasOpen = true;
            return;
        }
        if (!outputDevice.isProA2DPConnected() && !mAudioFailurePageHasOpen) {
            Intent intent = new Intent(this, AudioConnectFailActivity.class);
            intent.putExtra("tips_species", 1);
            startActivity(intent);
            SystemUtil.failActivityEnterAnim(this);
            Tracker.sendEvent("Guide_A2DPUnConnect");
            mAudioFailurePageHasOpen = true;
            return;
        }
        if (outputDevice.isProAuxConnected() && !mAuxUnplugPageHasOpen) {
            Intent intent = new Intent(this, AudioConnectFailActivity.class);
            intent.putExtra("tips_species", 4);
            startActivity(intent);
            SystemUtil.failActivityEnterAnim(this);
            Tracker.sendEvent("Guide_FMMode_Aux_PlugIn");
            mAuxUnplugPageHasOpen = true;
            return;
        }
        speakTestVoice();

    }

    @Override
    protected void voiceTestSuccess() {
        AudioOutputDeviceManager outputDeviceManager = AudioOutputDeviceManager.get();
        AudioOutputDevice outputDevice = outputDeviceManager.getOutputDevice();
        // With more than one HFP connection, the test voice is stopped and success is held back
        // until the tips page returns RESULT_OK (see onActivityResult).
        if (outputDevice.isMultiHFPConnected()) {
            stopTestVoice();
            Intent intent = new Intent(this, AudioConnectFailActivity.class);
            intent.putExtra("tips_species", 6);

            startActivityForResult(intent, REQUEST_CODE);
            SystemUtil.failActivityEnterAnim(this);
            Tracker.sendEvent("Guide_Multi_HFP");
        } else
            super.voiceTestSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
            super.voiceTestSuccess();
        }

        // The conflict page returns the custom result code 256 to make this screen close.
        if (OTHER_DEVICE_REQUEST_CODE == requestCode && resultCode == 256) {
            finish();
        }
    }

    @OnClick(R.id.tv_add_favorite)
    void addToFavorite() {
        boolean isCanAddFavorite = true;
        String[] hzData = mDefaultHZSelect.split("_");
        Float value = mCurrentFMHZ.get();
        // Only positive frequencies can be added.
        if (value > 0) {
            for (int i = 0; i < hzData.length; i++) {
                // Exact float comparison works because both sides are one-decimal values parsed or
                // rounded the same way.
                if (value.floatValue() == Float.parseFloat(hzData[i])) {
                    setAddFavoriteEnable(false);
                    isCanAddFavorite = false;
                    break;
                }
            }
            if (isCanAddFavorite) {
                // Rebuilding the buttons checks one of them, and the listener must not react to
                // that.
                isResponseChecklistener = false;
                saveFMValue(value);
                // Drops the oldest preset (slot 0), shifts the others left, and puts the current
                // frequency in slot 2. For example, 88.1_95.5_107.5 with 99.1 becomes
                // 95.5_107.5_99.1.
                String newHzData = hzData[1] + "_" + hzData[2] + "_" + value;
                mSPHelper.putString("FM_HZ_SELECTS", newHzData).commit();
                mDefaultHZSelect = newHzData;
                initData(newHzData);
                isResponseChecklistener = true;
                setAddFavoriteEnable(false);
            }
        }
    }

    /**
     * If the value matches a preset, that button is checked and adding is disabled. Otherwise all
     * buttons are cleared and adding is enabled. The listener is muted during both changes.
     */
    private void isCanSetFavorite(float value) {
        boolean isCanAddFavorite = true;
        String[] hzData = mDefaultHZSelect.split("_");
        for (int i = 0; i < hzData.length; i++) {
            if (value == Float.parseFloat(hzData[i])) {
                setAddFavoriteEnable(false);
                isResponseChecklistener = false;
                ((RadioButton) mRadioGroup.getChildAt(i)).setChecked(true);
                isCanAddFavorite = false;
                isResponseChecklistener = true;
                break;
            }
        }
        if (isCanAddFavorite) {
            setAddFavoriteEnable(true);
            isResponseChecklistener = false;
            mRadioGroup.clearCheck();
            isResponseChecklistener = true;
        }
    }

    private void setAddFavoriteEnable(boolean enabled) {
        if (enabled) {
            mAddFavorite.setEnabled(enabled);
            mAddFavorite.setAlpha(1f);
        } else {
            mAddFavorite.setEnabled(enabled);
            mAddFavorite.setAlpha(0.5f);
        }
    }

    private void sendFM(float fm) {

        mCommandSppManager.sendString(String.format("device:fm:s_freq:%.1f", fm));

        mFMValue.setText(mNumberFormat.format(fm));

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_fmpair;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Writes synchronously with commit, so the value is stored before the next read in initData or
     * onCreate.
     */
    private void saveFMValue(Float fmValue) {
        mSPHelper.putFloat("FM_HZ", fmValue).commit();
    }

    @OnClick(R.id.iv_fm_right)
    void plusFmValue() {
        // The step is 0.2, so odd tenths stay odd. The result is then clamped to the scale's
        // range.
        mCurrentFMHZ.plus(0.2f);
        if (mCurrentFMHZ.get() > fmScaleLineView.getMaxFM()) {
            mCurrentFMHZ.set(fmScaleLineView.getMaxFM());
        }
        fmScaleLineView.setFM(mCurrentFMHZ.get());
        sendFM(mCurrentFMHZ.get());
        saveFMValue(mCurrentFMHZ.get());
        isCanSetFavorite(mCurrentFMHZ.get());
    }

    @OnClick(R.id.iv_fm_left)
    void minusFmValue() {
        mCurrentFMHZ.minus(0.2f);
        if (mCurrentFMHZ.get() < fmScaleLineView.getMinFM()) {
            mCurrentFMHZ.set(fmScaleLineView.getMinFM());
        }
        fmScaleLineView.setFM(mCurrentFMHZ.get());
        sendFM(mCurrentFMHZ.get());
        saveFMValue(mCurrentFMHZ.get());
        isCanSetFavorite(mCurrentFMHZ.get());
    }

    /**
     * Keeps a float rounded half-up to one decimal. The constructor stores the value without
     * rounding, while set, plus and minus always round. new BigDecimal(float) carries the float's
     * exact binary value, and the rounding removes that tail, for example 96.3 + 0.2 gives 96.5.
     */
    private static class SafetyFloat {
        private float value;

        private SafetyFloat(float value) {
            this.value = value;
        }

        private void set(float value) {
            BigDecimal decimal = new BigDecimal(value);
            this.value = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        private float get() {
            return value;
        }

        private void plus(float a) {
            BigDecimal decimal = new BigDecimal(value);
            BigDecimal aB = new BigDecimal(a);
            BigDecimal result = decimal.add(aB);
            value = result.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }

        private void minus(float a) {
            a = -a;
            BigDecimal decimal = new BigDecimal(value);
            BigDecimal aB = new BigDecimal(a);
            BigDecimal result = decimal.add(aB);
            value = result.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }
    }

}
