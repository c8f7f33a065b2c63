package com.nortetia.roav.charger.viva.home.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Wires the home title long press to openDebugTools and the customer icon click to
 * showCustomerDialog.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View homeTitleView;

  private View customerIconView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // The decor view is used as the root for finding the bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.home_title, "field 'mHomeTitle' and method 'openDebugTools'");
    target.mHomeTitle = view;
    homeTitleView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.openDebugTools();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_customer, "method 'showCustomerDialog'");
    customerIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCustomerDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // unbind may be called only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeTitle = null;

    homeTitleView.setOnLongClickListener(null);
    homeTitleView = null;
    customerIconView.setOnClickListener(null);
    customerIconView = null;
  }
}
