// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): a link to share a place.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
