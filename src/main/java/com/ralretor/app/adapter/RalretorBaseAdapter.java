/*
 * Base list adapter over a List of T. getCount treats a null list as empty, but getItem indexes
 * the list directly and throws on a null list or an index out of range; each item id is its
 * position.
 */
package com.ralretor.app.adapter;

import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类，数据为list，子类实现getView
 */
public abstract class RalretorBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public RalretorBaseAdapter(Context context, List<T> list) {
		this.context = context;
		// The list is stored by reference, so later changes by the caller show once
		// notifyDataSetChanged is called, which this class never does itself.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return list;
	}

	/**
	 * 列表控件以RalretorBaseAdapter<?>调用，参数不限定元素类型
	 */
	@SuppressWarnings("unchecked")
	public void setList(List list) {
		this.list = list;
	}
}
