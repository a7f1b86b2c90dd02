// Stand-in for the Baidu map SDK (com.baidu.mapapi): a popup over a map view; nothing is shown.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
    }

    public void showPopup(View view, GeoPoint point, int yOffset) {
    }

    public void hidePop() {
    }
}
