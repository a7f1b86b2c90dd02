// Stand-in for the Baidu map SDK (com.baidu.mapapi): something laid over a map view.
package com.baidu.mapapi.map;

public class Overlay {
}
