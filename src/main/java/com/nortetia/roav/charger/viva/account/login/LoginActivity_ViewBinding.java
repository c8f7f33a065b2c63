package com.nortetia.roav.charger.viva.account.login;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the logo view and the four click handlers. Clicks are debounced so rapid repeated taps do
 * not fire twice.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view7f0901c2;

  private View view7f0901c4;

  private View view7f0901c9;

  private View view7f0901c7;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so all the IDs must exist in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequired throws if the view is missing, and the message names the field or method it was
    // bound for.
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.iv_login_logo, "field 'mLogoView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_facebook, "method 'loginFacebook'");
    view7f0901c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_google, "method 'loginGoogle'");
    view7f0901c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginGoogle();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_with_email_tv, "method 'openEmailLoginActivity'");
    view7f0901c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openEmailLoginActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_sign_up, "method 'openSignUpActivity'");
    view7f0901c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openSignUpActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding twice is an error; target being null marks bindings that have already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoView = null;

    // Listeners are detached and references dropped so that views do not keep the activity alive
    // after unbinding.
    view7f0901c2.setOnClickListener(null);
    view7f0901c2 = null;
    view7f0901c4.setOnClickListener(null);
    view7f0901c4 = null;
    view7f0901c9.setOnClickListener(null);
    view7f0901c9 = null;
    view7f0901c7.setOnClickListener(null);
    view7f0901c7 = null;
  }
}
