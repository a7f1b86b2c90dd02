/*
 * Holds the list of BarNameListPopupWindow.MoreMenuBarNameBo entries it was built with, stored by
 * reference without copying.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.ui.view.BarNameListPopupWindow;

import java.util.List;

public class UpdateBarListEvent {

	public List<BarNameListPopupWindow.MoreMenuBarNameBo> menuList;

	public UpdateBarListEvent(List<BarNameListPopupWindow.MoreMenuBarNameBo> menuList) {

		this.menuList = menuList;
	}
}
