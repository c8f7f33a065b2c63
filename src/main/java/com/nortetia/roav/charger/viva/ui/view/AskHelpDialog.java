package com.nortetia.roav.charger.viva.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseStyleDialog;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.CustomerServiceUtils;
import com.nortetia.roav.utils.ui.UIKit;

/**
 * Bottom-sheet dialog offering email, call, live chat and cancel. Call and chat stay as the layout
 * defines them unless CustomerServiceUtils allows them.
 */
public class AskHelpDialog extends BaseStyleDialog {

    public AskHelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        Window window = getWindow();
        // getWindow() can be null. Full width and wrap-content height make the dialog span the
        // bottom edge of the screen.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_layout_help, null);

        TextView tvEmail = v.findViewById(R.id.tv_help_email);
        TextView tvCall = v.findViewById(R.id.tv_help_call);
        TextView tvLiveChat = v.findViewById(R.id.tv_help_live_chat);
        TextView tvCancel = v.findViewById(R.id.tv_cancel);

        tvEmail.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);

        // Call and chat get click listeners only when they are shown, so hidden entries never
        // respond.
        if (CustomerServiceUtils.isNeedShowCall()) {
            tvCall.setVisibility(View.VISIBLE);
            tvCall.setOnClickListener(onClickListener);
        }
        if (CustomerServiceUtils.isNeedShowChat()) {
            tvLiveChat.setVisibility(View.VISIBLE);
            tvLiveChat.setOnClickListener(onClickListener);
        }

        setContentView(v);
    }

    @Override
    public void show() {
        super.show();
        // The event is sent after super.show(), so it is logged only once the dialog has actually
        // been shown.
        Tracker.sendEvent("Customer_Dialog_Show");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    Tracker.sendEvent("Customer_Dialog_Cancel_Click");
                    dismiss();
                    break;
                case R.id.tv_help_email:
                    Tracker.sendEvent("Customer_Email_Click");
                    // The dialog stays open with a hint when email cannot be started, so the user
                    // can pick another option.
                    if (CustomerServiceUtils.toSendEmail(mContext)) {
                        dismiss();
                    } else {
                        UIKit.showToast(mContext, R.string.email_tip);
                    }
                    break;
                case R.id.tv_help_call:
                    Tracker.sendEvent("Customer_Call_Click");
                    // When the call fails the dialog stays open and a permission message is shown.
                    if(CustomerServiceUtils.toCall(mContext)){
                        dismiss();
                    }else {
                        UIKit.showToast(mContext, R.string.no_call_permission);
                    }
                    break;
                case R.id.tv_help_live_chat:
                    Tracker.sendEvent("Customer_Live_Chat_Click");
                    // Chat dismisses without checking for success, unlike email and call.
                    CustomerServiceUtils.toChat(mContext);
                    dismiss();
                    break;
            }
        }
    };
}
