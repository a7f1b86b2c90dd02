// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): suggested search words (never produced by the stand-in).
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {

    private final ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();

    public ArrayList<MKSuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
