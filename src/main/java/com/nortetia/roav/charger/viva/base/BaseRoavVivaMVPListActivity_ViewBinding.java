package com.nortetia.roav.charger.viva.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * ButterKnife binding for BaseRoavVivaMVPListActivity; same list lookup and click routing as the
 * non-MVP binding.
 */
public class BaseRoavVivaMVPListActivity_ViewBinding implements Unbinder {
  private BaseRoavVivaMVPListActivity target;

  private View commonListView;

  @UiThread
  public BaseRoavVivaMVPListActivity_ViewBinding(BaseRoavVivaMVPListActivity target) {
    // Looks up views from the decor view, so content must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseRoavVivaMVPListActivity_ViewBinding(final BaseRoavVivaMVPListActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails with an exception if the layout lacks R.id.common_list.
    view = Utils.findRequiredView(source, R.id.common_list, "field 'mListView' and method 'itemClick'");
    target.mListView = Utils.castView(view, R.id.common_list, "field 'mListView'", ListView.class);
    commonListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.itemClick(position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRoavVivaMVPListActivity target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    ((AdapterView<?>) commonListView).setOnItemClickListener(null);
    commonListView = null;
  }
}
