package com.nortetia.roav.charger.viva.call.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nortetia.roav.charger.viva.call.model.ContactModel;
import com.nortetia.roav.charger.viva.call.ui.ItemContactView;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private List<ContactModel> mList;
    private Context mContext;

    public ContactAdapter(Context context, List<ContactModel> list) {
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
        // A recycled view is filled only if it is an ItemContactView. Any other type is returned
        // as is, with no data loaded.
        ContactModel model = mList.get(position);
        View view = convertView;
        if (view == null) {
            view = new ItemContactView(mContext);
        }
        if (view instanceof ItemContactView) {
            ((ItemContactView) view).loadData(model);
        }
        return view;
    }

}
