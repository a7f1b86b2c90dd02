// Stand-in for the Baidu map SDK (com.baidu.mapapi): keeps the centre and zoom of a map view that draws nothing.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Zoom level z shows 256 * 2^z pixels per 360 degrees; rotation, tilt and gestures are not kept. */
public class MapController {

    private final MapView mapView;
    private GeoPoint center = new GeoPoint(0, 0);
    private float zoom = 12;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(3, Math.min(19, zoom));
    }

    public void zoomIn() {
        setZoom(zoom + 1);
    }

    public void zoomOut() {
        setZoom(zoom - 1);
    }

    /** Picks the largest zoom at which both spans (in micro-degrees) fit the view. */
    public void zoomToSpan(int latitudeSpanE6, int longitudeSpanE6) {
        double span = Math.max(latitudeSpanE6, longitudeSpanE6) / 1E6;
        int size = Math.min(mapView.getWidth(), mapView.getHeight());
        if (span > 0 && size > 0) {
            setZoom((float) Math.floor(Math.log(size * 360 / (256 * span)) / Math.log(2)));
        }
    }

    public void setCenter(GeoPoint point) {
        if (point != null) {
            center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
        }
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void scrollBy(int x, int y) {
        double pixelsPerDegree = pixelsPerDegree();
        center = new GeoPoint(center.getLatitudeE6() - (int) (y / pixelsPerDegree * 1E6),
                center.getLongitudeE6() + (int) (x / pixelsPerDegree * 1E6));
    }

    public void setRotation(int rotation) {
    }

    public void setOverlooking(int overlooking) {
    }

    public void enableClick(boolean enable) {
    }

    public void setRotationGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360;
    }

    Point toPixels(GeoPoint point, Point out) {
        Point result = out != null ? out : new Point();
        double pixelsPerDegree = pixelsPerDegree();
        result.x = mapView.getWidth() / 2
                + (int) ((point.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * pixelsPerDegree);
        result.y = mapView.getHeight() / 2
                - (int) ((point.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * pixelsPerDegree);
        return result;
    }
}
