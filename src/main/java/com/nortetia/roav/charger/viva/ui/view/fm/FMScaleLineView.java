package com.nortetia.roav.charger.viva.ui.view.fm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Horizontal FM dial: evenly spaced tick lines plus a red cursor the user drags to pick a value
 * between mMinFM and mMaxFM.
 */
public class FMScaleLineView extends View {
    private static final int MINE_WIDTH = 8;
    private static final int LONG_LINE_HEIGHT = 30;
    private static final int SHORT_LINE_HEIGHT = 15;
    //光标的宽度 单位(dp)
    private static final int CURSOR_WIDTH = 4;
    //刻度线宽度 单位(dp)
    private static final int LINE_WIDTH = 2;
    //边距 单位(dp)
    private static final int PADDING = 20;
    private Paint mMineLinePaint; //刻度线画笔
    private Paint mMineCursorPaint; //调节FM的刻度线画笔
    private Subscriber<Float> mSubscriber;
    private Action1<Boolean> mCursorMoveActionListener;
    private float mMaxFM;
    private float mMinFM;
    private float mFM;

    private float mCursorX;
    private boolean mCursorEnabled = true;

    private boolean mCursorMoveFlag;

    //刻度线两边偏移量 实际开始绘制的地方
    private float mOffset;

    public FMScaleLineView(Context context) {
        super(context);
    }

    public FMScaleLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FMScaleLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFM(float value) {
        if (value >= mMinFM && value <= mMaxFM) {
            mFM = value;
            invalidate();
        }
    }

    public void setFMRange(float minFM, float maxFM) {
        if (minFM < maxFM) {
            mMinFM = minFM;
            mMaxFM = maxFM;
            setFM(minFM);
            invalidate();
        }
    }

    public float getMinFM() {
        return mMinFM;
    }

    public float getMaxFM() {
        return mMaxFM;
    }

    public void setCursorEnabled(boolean enabled) {
        mCursorEnabled = enabled;
    }

    public void setScaleSubscriber(Subscriber<Float> subscriber) {
        mSubscriber = subscriber;
    }

    public void setCursorMoveListener(Action1<Boolean> action1) {
        mCursorMoveActionListener = action1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mMineLinePaint) {
            mMineLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mMineLinePaint.setColor(Color.GRAY);
            mMineLinePaint.setStrokeWidth(LINE_WIDTH);
        }
        if (null == mMineCursorPaint) {
            mMineCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mMineCursorPaint.setColor(Color.RED);
            mMineCursorPaint.setStrokeWidth(CURSOR_WIDTH);
        }
        // Nothing is drawn until a range and value are set; a range or value of exactly 0 also
        // hides the dial.
        if (mFM == 0 || mMinFM == 0 || mMaxFM == 0) {
            return;
        }
        drawMineLine(canvas);
        drawScaleLine(canvas);
    }

    private void drawMineLine(Canvas canvas) {
        int canvasW = canvas.getWidth();
        int canvasH = canvas.getHeight();
        //最左边padding
        int leftP = px(PADDING);
        //最右边padding
        int rightP = leftP;
        //有效宽度（去掉padding）
        int effectiveWidth = canvasW - leftP - rightP;
        //刻度线个数（应该为奇数在中央刚好相交）
        int lineCount = effectiveWidth / px(MINE_WIDTH) / 4 * 4 - 1;

        //刻度间隔（整数像素，余下的宽度由 mOffset 居中）
        float interval = effectiveWidth / (lineCount - 1);

        //刻度长线顶点 y
        float lineLongTY = (canvasH - px(LONG_LINE_HEIGHT)) / 2;
        //刻度长线底点 y
        float lineLongDY = (canvasH + px(LONG_LINE_HEIGHT)) / 2;
        //刻度短线顶点 y
        float lineShoTY = (canvasH - px(SHORT_LINE_HEIGHT)) / 2;
        //刻度短线底点 y
        float lineShotDY = (canvasH + px(SHORT_LINE_HEIGHT)) / 2;

        //刻度线两边偏移量 实际开始绘制的地方
        mOffset = (canvasW - ((lineCount - 1) * interval + leftP + rightP)) / 2f;

        for (int i = 0; i < lineCount; i++) {
            canvas.drawLine(mOffset + interval * i + leftP,
                    (i + 1) % 11 == 0 ? lineLongTY : lineShoTY,
                    mOffset + interval * i + leftP,
                    (i + 1) % 11 == 0 ? lineLongDY : lineShotDY,
                    mMineLinePaint);
        }

    }

    private void drawScaleLine(Canvas canvas) {
        int canvasW = canvas.getWidth();
        int canvasH = canvas.getHeight();
        //滑动进度条 x
        mCursorX = mOffset + px(PADDING) + (mFM - mMinFM) * (canvasW - px(PADDING) * 2 - mOffset * 2) / (mMaxFM - mMinFM);
        canvas.drawLine(mCursorX,
                0f, mCursorX,
                canvasH, mMineCursorPaint);
    }

    /**
     * 将 单位dp 转换为 Px
     */
    private int px(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 移动指针
     */
    private void moveCursor(float x, boolean isCompleted) {
        int w = getMeasuredWidth();
        int padL = px(PADDING);
        int padR = px(PADDING);
        float leftX = padL;
        float rightX = w - padR;

        //x值修正 在padding区域 线停留再左/右边
        x = Math.min(Math.max(x, leftX), rightX);
        //[leftX, rightX] 转换成0-1百分比
        float residue = (x - leftX) / (rightX - leftX);

        // The result is always within the range, so setFM accepts it.
        float value = residue * (mMaxFM - mMinFM) + mMinFM;
        setFM(value);
        if (null != mSubscriber) {
            if (isCompleted) {
                mSubscriber.onCompleted();
            } else {
                mSubscriber.onNext(value);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int padL = px(PADDING);
        int padR = px(PADDING);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press within one padding width of the last drawn cursor starts a drag;
                // mCursorX is 0 before the first draw.
                if (x > mCursorX - padL && x < mCursorX + padR) {
                    mCursorMoveFlag = true;
                    if (null != mCursorMoveActionListener) {
                        mCursorMoveActionListener.call(false);
                    }
                    // A disabled cursor still captures the press but reports an error instead of
                    // moving.
                    if (!mCursorEnabled && null != mSubscriber) {
                        mSubscriber.onError(new Exception("Cursor is disabled"));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCursorMoveFlag && mCursorEnabled) {
                    moveCursor(x, false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mCursorMoveFlag && mCursorEnabled) {
                    moveCursor(event.getX(), true);
                }
                // The flag is cleared on every up or cancel, so each drag must start with a fresh
                // hit on the cursor.
                mCursorMoveFlag = false;
                if (null != mCursorMoveActionListener) {
                    mCursorMoveActionListener.call(true);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
