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
 * ButterKnife binding for BaseRoavVivaListActivity: resolves the list view and routes item clicks
 * to itemClick.
 */
public class BaseRoavVivaListActivity_ViewBinding implements Unbinder {
  private BaseRoavVivaListActivity target;

  private View commonListView;

  @UiThread
  public BaseRoavVivaListActivity_ViewBinding(BaseRoavVivaListActivity target) {
    // Binds against the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseRoavVivaListActivity_ViewBinding(final BaseRoavVivaListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if R.id.common_list is missing from the layout.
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
    BaseRoavVivaListActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    ((AdapterView<?>) commonListView).setOnItemClickListener(null);
    commonListView = null;
  }
}
