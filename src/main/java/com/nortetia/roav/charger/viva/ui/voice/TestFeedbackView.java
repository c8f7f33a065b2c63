package com.nortetia.roav.charger.viva.ui.voice;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;
import com.nortetia.roav.utils.string.RichTextBuilder;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Skinnable feedback panel with two result buttons and a description whose team name opens a help
 * dialog.
 */
public class TestFeedbackView extends ConstraintLayout implements SkinCompatSupportable {
    private Context mContext;
    private int mBackgroundResId;
    private OnClickListener mClickListener;

    public TestFeedbackView(Context context) {
        this(context, null);
    }

    public TestFeedbackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestFeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.SkinBackgroundHelper, defStyleAttr, 0);
        try {
            mBackgroundResId = ta.getResourceId(0, -1);
        } finally {
            ta.recycle();
        }
        applySkin();
        init();
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        mBackgroundResId = resid;
        applySkin();
    }

    @Override
    public void applySkin() {
        mBackgroundResId = SkinCompatHelper.checkResourceId(mBackgroundResId);
        if (mBackgroundResId != 0) {
            setBackground(SkinCompatResources.getDrawable(mContext, mBackgroundResId));
        }
    }

    private void init() {
        // Runs on every layout pass and is never removed. Child lookups and the span text are
        // rebuilt each time, which also picks up a listener set after construction.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextView btnGreat = findViewById(R.id.btn_voice_test_great);
                TextView btnWrong = findViewById(R.id.btn_something_wrong);
                TextView tvDes = findViewById(R.id.tv_des);
                if (btnGreat != null) {
                    // Both buttons share one listener, so the caller tells them apart by view id.
                    // A null listener clears the click.
                    btnGreat.setOnClickListener(mClickListener);
                }
                if (btnWrong != null) {
                    btnWrong.setOnClickListener(mClickListener);
                }
                // The buttons can still be bound when the description view is absent.
                if (tvDes == null) {
                    return;
                }

                RichTextBuilder tryOther = new RichTextBuilder(mContext.getString(R.string.fail_try_other));
                RichTextBuilder roavTeam = new RichTextBuilder(mContext.getString(R.string.roav_team)).setClickable(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(mContext.getResources().getColor(R.color.color_F4840B));
                        // The team name shows as an accent-coloured link with no underline.
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        new AskHelpDialog(mContext).show();
                    }
                });
                // Gives the text "<fail_try_other> <roav_team>." with only the team name
                // clickable.
                tryOther.append(" ")
                        .append(roavTeam.build())
                        .append(".");
                tvDes.setText(tryOther.build());
                // Without LinkMovementMethod, the ClickableSpan would not receive taps.
                tvDes.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    /**
     * Takes effect on the next layout pass, since that is where the buttons receive it.
     */
    public void setButtonClickListener(OnClickListener listener) {
        mClickListener = listener;
    }
}
