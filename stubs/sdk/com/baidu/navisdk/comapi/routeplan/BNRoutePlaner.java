// Stand-in for the Baidu navigation SDK (com.baidu.navisdk): the route planner; without the engine no route can be planned.
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;

public class BNRoutePlaner {

    private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();

    private int calcMode = 1;

    public static BNRoutePlaner getInstance() {
        return INSTANCE;
    }

    public void setObserver(RoutePlanObserver observer) {
    }

    public void setCalcMode(int calcMode) {
        this.calcMode = calcMode;
    }

    public int getCalcMode() {
        return calcMode;
    }

    public void setRouteResultObserver(IRouteResultObserver observer) {
    }

    /** Returns false: the planning cannot start, so the observer hears nothing. */
    public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int netMode) {
        return false;
    }
}
