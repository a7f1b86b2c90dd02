// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): one step of a route.
package com.baidu.mapapi.search;

public class MKStep {

    private String content;
    private int distance;

    public String getContent() {
        return content;
    }

    /** In metres. */
    public int getDistance() {
        return distance;
    }
}
