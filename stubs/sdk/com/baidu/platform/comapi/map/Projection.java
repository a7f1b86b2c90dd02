// Stand-in for the Baidu map SDK (com.baidu.platform.comapi): turns a map point into a screen point of the map view.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

    Point toPixels(GeoPoint point, Point out);
}
