/*
 * Event holding one flag, isUseCache, which is fixed when the event is constructed.
 */
package com.ralretor.app.baba.events;

/**
 * 已经加载封网版本事件
 * 
 */
public class LoadedSeatMapVersionEvent {

	public boolean isUseCache;

	public LoadedSeatMapVersionEvent(boolean isUseCache) {
		this.isUseCache = isUseCache;
	}

}
