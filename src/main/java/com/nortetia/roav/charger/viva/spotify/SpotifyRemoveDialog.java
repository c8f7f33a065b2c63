package com.nortetia.roav.charger.viva.spotify;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortetia.roav.base.util.ContextUtil;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseStyleDialog;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;
import com.nortetia.roav.charger.viva.util.SpotifyUtils;

public class SpotifyRemoveDialog extends BaseStyleDialog {

    private static final float WIDTH_RATE = 0.8f;

    private String mRemoveDes;
    private String mRemoveTitle;

    public SpotifyRemoveDialog(@NonNull Context context) {
        super(context);
    }

    public SpotifyRemoveDialog(@NonNull Context context, String removeDes, String removeTitle) {
        super(context);
        this.mRemoveDes = removeDes;
        this.mRemoveTitle = removeTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog can only be closed through its two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        final View msgView = LayoutInflater.from(mContext)
                .inflate(R.layout.spotify_remove_dialog, null);
        // Width is 80% of the screen, e.g. 1080 px wide gives 864 px; height wraps content.
        final int width = (int) (ContextUtil.getScreenWidth(mContext) * WIDTH_RATE);
        setContentView(msgView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Empty or null texts keep whatever the layout defines.
        if (!TextUtils.isEmpty(mRemoveDes)) {
            TextView tvDes = findViewById(R.id.tv_des);
            tvDes.setText(mRemoveDes);
        }

        if (!TextUtils.isEmpty(mRemoveTitle)) {
            TextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(mRemoveTitle);
        }

        findViewById(R.id.btn_negative).setOnClickListener(clickListener);
        findViewById(R.id.btn_positive).setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_negative) {
                SpotifyRemoveDialog.this.cancel();
            } else if (id == R.id.btn_positive) {
                // The positive button closes this dialog before opening the help dialog so they do
                // not stack.
                SpotifyRemoveDialog.this.cancel();
                new AskHelpDialog(mContext).show();
            }
        }
    };

    @Override
    public void show() {
        super.show();
        // The shown flag is set after super.show(), so it is recorded only once show has run
        // without throwing.
        SpotifyUtils.setSpotifyRemoveDialogHasShow(true);
    }

    public void setRemoveDes(String removeDes) {
        this.mRemoveDes = removeDes;
    }


}
