package com.nortetia.roav.charger.viva.call.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the call screen's views and click handlers for VoipCallActivity; every lookup is required,
 * so a missing id throws while binding.
 */
public class VoipCallActivity_ViewBinding implements Unbinder {
  private VoipCallActivity target;

  /**
   * Each clickable view is held here so unbind can detach its listener.
   */
  private View view2131296415;

  private View view2131296418;

  private View view2131296419;

  private View view2131296421;

  private View view2131296420;

  @UiThread
  public VoipCallActivity_ViewBinding(VoipCallActivity target) {
    // With no root given, views are looked up from the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoipCallActivity_ViewBinding(final VoipCallActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.call_answer, "field 'mAnswerButton' and method 'onAccept'");
    target.mAnswerButton = view;
    view2131296415 = view;
    // DebouncingOnClickListener drops a tap arriving too soon after another, guarding against
    // double answers or ends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_decline, "field 'mDeclineButton' and method 'onDecline'");
    target.mDeclineButton = view;
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDecline();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_end, "field 'mEndButton' and method 'onEnd'");
    target.mEndButton = view;
    view2131296419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnd();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_speaker, "field 'mSpeakerButton' and method 'onSpeaker'");
    // The speaker and mute buttons must be TextViews, since their drawables are swapped through
    // setCompoundDrawables; another type fails in castView.
    target.mSpeakerButton = Utils.castView(view, R.id.call_speaker, "field 'mSpeakerButton'", TextView.class);
    view2131296421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeaker();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_mute, "field 'mMuteButton' and method 'onMute'");
    target.mMuteButton = Utils.castView(view, R.id.call_mute, "field 'mMuteButton'", TextView.class);
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMute();
      }
    });
    target.mContactTip = Utils.findRequiredViewAsType(source, R.id.call_contact_tip, "field 'mContactTip'", TextView.class);
    target.mContactName = Utils.findRequiredViewAsType(source, R.id.call_contact_name, "field 'mContactName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoipCallActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnswerButton = null;
    target.mDeclineButton = null;
    target.mEndButton = null;
    target.mSpeakerButton = null;
    target.mMuteButton = null;
    target.mContactTip = null;
    target.mContactName = null;

    // Removing the listeners lets the views stop referencing the activity through the anonymous
    // handlers.
    view2131296415.setOnClickListener(null);
    view2131296415 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131296421.setOnClickListener(null);
    view2131296421 = null;
    view2131296420.setOnClickListener(null);
    view2131296420 = null;
  }
}
