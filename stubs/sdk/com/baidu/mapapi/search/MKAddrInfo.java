// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): an address search result (never produced by the stand-in).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

    public GeoPoint geoPt;
    public String strAddr;
    public MKGeocoderAddressComponent addressComponents;
}
