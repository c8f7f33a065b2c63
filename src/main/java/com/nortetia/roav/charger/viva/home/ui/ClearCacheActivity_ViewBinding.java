package com.nortetia.roav.charger.viva.home.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds only the back button; unbind must be called at most once.
 */
public class ClearCacheActivity_ViewBinding implements Unbinder {
  private ClearCacheActivity target;

  private View view2131296356;

  @UiThread
  public ClearCacheActivity_ViewBinding(ClearCacheActivity target) {
    // Uses the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClearCacheActivity_ViewBinding(final ClearCacheActivity target, View source) {
    this.target = target;

    View view;
    // Fails at once if the layout has no backBtn.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBackClick'");
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener releases the activity the anonymous handler holds.
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
  }
}
