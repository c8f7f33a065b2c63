package com.nortetia.roav.widget.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

/**
 * Password field whose icon toggles between masked and plain text.
 */
public class AutoPwdEditText extends AutoNotifyEditText {
    
    private Drawable mCipherIconDrawable;
    
    private Drawable mPlainIconDrawable;
    
    public AutoPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPwdEditText(Context context) {
        super(context);
    }
    
    public void setCipherIcon(int res) {
        setCipherIcon(getResources().getDrawable(res));
    }
    
    public void setPlainIcon(int res) {
        setPlainIcon(getResources().getDrawable(res));
    }
    
    public void setCipherIcon(Drawable cipherIcon) {
        mCipherIconDrawable = cipherIcon;
        // Setting either icon also switches to that state, so the last setter called decides the
        // starting state.
        setCipherState();
    }
    
    public void setPlainIcon(Drawable plainIcon) {
        mPlainIconDrawable = plainIcon;
        setPlainState();
    }
    
    public void setPlainState() {
        setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        setIcon(mPlainIconDrawable);
        showIcon();
    }
    
    public void setCipherState() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setIcon(mCipherIconDrawable);
        showIcon();
    }
    
    public boolean isCipherState() {
        // State is judged by which drawable is current, so both icons must be distinct objects.
        return mCipherIconDrawable == getIcon();
    }
    
    public void toggle() {
        notifyEvent();
    }

    @Override
    protected boolean precondition() {
        return true;
    }

    @Override
    protected void notifyEvent() {
        TransformationMethod mtd = getTransformationMethod();
        // The two checks compare against the value read before the first switch, so only one
        // branch runs per call.
        if (mtd == HideReturnsTransformationMethod.getInstance()) {
            setCipherState();
        } 
        if (mtd == PasswordTransformationMethod.getInstance()) {
            setPlainState();
        }
        // Changing the transformation method moves the cursor; the position from before the touch
        // is put back if it still fits the text.
        int preSelection = getPreSelectionEnd();
        if (preSelection <= getText().length()) {
            setSelection(preSelection);
        }
    }
}
