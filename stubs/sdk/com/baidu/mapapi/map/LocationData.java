// Stand-in for the Baidu map SDK (com.baidu.mapapi): the position shown by a MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {

    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
}
