package com.nortetia.roav.charger.viva.ui.voice;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.audio.AudioOutputDevice;
import com.nortetia.roav.charger.viva.audio.AudioOutputDeviceManager;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.MultiDeviceUIManager;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.AudioUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Text view showing the active device's audio output mode, restyled on audio output changes and
 * skin switches.
 */
public class AudioStateView extends AppCompatTextView implements SkinCompatSupportable {
    /**
     * Sentinel held until the first state update; it is distinct from the -1 "no output selected"
     * mode the switch handles.
     */
    private static final int UN_INIT_AUDIO_MODE = -12;
    private ObjectAnimator mStateViewAnimator;
    private int mBackgroundResId;
    private Context mContext;
    private int currentConnectMode = UN_INIT_AUDIO_MODE;
    private AudioOutputDeviceManager.OnAudioOutputChangedListener listener = new AudioOutputDeviceManager.OnAudioOutputChangedListener() {
        @Override
        public void onChanged(@NonNull AudioOutputDevice device) {
            // The callback may arrive off the main thread, so the view update is posted to the UI
            // thread.
            post(() -> initAudioConnectState(device));
        }
    };

    public AudioStateView(Context context) {
        this(context, null);
    }

    public AudioStateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.SkinBackgroundHelper, defStyleAttr, 0);
        try {
            // Index 0 is the first attribute of SkinBackgroundHelper; with no background attribute
            // set, the view falls back to btn_bg_selector.
            mBackgroundResId = ta.getResourceId(0, R.drawable.btn_bg_selector);
        } finally {
            ta.recycle();
        }
        applySkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered on attach and removed on detach, so a detached view holds no
        // manager reference and gets no updates.
        AudioOutputDeviceManager.get().registerAudioOutputChangedListener(listener);
    }

    /**
     * Renders one mode from the active profile and the device flags. With no active profile, or
     * when the audio state should not be shown, the view is hidden; an unknown mode also hides it.
     */
    public void initAudioConnectState(AudioOutputDevice device) {
        DeviceProfile activeDevice = DeviceProfileManager.get().getActive();
        if (activeDevice != null && MultiDeviceUIManager.isNeedToShowAudioState()) {
            boolean connected = ChargerConnectionManager.getInstance().isConnected();
            // It is only made visible while the charger is connected; a disconnected charger
            // leaves the current visibility unchanged.
            if (connected) {
                setVisibility(VISIBLE);
            }
            // The mode is recorded before rendering, so getCurrentConnectMode reflects even modes
            // that end up hidden.
            currentConnectMode = activeDevice.mode;
            switch (activeDevice.mode) {
                case 0: // AUX
                    setAuxConnected(device.isProA2DPConnected() && !device.isOtherDeviceA2DPConnected() && device.isProAuxConnected() && !device.isMultiHFPConnected());
                    break;
                case 1: // Bluetooth
                    List<String> bluetoothdevicename = device.getA2dpDeviceNames();
                    // Bluetooth counts as connected only when another device is streaming, meaning
                    // a non-empty A2DP name list while the charger itself holds neither A2DP nor
                    // HFP. The first name is shown.
                    if (CollectionUtils.isEmpty(bluetoothdevicename) || device.isProA2DPConnected() || device.isProHFPConnected()) {
                        setBlueToothConnected(false, null);
                    } else {
                        setBlueToothConnected(true, bluetoothdevicename.get(0));
                    }
                    break;
                case 3: // FM
                    boolean isFMConnected = device.isProA2DPConnected() && !device.isOtherDeviceA2DPConnected() && !device.isMultiHFPConnected() && !device.isProAuxConnected();
                    setFmConnected(isFMConnected);
                    if (isFMConnected) {
                        // The music volume is raised to maximum once per device address. The saved
                        // address stops it from resetting on every update, and a null address
                        // always counts as a change.
                        boolean isChangeDevice = activeDevice.address == null || !activeDevice.address.equals(AppConfig.getMaxVolumeAddress());
                        if (isChangeDevice) {
                            AudioUtils.setStreamMaxVolume(mContext, AudioManager.STREAM_MUSIC);
                            AppConfig.saveMaxVolumeAddress(activeDevice.address);
                        }
                    }
                    break;
                case 2: // USB
                    setText(R.string.usb_mode);
                    setTextColor(getResources().getColor(R.color.audio_connection_state));
                    setSelected(true);
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.audio_mode_usb, 0, 0, 0);
                    break;
                case -1: // no output selected yet
                    setSelected(false);
                    setText(R.string.select_output);
                    setTextColor(getResources().getColor(R.color.audio_disconnection_state));
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.output_no, 0, 0, 0);
                    break;
                default:
                    setVisibility(INVISIBLE);
            }
        } else {
            setVisibility(INVISIBLE);
        }
    }

    public int getCurrentConnectMode() {
        return currentConnectMode;
    }

    private void setAuxConnected(boolean isConnected) {
        if (isConnected) {
            setSelected(true);
            setText(R.string.aux_mode);
            setTextColor(getResources().getColor(R.color.audio_connection_state));
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.aux_mode, 0, 0, 0);
        } else {
            setSelected(false);
            setText(R.string.aux_connect_faild);
            setTextColor(getResources().getColor(R.color.audio_disconnection_state));
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.aux_connect_failed, 0, 0, 0);
        }
    }

    private void setFmConnected(boolean isConnected) {
        if (isConnected) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.fm_android, 0, 0, 0);
            // Falls back to 107.5 when no frequency has been stored under FM_HZ in the "f4-app"
            // preferences.
            Float defaultFm = SPHelper.get(mContext, "f4-app").getFloat("FM_HZ", 107.5F);
            // Formatted with the app language's locale, so the decimal separator follows that
            // language rather than the system's.
            setText(String.format(AppConfig.getLanguage().toLocale(), mContext.getString(R.string.fm_state), defaultFm));
            setSelected(true);
            setTextColor(getResources().getColor(R.color.audio_connection_state));
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.fm_failed, 0, 0, 0);
            setText(R.string.fm_connect_fail);
            setSelected(false);
            setTextColor(getResources().getColor(R.color.audio_disconnection_state));
        }
    }

    private void setBlueToothConnected(boolean isConnected, String name) {
        if (isConnected) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.audio_mode_bluetooth, 0, 0, 0);
            setText(name);
            setTextColor(getResources().getColor(R.color.audio_connection_state));
            setSelected(true);
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.audio_mode_bluetooth_failed, 0, 0, 0);
            setText(R.string.bt_connect_fail);
            setTextColor(getResources().getColor(R.color.audio_disconnection_state));
            setSelected(false);
        }
    }

    /**
     * Refreshes the frequency text only while the FM conditions hold; otherwise it leaves the view
     * unchanged, even if it currently shows FM as connected.
     */
    public void updateFmVaule() {
        AudioOutputDevice device = AudioOutputDeviceManager.get().getOutputDevice();
        if (device.isProA2DPConnected() && !device.isOtherDeviceA2DPConnected() && !device.isProAuxConnected() && !device.isMultiHFPConnected()) {
            setFmConnected(true);
        }
    }

    @Override
    public void applySkin() {
        // Resolves the id against the current skin; a result of 0 means no usable resource, and
        // the background is then left as is.
        mBackgroundResId = SkinCompatHelper.checkResourceId(mBackgroundResId);
        if (mBackgroundResId != 0) {
            setBackground(SkinCompatResources.getDrawable(mContext, mBackgroundResId));
        }
    }


    public void translationAudioStatusButton(int firstY, int duration) {
        // The three leading zeros hold the view still for the first three quarters of the duration
        // before it moves to firstY. For example, a duration of 400 ms holds for 300 ms, then
        // moves over the last 100 ms.
        mStateViewAnimator = ObjectAnimator.ofFloat(this, "translationY", 0F, 0F, 0F, firstY);
        mStateViewAnimator.setDuration(duration);
        mStateViewAnimator.start();
    }

    /**
     * Has no effect before translationAudioStatusButton has run. Reversing always takes 800 ms,
     * whatever the forward duration was.
     */
    public void reverseAudioStatusAnimator() {
        if (null != mStateViewAnimator) {
            mStateViewAnimator.setDuration(800L);
            mStateViewAnimator.reverse();
        }
    }

    /**
     * Routed through the skin layer so later skin changes apply to this background too.
     */
    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        mBackgroundResId = resid;
        applySkin();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AudioOutputDeviceManager.get().unregisterAudioOutputChangedListener(listener);
    }
}
