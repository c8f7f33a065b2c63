package com.nortetia.roav.charger.viva.ui.view.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.math.BigDecimal;

public class VoiceAnimationView extends AppCompatImageView {

    /** 大波纹颜色 */
    private static final int BIG_RIPPLE_COLOR = 889240319;
    /** 小波纹颜色 */
    private static final int SMALL_RIPPLE_COLOR = 704691967;
    /** 间隔时间 */
    private static final int INTERVAL_TIME = 20;

    /** 圆心位置 */
    private int cx, cy;
    /** 波纹间距 */
	private int spacing;
	/** 最小半径 */
	private int minRadius;
	/** 最大半径 */
	private int maxRadius;
	/** 小波纹颜色 */
	private int smallCircleColor;
	/** 大波纹颜色 */
	private int bigCircleColor;
	/** 画笔状态 */
	private int drawableState;
	/** 当前画笔半径 */
	private int drawRadius;
	/** 大波纹画笔 */
	private Paint mBigCirclePaint;
	/** 小波纹画笔 */
	private Paint mSmallCirclePaint;
	/**动画总体时间*/
	private int annimationTime;
	/**定时器*/
	CountDownTimer mCountDownTimer;
	private static final int DRAWABLE_BIGGER = 0;
	private static final int DRAWABLE_SMALLER = 1;

    private boolean isDrawRipple = false;
    private Context mContext;
    public VoiceAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.annimationTime = 1000;
        init(context);
    }

    public VoiceAnimationView(Context context) {
        this(context, null);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
	 * 初始化参数
	 */
	private void init(Context context) {
		smallCircleColor = SMALL_RIPPLE_COLOR;
		bigCircleColor = BIG_RIPPLE_COLOR;

		mSmallCirclePaint = new Paint();
		mSmallCirclePaint.setColor(smallCircleColor);
		mSmallCirclePaint.setAntiAlias(true);

		mBigCirclePaint = new Paint();
		mBigCirclePaint.setColor(bigCircleColor);
		mBigCirclePaint.setAntiAlias(true);

		this.mContext = context;
        Drawable drawable = getDrawable();
        if(drawable != null) {
            // The ripple starts 30dp inside the drawable's smaller half-size. With no drawable it
            // starts at a fixed 30dp, so it does not track the image.
            minRadius = Math.min(drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth()) / 2 - dip2px(context, 30);
        } else {
            minRadius = dip2px(context, 30);
        }
		spacing = dip2px(context, 20);
		drawRadius = minRadius;
		// maxRadius is fixed at 70dp beyond the starting radius. setMaxRadius replaces it but
		// leaves minRadius unchanged.
		maxRadius = drawRadius + dip2px(context, 70);
	}

	public int getMaxRadius() {
		return maxRadius;
	}

	public void setMaxRadius(int maxRadius){
        this.maxRadius = maxRadius;
    }

    public void setSmallCircleColor(int smallCircleColor) {
	    // A colour of 0 is mapped back to the default, so fully transparent black cannot be set
	    // through this method.
	    if(smallCircleColor == 0) {
	        smallCircleColor = SMALL_RIPPLE_COLOR;
        }
		this.smallCircleColor = smallCircleColor;
        mSmallCirclePaint.setColor(this.smallCircleColor);
    }

	public void setBigCircleColor(int bigCircleColor) {
        if(bigCircleColor == 0) {
            bigCircleColor = BIG_RIPPLE_COLOR;
        }
	    this.bigCircleColor = bigCircleColor;
        mBigCirclePaint.setColor(this.bigCircleColor);
    }

	public void setAnnimationTime(int time) {
		this.annimationTime = time;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeighth = View.MeasureSpec.getSize(heightMeasureSpec);
        // The view keeps the parent's size only if maxRadius fits within the smaller side.
        // Otherwise each side that is too small becomes maxRadius plus 15dp.
        if(maxRadius < Math.min(sizeWidth, sizeHeighth)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if(maxRadius >= sizeHeighth && maxRadius < sizeWidth) {
                //Vertical
                setMeasuredDimension(sizeWidth, maxRadius + dip2px(mContext, 15));
            } else if(maxRadius < sizeHeighth && maxRadius >= sizeWidth) {
                //Horizontal
                setMeasuredDimension(maxRadius + dip2px(mContext, 15), sizeHeighth);
            } else {
                setMeasuredDimension(maxRadius + dip2px(mContext, 15), maxRadius + dip2px(mContext, 15));
            }
        }

		// The centre comes from the measured size, so onDraw keeps using it until the next measure
		// pass.
		cx = getMeasuredWidth() / 2;
		cy = getMeasuredHeight() / 2;
	}

	@Override
    protected void onDraw(Canvas canvas) {
        if(isDrawRipple) {
            canvas.drawCircle(cx, cy, drawRadius, mSmallCirclePaint);
            // The second circle is drawn spacing pixels inside the first. When drawRadius is below
            // spacing the radius is negative.
            canvas.drawCircle(cx, cy, drawRadius - spacing, mBigCirclePaint);
        }

        // The ripples are drawn before super.onDraw, so the image paints on top of them.
        super.onDraw(canvas);
    }

    private int dip2px(Context context, float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void startRippleAnimation() {
        isDrawRipple = true;
		// Step is the radius change per tick so one grow or shrink pass spans half of
		// annimationTime. With defaults, 1000/2 = 500 ms over 20 ms ticks is 25 ticks; a 70dp
		// range at density 3 is 210 px, giving 210/25 = 8.4, rounded to 8 px per tick. If
		// annimationTime is below 40, annimationTime / 2 / 20 rounds to zero and the divide throws
		// ArithmeticException.
		int step = new BigDecimal(maxRadius - minRadius).divide(new BigDecimal(annimationTime / 2).divide(new BigDecimal(
				INTERVAL_TIME), 6, BigDecimal.ROUND_HALF_UP), 0, BigDecimal.ROUND_HALF_UP).intValue();
		// The timer below captures drawStep when it is first built. Later calls reuse that timer,
		// so a changed annimationTime or radius range does not change the step.
		final int drawStep = step;
		if(mCountDownTimer != null) {
			mCountDownTimer.start();
		} else {
			// onFinish restarts the timer, so the ripple keeps running until cancleRippleAnimation
			// is called.
			mCountDownTimer = new CountDownTimer(annimationTime, INTERVAL_TIME) {
                @Override
				public void onTick(long millisUntilFinished) {
					if (drawableState == DRAWABLE_BIGGER) {
						drawRadius += drawStep;

						// Clamping to maxRadius before reversing keeps the radius inside
						// [minRadius, maxRadius] even when the range is not a multiple of the
						// step.
						if (drawRadius > maxRadius) {
							drawRadius = maxRadius;
							drawableState = DRAWABLE_SMALLER;
						}
					} else if (drawableState == DRAWABLE_SMALLER) {
						drawRadius -= drawStep;

						if (drawRadius < minRadius) {
							drawRadius = minRadius;
							drawableState = DRAWABLE_BIGGER;
						}
					}

					invalidate();
				}

                @Override
				public void onFinish() {
					start();
				}

			};
			mCountDownTimer.start();
		}
    }

    public boolean isDrawRipple(){
        return isDrawRipple;
    }

    public void cancleRippleAnimation(){
		// The radius resets to minRadius but drawableState does not, so a restart can begin in the
		// shrink phase.
		drawRadius = minRadius;
		if(mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		invalidate();
        isDrawRipple = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false drops every touch, so this view never receives the clicks its listener
        // is set up for.
        return false;
    }
}
