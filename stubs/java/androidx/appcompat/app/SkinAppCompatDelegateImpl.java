package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Stand-in for Android-skin-support's SkinAppCompatDelegateImpl (the library is not served): an
 * activity's AppCompat delegate that also skins what the activity inflates. Each view comes from
 * the skin manager's hook inflaters, its inflaters, AppCompat or the plain class, in that order;
 * the app resources its attributes name (background, text colours, image, compound drawables)
 * are kept, and {@link #applySkin()} sets them again as the skin in use has them. Views that are
 * {@link SkinCompatSupportable} skin themselves and are only told to.
 */
public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {

    private static final Map<Activity, SkinAppCompatDelegateImpl> sDelegates = new WeakHashMap<>();
    private static final String[] sClassPrefixList = {"android.widget.", "android.view.", "android.webkit."};

    /**
     * The attributes a skin may change, sorted as obtainStyledAttributes wants them.
     */
    private static final int[] SKIN_ATTRS;

    static {
        SKIN_ATTRS = new int[]{android.R.attr.background, android.R.attr.textColor, android.R.attr.textColorHint,
                android.R.attr.src, android.R.attr.drawableLeft, android.R.attr.drawableTop,
                android.R.attr.drawableRight, android.R.attr.drawableBottom};
        Arrays.sort(SKIN_ATTRS);
    }

    private final Map<View, int[]> mSkinViews = new WeakHashMap<>();
    private final Map<SkinCompatSupportable, Boolean> mSupportableViews = new WeakHashMap<>();

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
    }

    /**
     * The activity's one delegate.
     */
    public static AppCompatDelegate get(AppCompatActivity activity, AppCompatCallback callback) {
        synchronized (sDelegates) {
            SkinAppCompatDelegateImpl delegate = sDelegates.get(activity);
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                sDelegates.put(activity, delegate);
            }
            return delegate;
        }
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        View view = createFrom(manager.getHookInflaters(), context, name, attrs);
        if (view == null) {
            view = createFrom(manager.getInflaters(), context, name, attrs);
        }
        if (view == null) {
            view = super.createView(parent, name, context, attrs);
        }
        if (view == null) {
            view = createViewFromTag(context, name, attrs);
        }
        if (view != null) {
            keep(view, context, attrs);
        }
        return view;
    }

    /**
     * Sets the kept resources of every live view again, as the skin in use has them.
     */
    public void applySkin() {
        for (View view : new ArrayList<>(mSkinViews.keySet())) {
            int[] resIds = mSkinViews.get(view);
            if (resIds != null) {
                apply(view, resIds);
            }
        }
        for (SkinCompatSupportable view : new ArrayList<>(mSupportableViews.keySet())) {
            view.applySkin();
        }
    }

    private static View createFrom(Iterable<SkinLayoutInflater> inflaters, Context context, String name, AttributeSet attrs) {
        for (SkinLayoutInflater inflater : inflaters) {
            View view = inflater.createView(context, name, attrs);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * What LayoutInflater would create, done here so the view can be kept; null leaves the tag
     * (such as a fragment) to the activity.
     */
    private static View createViewFromTag(Context context, String name, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || "fragment".equals(name)) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        if (name.indexOf('.') >= 0) {
            return tryCreate(inflater, context, name, null, attrs);
        }
        for (String prefix : sClassPrefixList) {
            View view = tryCreate(inflater, context, name, prefix, attrs);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View tryCreate(LayoutInflater inflater, Context context, String name, String prefix, AttributeSet attrs) {
        try {
            return inflater.createView(context, name, prefix, attrs);
        } catch (ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    private void keep(View view, Context context, AttributeSet attrs) {
        if (view instanceof SkinCompatSupportable) {
            mSupportableViews.put((SkinCompatSupportable) view, Boolean.TRUE);
            return;
        }
        int[] resIds = new int[SKIN_ATTRS.length];
        boolean any = false;
        TypedArray a = context.obtainStyledAttributes(attrs, SKIN_ATTRS, 0, 0);
        try {
            for (int i = 0; i < SKIN_ATTRS.length; i++) {
                resIds[i] = SkinCompatHelper.checkResourceId(a.getResourceId(i, 0));
                any |= resIds[i] != SkinCompatHelper.INVALID_ID;
            }
        } finally {
            a.recycle();
        }
        if (!any) {
            return;
        }
        mSkinViews.put(view, resIds);
        if (!SkinCompatManager.getInstance().getSkinName().isEmpty()) {
            apply(view, resIds);
        }
    }

    private static void apply(View view, int[] resIds) {
        Context context = view.getContext();
        int background = resIds[indexOf(android.R.attr.background)];
        if (background != SkinCompatHelper.INVALID_ID) {
            view.setBackground(SkinCompatResources.getDrawable(context, background));
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            int textColor = resIds[indexOf(android.R.attr.textColor)];
            if (textColor != SkinCompatHelper.INVALID_ID) {
                textView.setTextColor(SkinCompatResources.getColorStateList(context, textColor));
            }
            int hintColor = resIds[indexOf(android.R.attr.textColorHint)];
            if (hintColor != SkinCompatHelper.INVALID_ID) {
                textView.setHintTextColor(SkinCompatResources.getColorStateList(context, hintColor));
            }
            int left = resIds[indexOf(android.R.attr.drawableLeft)];
            int top = resIds[indexOf(android.R.attr.drawableTop)];
            int right = resIds[indexOf(android.R.attr.drawableRight)];
            int bottom = resIds[indexOf(android.R.attr.drawableBottom)];
            if (left != SkinCompatHelper.INVALID_ID || top != SkinCompatHelper.INVALID_ID
                    || right != SkinCompatHelper.INVALID_ID || bottom != SkinCompatHelper.INVALID_ID) {
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable(context, left), drawable(context, top),
                        drawable(context, right), drawable(context, bottom));
            }
        }
        if (view instanceof ImageView) {
            int src = resIds[indexOf(android.R.attr.src)];
            if (src != SkinCompatHelper.INVALID_ID) {
                ((ImageView) view).setImageDrawable(SkinCompatResources.getDrawable(context, src));
            }
        }
    }

    private static Drawable drawable(Context context, int resId) {
        return resId != SkinCompatHelper.INVALID_ID ? SkinCompatResources.getDrawable(context, resId) : null;
    }

    private static int indexOf(int attr) {
        return Arrays.binarySearch(SKIN_ATTRS, attr);
    }
}
