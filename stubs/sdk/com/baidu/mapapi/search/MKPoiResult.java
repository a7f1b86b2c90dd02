// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): the places a search found (never produced by the stand-in).
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {

    private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }
}
