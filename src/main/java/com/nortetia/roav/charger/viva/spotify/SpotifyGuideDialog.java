package com.nortetia.roav.charger.viva.spotify;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.nortetia.roav.base.util.ContextUtil;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseStyleDialog;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.SpotifyUtils;

public class SpotifyGuideDialog extends BaseStyleDialog {
    /**
     * Dialog width as a fraction of screen width; for example, on a 1080 px screen this gives 756
     * px.
     */
    private static final float WIDTH_RATE = 0.7F;

    public SpotifyGuideDialog(@NonNull Context context) {
        super(context);
    }


    public SpotifyGuideDialog(@NonNull Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps are ignored; the button dismisses the dialog, and back closes it only when
        // the dialog is cancelable.
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.spotify_guide_dialog, null);

        setContentView(view, new ViewGroup.LayoutParams((int) (ContextUtil.getScreenWidth(mContext) *
                WIDTH_RATE), ViewGroup.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.btn_got_it).setOnClickListener(onClickListener);

    }

    @Override
    public void show() {
        super.show();
        // The shown flag is saved when the dialog is displayed, not when it is acknowledged.
        SpotifyUtils.setSpotifyTipDialogHasShow(true);
        Tracker.sendEvent("Spotify_Guide_Show");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancleDialogAction();
        }
    };

    /**
     * Requires mContext to be an Activity; the host activity returns RESULT_OK and finishes
     * together with the dialog.
     */
    private void cancleDialogAction() {
        cancel();
        Tracker.sendEvent("Spotify_Guide_GotIt");
        ((Activity) mContext).setResult(Activity.RESULT_OK);
        ((Activity) mContext).finish();
    }
}
