package com.nortetia.roav.charger.viva.base;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.nortetia.roav.base.presenter.IPresenter;
import com.nortetia.roav.charger.viva.R;

/**
 * MVP list activity; unlike the plain list base it adds no header or footer.
 */
public abstract class BaseRoavVivaMVPListActivity<X extends IPresenter> extends BaseRoavVivaMVPActivity<X>{


    @BindView(R.id.common_list)
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mListView is bound by the parent onCreate, so it must not be used before super.onCreate
        // returns.
        mListView.setAdapter(getAdapter());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_common_list;
    }

    @OnItemClick(R.id.common_list)
    void itemClick(int position){
        // Forwards the raw ListView position to the subclass.
        onItemClick(position);
    }

    protected abstract ListAdapter getAdapter();

    protected abstract void onItemClick(int position);

}
