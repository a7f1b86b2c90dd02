// Stand-in for the Baidu navigation SDK (com.baidu.navisdk): told how a route planning went.
package com.baidu.navisdk.comapi.routeplan;

public interface IRouteResultObserver {

    void onRoutePlanYawingSuccess();

    void onRoutePlanYawingFail();

    void onRoutePlanSuccess();

    void onRoutePlanStart();

    void onRoutePlanFail();

    void onRoutePlanCanceled();
}
