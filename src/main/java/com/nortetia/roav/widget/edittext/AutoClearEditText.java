package com.nortetia.roav.widget.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Shows a clear icon while the field is focused and holds more than the threshold length of text;
 * a tap on the icon empties the field.
 */
public class AutoClearEditText extends AutoNotifyEditText {

    private int mThresholdLength;

    public AutoClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoClearEditText(Context context) {
        super(context);
    }

    public void setThresholdLength(int thresholdLength) {
        mThresholdLength = thresholdLength;
    }
    
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // With the default threshold 0, any non-empty focused text shows the icon.
        if (text.length() > mThresholdLength && isFocused()) {
            showIcon();
        } else {
            hideIcon();
        }
    }
    
    @Override
    protected boolean precondition() {
        return getText().length() > mThresholdLength && isFocused();
    }
    
    @Override
    protected void notifyEvent() {
        // Clearing fires onTextChanged with empty text, which hides the icon again.
        setText(null);
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused && getText().length() > mThresholdLength) {
            showIcon();
        } else {
            hideIcon();
        }
        // Icon state is set before the base call, which may perform the pending icon click.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
