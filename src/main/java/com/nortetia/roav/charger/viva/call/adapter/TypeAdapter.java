package com.nortetia.roav.charger.viva.call.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nortetia.roav.charger.viva.call.model.PhoneModel;
import com.nortetia.roav.charger.viva.call.ui.ItemContactTypeView;

import java.util.List;

public class TypeAdapter extends BaseAdapter {

    private List<PhoneModel> mList;
    private Context mContext;

    public TypeAdapter(Context context, List<PhoneModel> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is filled only if it is an ItemContactTypeView. Any other type is
        // returned as is, with no data loaded.
        PhoneModel model = mList.get(position);
        View view = convertView;
        if (view == null) {
            view = new ItemContactTypeView(mContext);
        }
        if (view instanceof ItemContactTypeView) {
            ((ItemContactTypeView) view).loadData(model);
        }
        return view;
    }

}
