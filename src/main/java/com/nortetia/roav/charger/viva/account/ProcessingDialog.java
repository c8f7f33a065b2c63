package com.nortetia.roav.charger.viva.account;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseStyleDialog;

/**
 * Dialog showing a processing state with an optional message.
 */
public class ProcessingDialog extends BaseStyleDialog {
    private String mMessage;
    private boolean isCancelable;
    private TextView mMessageView;

    public ProcessingDialog(@NonNull Context context, boolean isCancelable) {
        super(context);
        this.isCancelable = isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_processing);
        // Cancelable also controls dismissal by touching outside the dialog.
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        // The message view is looked up only when a message was set before creation. A later
        // setMessage then has no view to update.
        if (mMessage != null) {
            mMessageView = findViewById(R.id.process_dialog_message);
            mMessageView.setText(mMessage);
        }
    }

    public void setMessage(String message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }
}
