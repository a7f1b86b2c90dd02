// Stand-in for the Baidu map SDK (com.baidu.mapapi): a list of markers on a map view.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

    private final List<T> items = new ArrayList<T>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
    }

    public void addItem(T item) {
        items.add(item);
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public void removeAll() {
        items.clear();
    }

    /** The middle of the box around all markers, or null when there are none. */
    public GeoPoint getCenter() {
        if (items.isEmpty()) {
            return null;
        }
        int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE, minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
        for (T item : items) {
            minLat = Math.min(minLat, item.getPoint().getLatitudeE6());
            maxLat = Math.max(maxLat, item.getPoint().getLatitudeE6());
            minLon = Math.min(minLon, item.getPoint().getLongitudeE6());
            maxLon = Math.max(maxLon, item.getPoint().getLongitudeE6());
        }
        return new GeoPoint((int) (((long) minLat + maxLat) / 2), (int) (((long) minLon + maxLon) / 2));
    }

    /** Called for a tap on the map; nothing draws the map here, so nothing taps it. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
