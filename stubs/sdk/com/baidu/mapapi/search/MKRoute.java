// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): one route of a plan, made of steps.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {

    private final List<MKStep> steps = new ArrayList<MKStep>();
    private GeoPoint start;
    private String tip;
    private int distance;
    private int routeType;

    public GeoPoint getStart() {
        return start;
    }

    public int getNumSteps() {
        return steps.size();
    }

    public MKStep getStep(int index) {
        return steps.get(index);
    }

    public String getTip() {
        return tip;
    }

    /** In metres. */
    public int getDistance() {
        return distance;
    }

    public int getRouteType() {
        return routeType;
    }
}
