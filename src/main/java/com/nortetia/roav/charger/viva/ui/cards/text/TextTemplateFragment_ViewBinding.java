package com.nortetia.roav.charger.viva.ui.cards.text;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the four views of TextTemplateFragment by id; every view is required, so a layout missing
 * one fails at bind time.
 */
public class TextTemplateFragment_ViewBinding implements Unbinder {
  private TextTemplateFragment target;

  @UiThread
  public TextTemplateFragment_ViewBinding(TextTemplateFragment target, View source) {
    this.target = target;

    target.mMainTitleView = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'mMainTitleView'", TextView.class);
    target.mSubTitleView = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mSubTitleView'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentView'", TextView.class);
    target.logoView = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears the target before nulling fields, so a second unbind call throws instead of silently
    // running again.
    TextTemplateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainTitleView = null;
    target.mSubTitleView = null;
    target.mContentView = null;
    target.logoView = null;
  }
}
