// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): the details of a bus line.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
