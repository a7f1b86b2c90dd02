// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): receives the answers of an MKSearch.
package com.baidu.mapapi.search;

public interface MKSearchListener {

    void onGetAddrResult(MKAddrInfo result, int error);

    void onGetPoiResult(MKPoiResult result, int type, int error);

    void onGetPoiDetailSearchResult(int type, int error);

    void onGetSuggestionResult(MKSuggestionResult result, int error);

    void onGetShareUrlResult(MKShareUrlResult result, int type, int error);

    void onGetTransitRouteResult(MKTransitRouteResult result, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

    void onGetBusDetailResult(MKBusLineResult result, int error);
}
