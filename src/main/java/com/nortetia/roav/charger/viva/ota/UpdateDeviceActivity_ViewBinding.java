package com.nortetia.roav.charger.viva.ota;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the activity's views and click handlers; every field set here is cleared again in unbind.
 */
public class UpdateDeviceActivity_ViewBinding implements Unbinder {
  private UpdateDeviceActivity target;

  /**
   * Held so unbind can detach the click listener from the help button.
   */
  private View view7f090092;

  /**
   * Held so unbind can detach the click listener from the update button.
   */
  private View view7f090078;

  @UiThread
  public UpdateDeviceActivity_ViewBinding(UpdateDeviceActivity target) {
    // Binds against the whole window, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateDeviceActivity_ViewBinding(final UpdateDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type, so the layout must contain
    // every view listed.
    target.mIvUpdateDevice = Utils.findRequiredViewAsType(source, R.id.iv_update_device, "field 'mIvUpdateDevice'", ImageView.class);
    target.mTvUpdateDeviceState = Utils.findRequiredViewAsType(source, R.id.tv_update_device_state, "field 'mTvUpdateDeviceState'", TextView.class);
    target.mTvUpdateDeviceCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_update_device_current_version, "field 'mTvUpdateDeviceCurrentVersion'", TextView.class);
    target.mTvUpdateDeviceLastestVersion = Utils.findRequiredViewAsType(source, R.id.tv_update_device_lastest_version, "field 'mTvUpdateDeviceLastestVersion'", TextView.class);
    target.mTvUpdateDeviceSN = Utils.findRequiredViewAsType(source, R.id.tv_update_device_sn, "field 'mTvUpdateDeviceSN'", TextView.class);
    target.mTv_news = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'mTv_news'", TextView.class);
    target.mRl_news = Utils.findRequiredViewAsType(source, R.id.rl_news, "field 'mRl_news'", RelativeLayout.class);
    target.mTvUpdateDeviceRemindFirst = Utils.findRequiredViewAsType(source, R.id.tv_update_device_remind_first, "field 'mTvUpdateDeviceRemindFirst'", TextView.class);
    target.mTvUpdateDeviceRemindSecond = Utils.findRequiredViewAsType(source, R.id.tv_update_device_remind_second, "field 'mTvUpdateDeviceRemindSecond'", TextView.class);
    target.mFlUpdateDevice = Utils.findRequiredViewAsType(source, R.id.fl_bottom_layout, "field 'mFlUpdateDevice'", FrameLayout.class);
    target.mHelpLayout = Utils.findRequiredViewAsType(source, R.id.ll_help, "field 'mHelpLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_roav_team, "method 'toAskHelp'");
    view7f090092 = view;
    // Debouncing drops rapid repeat taps so the handler runs once per burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toAskHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_update_device, "method 'onUpdateClick'");
    view7f090078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUpdateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateDeviceActivity target = this.target;
    // Calling unbind twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvUpdateDevice = null;
    target.mTvUpdateDeviceState = null;
    target.mTvUpdateDeviceCurrentVersion = null;
    target.mTvUpdateDeviceLastestVersion = null;
    target.mTvUpdateDeviceSN = null;
    target.mTv_news = null;
    target.mRl_news = null;
    target.mTvUpdateDeviceRemindFirst = null;
    target.mTvUpdateDeviceRemindSecond = null;
    target.mFlUpdateDevice = null;
    target.mHelpLayout = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    view7f090092.setOnClickListener(null);
    view7f090092 = null;
    view7f090078.setOnClickListener(null);
    view7f090078 = null;
  }
}
