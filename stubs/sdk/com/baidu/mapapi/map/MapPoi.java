// Stand-in for the Baidu map SDK (com.baidu.mapapi): a place tapped on the map.
package com.baidu.mapapi.map;

public class MapPoi {
}
