package com.nortetia.roav.widget.edittext;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Edit text with an icon in the right compound slot; a tap landing on the icon, when precondition
 * holds, triggers notifyEvent and then the icon listener.
 */
public abstract class AutoNotifyEditText extends EditText {

    private Drawable mIconDrawable;

    private Rect mIconRect;

    private Paint mDebugPaint;

    /**
     * Pixels added on each side of the icon so a slightly missed tap still counts.
     */
    private static final int CLICK_PADDING = 20;

    private int mExpandAreaPadding = CLICK_PADDING;

    private View.OnClickListener mIconClickListener;
    
    private boolean isClickInIcon;
    
    private int mPreSelectionStart;
    
    private int mPreSelectionEnd;
    
    public AutoNotifyEditText(Context context) {
        super(context);
    }
    
    public AutoNotifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AutoNotifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean performClick() {
        // isClickInIcon is set only on ACTION_DOWN, so the whole gesture is judged by where it
        // started.
        if (isClickInIcon) {
            notifyEvent();
            if (mIconClickListener != null) mIconClickListener.onClick(this);
        }
        return super.performClick();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection is saved before the base handler moves the cursor, so subclasses can restore
        // it after the icon tap.
        mPreSelectionEnd = getSelectionEnd();
        mPreSelectionStart = getSelectionStart();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Drawable bounds are in scrolled coordinates, so the scroll offset is added to the
            // touch point.
            isClickInIcon = precondition() && clickInIcon((int) event.getX() + getScrollX(), (int) event.getY() + getScrollY());
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // A tap on an unfocused field may be consumed by focus change instead of performClick, so
        // the icon tap is replayed here.
        if (focused && isClickInIcon) {
            performClick();
        }
    }

    protected abstract void notifyEvent();
    
    protected abstract boolean precondition();
    
    private boolean clickInIcon(int x, int y) {
        // With no icon set, taps never count as icon taps.
        if (mIconDrawable == null) return false;
        updateRect();
        return mIconRect.contains(x, y);
    }

    private void updateRect() {
        if (mIconRect == null) {
            mIconRect = new Rect();
        }

        int contentHeight = getBottom() - getTop() - getCompoundPaddingBottom() - getCompoundPaddingTop();

        Rect tempRect = new Rect();
        mIconDrawable.copyBounds(tempRect);

        // Right edge minus right padding minus icon width, e.g. width 300, padding 10, icon 40
        // gives iconLeft 250 before scroll.
        int iconLeft = getScrollX() + getRight() - getLeft() - getPaddingRight() - tempRect.width();
        // Centres the icon vertically within the content area between compound paddings.
        int iconTop = getScrollY() + getCompoundPaddingTop() + (contentHeight - tempRect.height()) / 2;

        mIconRect.left = iconLeft - mExpandAreaPadding;
        mIconRect.right = iconLeft + mIconDrawable.getIntrinsicWidth() + mExpandAreaPadding;
        mIconRect.top = iconTop - mExpandAreaPadding;
        mIconRect.bottom = iconTop + mIconDrawable.getIntrinsicHeight() + mExpandAreaPadding;
    }

    public void setIcon(int res) {
        setIcon(getResources().getDrawable(res));
    }

    public void setIcon(Drawable icon) {
        mIconDrawable = icon;
        // Bounds are fixed to intrinsic size so updateRect can read width and height from them.
        mIconDrawable.setBounds(0, 0, mIconDrawable.getIntrinsicWidth(), mIconDrawable.getIntrinsicHeight());
    }

    public Drawable getIcon() {
        return mIconDrawable;
    }

    public void showIcon() {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Index 2 is the right drawable; the other three are kept as they were.
        compoundDrawables[2] = mIconDrawable;
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    public void hideIcon() {
        Drawable[] compoundDrawables = getCompoundDrawables();
        compoundDrawables[2] = null;
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    public void setIconClickListener(View.OnClickListener listener) {
        mIconClickListener = listener;
    }
    
    protected boolean clickInIcon() {
        return isClickInIcon;
    }
    
    protected int getPreSelectionEnd() {
        return mPreSelectionEnd;
    }
    
    protected int getPreSelectionStart() {
        return mPreSelectionStart;
    }
    
    public void setExpandAreaPadding(int padding) {
        mExpandAreaPadding = padding;
    }
}
