package com.nortetia.roav.charger.viva.ui.settings;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the brightness list of LEDBrigtnessActivity.
 */
public class LEDBrigtnessActivity_ViewBinding implements Unbinder {
  private LEDBrigtnessActivity target;

  @UiThread
  public LEDBrigtnessActivity_ViewBinding(LEDBrigtnessActivity target) {
    // Uses the decor view, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LEDBrigtnessActivity_ViewBinding(LEDBrigtnessActivity target, View source) {
    this.target = target;

    // Throws if the layout has no light_level_list.
    target.lightLevelListView = Utils.findRequiredViewAsType(source, R.id.light_level_list, "field 'lightLevelListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LEDBrigtnessActivity target = this.target;
    // A second unbind() throws here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lightLevelListView = null;
  }
}
