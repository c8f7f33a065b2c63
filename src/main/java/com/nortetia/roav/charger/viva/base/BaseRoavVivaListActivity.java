package com.nortetia.roav.charger.viva.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.nortetia.roav.charger.viva.R;

/**
 * List activity that binds R.id.common_list from activity_common_list and forwards item clicks to
 * onItemClick.
 */
public abstract class BaseRoavVivaListActivity extends BaseRoavVivaActivity {


    @BindView(R.id.common_list)
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Headers and footers are added before setAdapter, which keeps this order valid on old
        // ListView versions.
        View headerView=listHeader();
        if(headerView!=null) {
            mListView.addHeaderView(headerView);
        }
        View footerView=listFooter();
        if(footerView!=null){
            mListView.addFooterView(footerView);
        }
        mListView.setAdapter(getAdapter());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_common_list;
    }

    @OnItemClick(R.id.common_list)
    void itemClick(int position){
        // ListView positions count header views, so with a header position 0 is the header, not
        // the first adapter item.
        onItemClick(position);
    }

    protected abstract ListAdapter getAdapter();

    protected abstract void onItemClick(int position);


    protected View listHeader(){
        return null;
    }

    protected View listFooter() {
        return null;
    }
}
