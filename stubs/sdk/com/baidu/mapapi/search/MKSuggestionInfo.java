// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): one suggested search word.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
}
