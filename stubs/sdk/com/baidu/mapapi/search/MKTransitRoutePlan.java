// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): a transit plan, made of walks and rides.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRoutePlan {

    private final List<MKRoute> routes = new ArrayList<MKRoute>();
    private final List<MKLine> lines = new ArrayList<MKLine>();
    private GeoPoint start;
    private String content;
    private int time;

    public int getNumRoute() {
        return routes.size();
    }

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }

    public int getNumLines() {
        return lines.size();
    }

    public MKLine getLine(int index) {
        return lines.get(index);
    }

    public GeoPoint getStart() {
        return start;
    }

    public String getContent() {
        return content;
    }

    /** In seconds. */
    public int getTime() {
        return time;
    }
}
