package com.nortetia.roav.charger.viva.ui.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.view.SkinDividerListView;

/**
 * Butter Knife binding for MultiLanguageActivity; it looks up mLanguageListView from the view
 * tree.
 */
public class MultiLanguageActivity_ViewBinding implements Unbinder {
  private MultiLanguageActivity target;

  @UiThread
  public MultiLanguageActivity_ViewBinding(MultiLanguageActivity target) {
    // With no source view given, views are looked up from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiLanguageActivity_ViewBinding(MultiLanguageActivity target, View source) {
    this.target = target;

    target.mLanguageListView = Utils.findRequiredViewAsType(source, R.id.multi_language_list, "field 'mLanguageListView'", SkinDividerListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiLanguageActivity target = this.target;
    // Unbinding a second time throws instead of failing without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLanguageListView = null;
  }
}
