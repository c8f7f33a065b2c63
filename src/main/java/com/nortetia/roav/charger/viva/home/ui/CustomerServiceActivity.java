package com.nortetia.roav.charger.viva.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.CustomerServiceUtils;
import com.nortetia.roav.utils.ui.UIKit;

/**
 * Offered once after the things-to-try page when the user may need help
 * ({@code is_need_show_customer_service}): the ways to reach the Roav team (email, and call and chat
 * where they are offered), then on to home. Showing it sets {@code is_cusomter_service_dialog_show}.
 */
public class CustomerServiceActivity extends BaseRoavVivaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getAppSPHelper().putBoolean("is_cusomter_service_dialog_show", true).commit();
        Tracker.sendEvent("Customer_Dialog_Show");

        findViewById(R.id.tv_customer_email).setOnClickListener(v -> {
            Tracker.sendEvent("Customer_Email_Click");
            if (!CustomerServiceUtils.toSendEmail(this)) {
                UIKit.showToast(this, R.string.email_tip);
            }
        });
        if (CustomerServiceUtils.isNeedShowCall()) {
            View callView = findViewById(R.id.tv_customer_call);
            callView.setVisibility(View.VISIBLE);
            callView.setOnClickListener(v -> {
                Tracker.sendEvent("Customer_Call_Click");
                if (!CustomerServiceUtils.toCall(this)) {
                    UIKit.showToast(this, R.string.no_call_permission);
                }
            });
        }
        if (CustomerServiceUtils.isNeedShowChat()) {
            View chatView = findViewById(R.id.tv_customer_chat);
            chatView.setVisibility(View.VISIBLE);
            chatView.setOnClickListener(v -> {
                Tracker.sendEvent("Customer_Live_Chat_Click");
                CustomerServiceUtils.toChat(this);
            });
        }
        findViewById(R.id.btn_customer_next).setOnClickListener(v -> {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_customer_service;
    }
}
