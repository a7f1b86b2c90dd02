// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): one bus or subway ride of a transit plan.
package com.baidu.mapapi.search;

public class MKLine {

    private MKPoiInfo getOnStop;
    private String tip;
    private int distance;

    public MKPoiInfo getGetOnStop() {
        return getOnStop;
    }

    public String getTip() {
        return tip;
    }

    /** In metres. */
    public int getDistance() {
        return distance;
    }
}
