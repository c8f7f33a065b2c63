package com.nortetia.roav.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * List adapter over a fixed array or list: each row inflates {@link #getLayoutId()} (rows are
 * reused) and {@link #bindDataToView} fills it.
 */
public abstract class BaseArrayHolderAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final List<T> mItems;

    public BaseArrayHolderAdapter(Context context, T[] items) {
        this(context, items == null ? null : Arrays.asList(items));
    }

    public BaseArrayHolderAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    protected abstract int getLayoutId();

    protected abstract void bindDataToView(View convertView, T item, int position);

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(View parent, int id) {
        return (V) parent.findViewById(id);
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        }
        bindDataToView(convertView, getItem(position), position);
        return convertView;
    }
}
