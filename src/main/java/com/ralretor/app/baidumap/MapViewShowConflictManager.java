/*
 * Keeps an ordered list of shown maps. Adding one moves it to the end and calls onShowConflict on
 * every earlier listener so they can give way. Listeners stay in the list until they are removed
 * or the list is cleared.
 */
package com.ralretor.app.baidumap;

import java.util.ArrayList;

/**
 * 地图显示冲突管理器
 * 
 */
public class MapViewShowConflictManager {

	private static MapViewShowConflictManager mInstance;

	/**
	 * Created on the first add, so remove and onDestroy check for null.
	 */
	private ArrayList<OnMapViewShowConflictListener> mOnMapViewShowConflitListenerList;

	private MapViewShowConflictManager() {
	}

	public static MapViewShowConflictManager getInstance() {
		if (null == mInstance) {
			mInstance = new MapViewShowConflictManager();
		}
		return mInstance;
	}

	/**
	 * 注册一个百度地图显示，百度地图显示时，会取消其它地图的显示
	 * 
	 * @param listener
	 */
	public void onMapViewAdd(OnMapViewShowConflictListener listener) {

		if (null == listener) {
			return;
		}
		if (null == mOnMapViewShowConflitListenerList) {
			mOnMapViewShowConflitListenerList = new ArrayList<MapViewShowConflictManager.OnMapViewShowConflictListener>();
		}

		for (int i = 0; i < mOnMapViewShowConflitListenerList.size(); i++) {
			if (listener.equals(mOnMapViewShowConflitListenerList.get(i))) {
				mOnMapViewShowConflitListenerList.remove(i);
				// Stepping back keeps the element that shifted into slot i from being skipped, so
				// every equal entry is removed.
				i--;
			}
		}

		mOnMapViewShowConflitListenerList.add(listener);

		if (mOnMapViewShowConflitListenerList.size() > 1) {
			for (int i = 0; i < mOnMapViewShowConflitListenerList.size() - 1; i++) {
				// For example, adding C to [A, B] notifies A and B. Re-adding A to [A, B] gives
				// [B, A], and only B is notified.
				mOnMapViewShowConflitListenerList.get(i).onShowConflict();
			}
		}
	}

	/**
	 * 从集合中删除一个已显示的地图
	 * 
	 * @param listener
	 */
	public void onMapViewRemove(OnMapViewShowConflictListener listener) {
		if (null != mOnMapViewShowConflitListenerList) {
			// Removes the first equal entry and does nothing when it is absent.
			mOnMapViewShowConflitListenerList.remove(listener);
		}
	}

	public void onDestroy() {
		if (null != mOnMapViewShowConflitListenerList) {
			mOnMapViewShowConflitListenerList.clear();
		}

	}

	public interface OnMapViewShowConflictListener {
		void onShowConflict();
	}

}
