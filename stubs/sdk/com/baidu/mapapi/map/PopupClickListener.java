// Stand-in for the Baidu map SDK (com.baidu.mapapi): told when a popup is tapped.
package com.baidu.mapapi.map;

public interface PopupClickListener {

    void onClickedPopup(int index);
}
