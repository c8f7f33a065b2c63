package com.nortetia.roav.charger.viva.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the progress bar and WebView by id; a missing view fails when the binding is built.
 */
public class RoavVivaWebViewActivity_ViewBinding implements Unbinder {
  private RoavVivaWebViewActivity target;

  @UiThread
  public RoavVivaWebViewActivity_ViewBinding(RoavVivaWebViewActivity target) {
    // With no source given, views are looked up from the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoavVivaWebViewActivity_ViewBinding(RoavVivaWebViewActivity target, View source) {
    this.target = target;

    target.mWebProgressBar = Utils.findRequiredViewAsType(source, R.id.web_progress, "field 'mWebProgressBar'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoavVivaWebViewActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebProgressBar = null;
    target.mWebView = null;
  }
}
