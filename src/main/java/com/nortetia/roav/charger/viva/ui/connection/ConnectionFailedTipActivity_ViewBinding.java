package com.nortetia.roav.charger.viva.ui.connection;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the two text views and the reconnect click for ConnectionFailedTipActivity.
 */
public class ConnectionFailedTipActivity_ViewBinding implements Unbinder {
  private ConnectionFailedTipActivity target;

  /**
   * The button is kept so unbind() can remove its listener.
   */
  private View view2131296399;

  @UiThread
  public ConnectionFailedTipActivity_ViewBinding(ConnectionFailedTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectionFailedTipActivity_ViewBinding(final ConnectionFailedTipActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_connect_tip4, "field 'mTextView'", TextView.class);
    target.mDesTextView = Utils.findRequiredViewAsType(source, R.id.tv_connection_fail_des, "field 'mDesTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_reconnect, "method 'finishAction'");
    view2131296399 = view;
    // The debouncing listener drops rapid repeat taps, so finishAction() does not run twice from
    // one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.finishAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectionFailedTipActivity target = this.target;
    // A second unbind() throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mDesTextView = null;

    view2131296399.setOnClickListener(null);
    view2131296399 = null;
  }
}
