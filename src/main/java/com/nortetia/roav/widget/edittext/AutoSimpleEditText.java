package com.nortetia.roav.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon taps invoke the listener only; no built-in action runs.
 */
public class AutoSimpleEditText extends AutoNotifyEditText {
    
    public AutoSimpleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoSimpleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSimpleEditText(Context context) {
        super(context);
    }

    @Override
    protected boolean precondition() {
        // Any tap on the icon counts, regardless of text or focus.
        return true;
    }

    @Override
    protected void notifyEvent() {
    }
}
