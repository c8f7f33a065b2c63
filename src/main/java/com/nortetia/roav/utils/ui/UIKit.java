package com.nortetia.roav.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * Main-thread and screen helpers. The toasts may be shown from any thread: they are posted to the
 * main thread when needed.
 */
public final class UIKit {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UIKit() {
    }

    public static boolean isInUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True when the activity is gone or going: null, finishing or destroyed.
     */
    public static boolean isDead(Activity activity) {
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static void showToast(Context context, int resId) {
        toast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastOnLock(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastLongOnLock(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * The view's height when measured with no limits (it need not be laid out yet).
     */
    public static int measureViewHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    private static void toast(Context context, final CharSequence text, final int duration) {
        final Context app = context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, duration).show();
            }
        };
        if (isInUIThread()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
