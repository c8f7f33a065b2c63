package com.nortetia.roav.charger.viva.review.campaign.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseStyleDialog;
import com.nortetia.roav.utils.system.DeviceUtils;
import com.nortetia.roav.utils.ui.DimenUtils;

/**
 * Shows one campaign image with a close button. Set the image URL and listener before the dialog
 * is first shown, because both are read only in onCreate.
 */
public class ActivityDialog extends BaseStyleDialog {
    private ActivityDialogListener mActivityDialogListener;
    private String mImgUrl;

    public ActivityDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_layout);

        final ImageView activityImg = findViewById(R.id.iv_activity_img);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog takes 80% of the screen width, so a 1080 px wide screen gives an 864 px
            // wide dialog.
            layoutParams.width = (int) (DeviceUtils.getScreenWidth(mContext) * 0.8f);
            window.setAttributes(layoutParams);
        }

        // With a null or empty URL no load is started, so the image view keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(mImgUrl)) {
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(DimenUtils.dip2px(mContext, 10.0f)))
                    .placeholder(R.drawable.activity_img_default);
            // The bitmap is loaded into a plain target and then set by hand, so the rounded
            // corners of 10 dp come from the transform and not from the view.
            Glide.with(mContext).asBitmap()
                    .load(mImgUrl)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            activityImg.setImageBitmap(resource);
                        }
                    });
        }

        // With no listener at that point, none of the three click handlers is attached and taps do
        // nothing.
        if (mActivityDialogListener != null) {
            ImageView ivDelete = findViewById(R.id.iv_delete);
            ivDelete.setOnClickListener(view -> {
                mActivityDialogListener.negativeButtonClick(view);
            });

            activityImg.setOnClickListener(view -> {
                mActivityDialogListener.positiveButtonClick(view);
            });
            // Returning true consumes the long press, so a plain click is not fired after it.
            activityImg.setOnLongClickListener(view -> {
                mActivityDialogListener.longClickListener(view);
                return true;
            });
        }
    }

    public void setActivityDialogListener(ActivityDialogListener activityDialogListener) {
        this.mActivityDialogListener = activityDialogListener;
    }

    public interface ActivityDialogListener {
        void negativeButtonClick(View view);

        void positiveButtonClick(View view);

        void longClickListener(View view);
    }

    public void setActivityImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }
}
