package com.nortetia.roav.charger.viva.base;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.nortetia.roav.charger.viva.R;

/**
 * Base of the app's own dialogs: no title, a transparent window behind the content view and a
 * dimmed screen, so the layout draws the whole dialog.
 */
public class BaseStyleDialog extends Dialog {

    protected Context mContext;

    public BaseStyleDialog(@NonNull Context context) {
        super(context, R.style.BaseStyleDialog);
        mContext = context;
    }
}
