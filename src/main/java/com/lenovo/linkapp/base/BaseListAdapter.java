package com.lenovo.linkapp.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for list adapters backed by an internal ArrayList. Subclasses supply getView, callers fill
 * the data with setList or addList, and the owning AbsListView can be attached for later lookup.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Never reassigned, so setList copies elements into it instead of replacing it. Neither
     * setList nor addList calls notifyDataSetChanged, so the caller must.
     */
    protected List<T> mList = new ArrayList<>();
    protected AbsListView mAbsListView;

    public BaseListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList!=null? mList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mList==null?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void addList(List<T> list){
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * Returns the live backing list, so edits made through it change what the adapter shows.
     */
    public List<T> getList() {
        return mList;
    }

    @Override
    abstract public View getView(int position, View convertView, ViewGroup parent);

    public AbsListView getAbsListView() {
        return mAbsListView;
    }

    public void setAbsListView(AbsListView absListView) {
        mAbsListView = absListView;
    }
}
