// Stand-in for the Baidu map SDK (com.baidu.mapapi): told of the network state and of the key check.
package com.baidu.mapapi;

public interface MKGeneralListener {

    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
