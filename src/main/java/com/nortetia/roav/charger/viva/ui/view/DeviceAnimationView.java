package com.nortetia.roav.charger.viva.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.device.DeviceType;

/**
 * Device image with a pulsing background that shows the connection state. It starts in
 * CONNECT_STATE with the background hidden.
 */
public class DeviceAnimationView extends FrameLayout {

    private static final String TAG = DeviceAnimationView.class.getName();

    private ObjectAnimator alphaAnimator;

    private Drawable mDrawable;

    private ImageView deviceImage;

    public static final int CONNECT_STATE = 1;

    public static final int DISCONNECT_STATE = 2;

    public static final int CONNECTING_STATE = 3;

    private int connectState = -1;

    public DeviceAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public DeviceAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.device_animation_layout, this);
        setBackgroundResource(R.color.gray_FFF6F6F6);
        deviceImage = contentView.findViewById(R.id.device_view);
        connectState = CONNECT_STATE;

        mDrawable = context.getDrawable(R.drawable.f4_background_drawable);
        // The background starts fully transparent; the animator pulses it between 50 and 230
        // alpha, reversing every 600 ms without end.
        mDrawable.setAlpha(0);
        deviceImage.setBackground(mDrawable);
        alphaAnimator = ObjectAnimator.ofInt(mDrawable, "alpha", 50, 230);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setDuration(600);
    }

    public void setDeviceType(DeviceType deviceType) {

        if (DeviceType.VIVA_PRO.equals(deviceType)) {
            deviceImage.setImageResource(R.drawable.f4_pro_plugin);
        } else {
            deviceImage.setImageResource(R.drawable.f4_plugin);
        }
    }

    public void setDisconnectState() {
        // A repeated disconnect is ignored so the animator is not cancelled again and the log does
        // not repeat.
        if (connectState == DISCONNECT_STATE) {
            return;
        }
        connectState = DISCONNECT_STATE;
        alphaAnimator.cancel();
        mDrawable.setAlpha(0);
        AppLog.d(TAG, "Device Connect state  disconnected");
    }

    /**
     * @param state charge state: 2 = connected, 3 = connecting
     */
    public void setConnectState(int state) {
        // The raw values here are 2 and 3, not the CONNECT_STATE or CONNECTING_STATE constants (1
        // and 3). Any value other than 3 is logged as "connected".
        AppLog.d(TAG, "Device Connect state  = " + (state == 2 ? "connected" : "connecting"));
        if (state == 2) {
            connectState = CONNECT_STATE;
        }
        // Connecting starts the pulse and returns early, so the solid-alpha step below is skipped.
        if (state == 3) {
            connectState = CONNECTING_STATE;
            alphaAnimator.start();
            return;
        }
        // For a value other than 2 or 3, the previous state is kept. If that state is connected,
        // the background is set to full 230 alpha again.
        if (connectState == CONNECT_STATE) {
            mDrawable.setAlpha(230);
            alphaAnimator.cancel();
        }
    }

    public int getConnectState() {
        return connectState;
    }

    public void stopAnim() {
        if (alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
    }
}
