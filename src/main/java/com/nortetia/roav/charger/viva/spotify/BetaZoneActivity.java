package com.nortetia.roav.charger.viva.spotify;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.spotify.event.SpotifyCanUseEvent;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;
import com.nortetia.roav.charger.viva.util.SpotifyUtils;
import com.nortetia.roav.utils.string.RichTextBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user opt into the Spotify beta and offers a feedback link.
 */
public class BetaZoneActivity extends BaseRoavVivaActivity {
    @BindView(R.id.btn_spotify_accept)
    Button mAcceptSpotify;
    @BindView(R.id.tv_feedback_des)
    TextView mFeedbackDesView;


    @Override
    protected int getLayout() {
        return R.layout.activity_beta_zone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the user has not joined yet, the button is enabled; if they have, it is relabelled as
        // joined and left in its layout-defined enabled state.
        if (!SpotifyUtils.getSpotifyOpenState()) {
            mAcceptSpotify.setEnabled(true);
        } else {
            mAcceptSpotify.setText(getString(R.string.joined));
        }
        // Builds the feedback text as plain, clickable, plain; only the middle part opens
        // AskHelpDialog.
        CharSequence text = new RichTextBuilder(getString(R.string.beta_zone_des_2_0))
                .append(" ")
                .append(new RichTextBuilder(getString(R.string.beta_zone_des_2_1))
                        .setClickable(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Replaces the default link look with an orange colour and no
                                // underline.
                                ds.setUnderlineText(false);
                                ds.setColor(BetaZoneActivity.this.getResources().getColor(R.color.color_F4840B));
                            }

                            @Override
                            public void onClick(View widget) {
                                new AskHelpDialog(BetaZoneActivity.this).show();
                            }
                        }).build())
                .append(" ")
                .append(new RichTextBuilder(getString(R.string.beta_zone_des_2_3)).build())
                .build();
        // The text view needs LinkMovementMethod or the ClickableSpan never gets tap events.
        mFeedbackDesView.setMovementMethod(LinkMovementMethod.getInstance());
        mFeedbackDesView.setText(text);
    }

    @OnClick(R.id.btn_spotify_accept)
    void acceptButtonClick() {
        // State is saved and broadcast before any UI change, so other listeners learn of the
        // opt-in even if this activity finishes.
        SpotifyUtils.setSpotifyOpenState(true);
        SpotifyUtils.setSpotifyAcceptByUser(true);
        EventBus.getDefault().post(new SpotifyCanUseEvent(true));
        // The first time, the activity stays open to show the guide dialog. After that, it returns
        // RESULT_OK and closes straight away.
        if (!SpotifyUtils.isSpotifyTipDialogHasShow()) {
            mAcceptSpotify.setEnabled(false);
            mAcceptSpotify.setText(getString(R.string.joined));
            SpotifyGuideDialog dialog = new SpotifyGuideDialog(this, false);
            dialog.show();
        } else {
            setResult(RESULT_OK);
            finish();
        }

    }
}
