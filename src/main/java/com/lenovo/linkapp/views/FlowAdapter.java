/*
 * Abstract item source: subclasses build each item's View in getView, while the stored list
 * supplies getItem and getCount.
 */
package com.lenovo.linkapp.views;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract  class FlowAdapter<T> {

	private List<T> mList;

	/**
	 * Keeps the caller's list itself, not a copy, and a null list counts as zero items.
	 */
	public FlowAdapter(List<T> list) {
		mList = list;
	}

	public FlowAdapter(T[] data) {
		mList = new ArrayList<T>(Arrays.asList(data));
	}

	public abstract View getView(int position);

	public T getItem(int position) {
		return mList.get(position);
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
}
