// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): one place found.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

    public String name;
    public String address;
    public GeoPoint pt;
}
