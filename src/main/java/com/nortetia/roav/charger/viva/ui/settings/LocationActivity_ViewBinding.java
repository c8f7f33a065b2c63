package com.nortetia.roav.charger.viva.ui.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.view.SkinDividerListView;

/**
 * Binds the geolocation switch, the navigation list and the row click of LocationActivity.
 */
public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  private View view2131296802;

  private View view2131296872;

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationActivity_ViewBinding(final LocationActivity target, View source) {
    this.target = target;

    View view;
    target.geolocationSwitch = Utils.findRequiredViewAsType(source, R.id.geolocation_switch, "field 'geolocationSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.navigation_list, "field 'navigationList' and method 'itemClick'");
    target.navigationList = Utils.castView(view, R.id.navigation_list, "field 'navigationList'", SkinDividerListView.class);
    view2131296802 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.itemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_location, "method 'locationClick'");
    view2131296872 = view;
    // Debounced so a quick double tap on the row does not toggle the switch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locationClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.geolocationSwitch = null;
    target.navigationList = null;

    ((AdapterView<?>) view2131296802).setOnItemClickListener(null);
    view2131296802 = null;
    view2131296872.setOnClickListener(null);
    view2131296872 = null;
  }
}
