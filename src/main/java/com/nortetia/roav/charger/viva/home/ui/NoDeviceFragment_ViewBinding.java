package com.nortetia.roav.charger.viva.home.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the add-device button to addDevice. DebouncingOnClickListener filters out rapid repeat
 * taps.
 */
public class NoDeviceFragment_ViewBinding implements Unbinder {
  private NoDeviceFragment target;

  private View addDeviceView;

  @UiThread
  public NoDeviceFragment_ViewBinding(NoDeviceFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_no_device_add, "method 'addDevice'");
    addDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDevice(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoDeviceFragment target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
  }
}
