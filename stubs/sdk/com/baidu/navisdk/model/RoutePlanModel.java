// Stand-in for the Baidu navigation SDK (com.baidu.navisdk): the planned route (never produced by the stand-in).
package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

public class RoutePlanModel {

    public RoutePlanNode getStartNode() {
        return null;
    }

    public RoutePlanNode getEndNode() {
        return null;
    }

    public String getStartName(Context context, boolean full) {
        return null;
    }

    public String getEndName(Context context, boolean full) {
        return null;
    }
}
