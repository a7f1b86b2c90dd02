// Stand-in for the Baidu location SDK (com.baidu.location): told when a fix lies within a radius of a set place.
package com.baidu.location;

public abstract class BDNotifyListener {

    double latitude;
    double longitude;
    float radius;
    boolean placeSet;

    /** Radius in metres; the coordinate type is that of the fixes (bd09ll). */
    public void SetNotifyLocation(double latitude, double longitude, float radius, String coorType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        placeSet = true;
    }

    public void onNotify(BDLocation location, float distance) {
    }
}
