package com.nortetia.roav.charger.viva.ui.voice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.view.voice.VoiceChromeVisuals;

/**
 * ButterKnife binding for VoiceFragment's views and the tap on the connection state.
 */
public class VoiceFragment_ViewBinding implements Unbinder {
  private VoiceFragment target;

  private View view7f090349;

  @UiThread
  public VoiceFragment_ViewBinding(final VoiceFragment target, View source) {
    this.target = target;

    View view;
    target.mVoiceAnimateView = Utils.findRequiredViewAsType(source, R.id.speechui, "field 'mVoiceAnimateView'", VoiceChromeVisuals.class);
    target.alexaLogoView = Utils.findRequiredView(source, R.id.iv_welcome_alexa_logo, "field 'alexaLogoView'");
    view = Utils.findRequiredView(source, R.id.tv_connect_state, "field 'mConnectStateView' and method 'toPairActivity'");
    target.mConnectStateView = Utils.castView(view, R.id.tv_connect_state, "field 'mConnectStateView'", AudioStateView.class);
    // Kept so unbind can detach the click listener from the same view.
    view7f090349 = view;
    // Debounced, so rapid repeated taps trigger toPairActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPairActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceFragment target = this.target;
    // Unbinding twice throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVoiceAnimateView = null;
    target.alexaLogoView = null;
    target.mConnectStateView = null;

    view7f090349.setOnClickListener(null);
    view7f090349 = null;
  }
}
