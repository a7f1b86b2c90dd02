/*
 * Keeps one shared in-memory list of bars, plus the page index and total from the last fill, and
 * tells registered listeners when the list changes. Writers replace the list, prepend an entry or
 * remove entries by snbid. Each change calls onBarListChange with -1 (NOT_LOCATION) for a broad
 * change, or with 0 when an entry was put at the head.
 */
package com.ralretor.app.baba.bus;

import android.annotation.SuppressLint;

import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class BarListHelper {
	private static BarListHelper instance;
	private static final int NOT_LOCATION = -1;
	/**
	 * getBarList returns this list directly, so callers see and share the live list rather than a
	 * snapshot.
	 */
	private List<BarBo> barList = new ArrayList<BarBo>();
	private List<BarListChangeListener> barListChangeListeners = new ArrayList<BarListHelper.BarListChangeListener>();
	private int pageIndex;
	private int pageTotal;
	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	@SuppressLint("UseSparseArrays")
	private BarListHelper() {
	}

	public static synchronized BarListHelper getInstance() {
		if (instance == null) {
			instance = new BarListHelper();
		}
		return instance;
	}

	public List<BarBo> getBarList() {
		return barList;
	}

	/**
	 * The page numbers are stored even when the list is left alone. A null list with pageIndex 0
	 * empties the list and notifies. A null list with pageIndex 2 changes only the page numbers.
	 * Any non-null list replaces the contents.
	 */
	public synchronized void fillBarList(List<BarBo> mBarList, int pageTotal, int pageIndex) {
		this.pageIndex = pageIndex;
		this.pageTotal = pageTotal;
		if (mBarList != null || pageIndex == 0) {
			if (barList.size() != 0) {
				barList.clear();
			}
			if (mBarList != null) {
				barList.addAll(mBarList);
			}
			notifyListener(NOT_LOCATION);
		}

	}

	/**
	 * Unlike the other writers, clearing sends no notification.
	 */
	public synchronized void clearBarList() {
		barList.clear();
	}

	/**
	 * 删除门店
	 */
	public synchronized void removeBar(String snbid) {
		for (int i = 0; i < barList.size(); i++) {
			// Each matching entry triggers its own notification.
			if (barList.get(i).snbid.equals(snbid)) {
				barList.remove(barList.get(i));
				notifyListener(NOT_LOCATION);
			}
		}
	}

	/**
	 * 添加门店。新门店放在最前面
	 */
	public synchronized void addBar(BarBo barBo, boolean notify) {
		// An entry whose snbid is already present is ignored, and barBo must be non-null.
		for (int i = 0; i < barList.size(); i++) {
			if (barList.get(i).snbid.equals(barBo.snbid)) {
				return;
			}
		}
		barList.add(0, barBo);
		if (notify) {
			notifyListener(0);
		}

	}

	/**
	 * 取index位置的门店
	 */
	public BarBo getBarBoByIndex(int index) {
		// Returns null for an empty list or for an index at or past the end.
		return ArrayUtils.isNotEmpty(barList) && index < barList.size() ? barList.get(index) : null;
	}

	public BarBo getBarBoByBarId(long barId) {
		for (int i = 0; i < barList.size(); i++) {
			if (barList.get(i).id == barId) {
				return barList.get(i);
			}
		}
		return null;
	}

	public BarBo getBarBoBySnbid(String snbid) {
		for (int i = 0; i < barList.size(); i++) {
			// Entries with a null snbid are skipped, and the argument itself must be non-null
			// because equals is called on it.
			if (barList.get(i).snbid != null && snbid.equals(barList.get(i).snbid)) {
				return barList.get(i);
			}
		}
		return null;
	}


	/**
	 * This runs inside the synchronized writers, so listeners are called while this helper's lock
	 * is held.
	 */
	private void notifyListener(int location) {
		for (BarListChangeListener listener : barListChangeListeners) {
			listener.onBarListChange(location);
		}
	}

	public void addBarListChangeListener(BarListChangeListener listener) {
		if (!barListChangeListeners.contains(listener)) {
			barListChangeListeners.add(listener);
		}
	}

	public void removeBarListChangeListener(BarListChangeListener listener) {
		if (barListChangeListeners.contains(listener)) {
			barListChangeListeners.remove(listener);
		}
	}

	public interface BarListChangeListener {
		public void onBarListChange(int location);
	}

}
