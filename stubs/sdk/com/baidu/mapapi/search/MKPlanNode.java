// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): the start or end of a route search.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {

    public GeoPoint pt;
    public String name;
}
