package com.nortetia.roav.charger.viva.spotify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.nortetia.roav.base.util.ContextUtil;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseStyleDialog;

/**
 * A dialog that invites the user to join the beta zone; its width is a fixed fraction of the
 * screen.
 */
public class RoavBetaZoneDialog extends BaseStyleDialog {
    private Context mContext;
    /**
     * For example, on a 1080 px wide screen the dialog is 756 px wide.
     */
    private static final float WIDTH_RATE = .7f;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_join:
                    // Starts BetaZoneActivity from the dialog's context, then closes the dialog.
                    mContext.startActivity(new Intent(mContext, BetaZoneActivity.class));
                    cancel();
                    break;
                case R.id.btn_later:
                    cancel();
                    break;
            }

        }
    };

    /**
     * This one-argument form keeps whatever cancelable default BaseStyleDialog has.
     */
    public RoavBetaZoneDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public RoavBetaZoneDialog(@NonNull Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the dialog never close it, even when it was built as cancelable; the back
        // key still follows setCancelable.
        setCanceledOnTouchOutside(false);
        int width = (int) (ContextUtil.getScreenWidth(mContext) * WIDTH_RATE);
        // The content view gets explicit LayoutParams because inflating with a null parent drops
        // the root's layout size.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.bate_zone_dialog,
                null), new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.btn_join).setOnClickListener(onClickListener);
        findViewById(R.id.btn_later).setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        super.show();
    }
}
