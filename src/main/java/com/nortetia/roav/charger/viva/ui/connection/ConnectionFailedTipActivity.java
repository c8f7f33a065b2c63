package com.nortetia.roav.charger.viva.ui.connection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.interaction.event.ReconnectEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;
import com.nortetia.roav.charger.viva.util.SystemUtil;
import com.nortetia.roav.utils.string.RichTextBuilder;
import com.nortetia.roav.widget.RichText;

import org.greenrobot.eventbus.EventBus;

/**
 * Shown after a failed connection. It links to system Bluetooth settings and help, and the
 * reconnect button either returns a result or posts a ReconnectEvent.
 */
public class ConnectionFailedTipActivity extends BaseRoavVivaActivity {
    @BindView(R.id.tv_connect_tip4)
    TextView mTextView;
    @BindView(R.id.tv_connection_fail_des)
    TextView mDesTextView;

    private int currentRequestCode;

    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.account_policy));
        }

        @Override
        public void onClick(View view) {
            startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableBackIndicator();
        String tip = getString(R.string.method4);
        // A value of -1 means the screen was not opened for a result; finishAction() relies on
        // this to choose between setResult and the event bus.
        currentRequestCode = getIntent().getIntExtra("REQUEST_CODE", -1);
        String settings = getString(R.string.bt_settings_tag);
        new RichText.Builder(tip)
                .setClickSpan(settings, clickableSpan)
                .create()
                .show(mTextView);


        RichTextBuilder builder = new RichTextBuilder(getString(R.string.fail_try_other));

        builder.append(" ");

        RichTextBuilder builder1 = new RichTextBuilder(getString(R.string.roav_team)).append(".")
                .setClickable(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.color_F4840B));
                    }

                    @Override
                    public void onClick(View widget) {
                        new AskHelpDialog(ConnectionFailedTipActivity.this).show();
                        Tracker.sendEvent("Customer_Dialog_Show_In_ConnectionFailedTipActivity");
                    }
                }).build();

        builder.append(builder1);

        mDesTextView.setText(builder.build());
        // The clickable spans in the text only respond to taps once LinkMovementMethod is set.
        mDesTextView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_connection_failed_tip;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SystemUtil.failActivityExitAnim(this);
    }

    @OnClick(R.id.btn_reconnect)
    void finishAction() {
        // Callers that started this screen for a result get RESULT_OK; any other caller hears
        // about the retry through the ReconnectEvent.
        if (currentRequestCode != -1) {
            setResult(RESULT_OK);
        } else {
            EventBus.getDefault().post(new ReconnectEvent());
        }
        finish();
        SystemUtil.failActivityExitAnim(this);
    }
}
