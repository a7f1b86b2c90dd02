// Stand-in for the Baidu map SDK (com.baidu.mapapi): the user's own position on a map view.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {

    public enum LocationMode {
        FOLLOWING
    }

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
    }

    public void setMarker(Drawable marker) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void disableCompass() {
    }

    /** Called for a tap on the position; nothing draws it here, so nothing taps it. */
    protected boolean dispatchTap() {
        return false;
    }
}
