package com.nortetia.roav.charger.viva.ui.presettings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

/**
 * Base of the pages that show how to hear Roav Viva through the car stereo in one output mode and
 * test it with a sound. Opened with {@link #EXTRA_IS_INITIALIZE} false from home or settings; without
 * it the page is a step of the first setup, and a heard test sound goes on to the Alexa sign-in.
 * Otherwise a heard sound closes the page.
 */
public abstract class BasePairActivity extends BaseRoavVivaActivity {
    public static final String EXTRA_IS_INITIALIZE = "EXTRA_IS_INITIALIZE";

    protected boolean isInitialize;
    private AlertDialog mTestDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInitialize = getIntent().getBooleanExtra(EXTRA_IS_INITIALIZE, true);
    }

    /**
     * Plays the test sound and asks whether it came out of the car speakers: yes counts as
     * {@link #voiceTestSuccess()}, no stops the sound so the user can fix the link and test again.
     */
    protected void speakTestVoice() {
        VoiceSpeakManager.getInstance().speakAudio(R.raw.others_viva_is_ready_to_hit_the_road,
                VoiceSpeakManager.FLAG_NONE);
        if (mTestDialog == null) {
            mTestDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.pair_test_question)
                    .setPositiveButton(R.string.pair_test_yes, (dialog, which) -> voiceTestSuccess())
                    .setNegativeButton(R.string.pair_test_no, (dialog, which) -> stopTestVoice())
                    .setCancelable(false)
                    .create();
        }
        mTestDialog.show();
    }

    protected void stopTestVoice() {
        VoiceSpeakManager.getInstance().stop();
    }

    protected void voiceTestSuccess() {
        stopTestVoice();
        if (isInitialize) {
            startActivity(new Intent(this, VoiceAuthorizeActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mTestDialog != null && mTestDialog.isShowing()) {
            mTestDialog.dismiss();
        }
        super.onDestroy();
    }
}
