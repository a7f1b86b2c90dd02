// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): a driving or walking plan, made of routes.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKRoutePlan {

    private final List<MKRoute> routes = new ArrayList<MKRoute>();
    private int time;

    public int getNumRoutes() {
        return routes.size();
    }

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }

    /** In seconds. */
    public int getTime() {
        return time;
    }
}
