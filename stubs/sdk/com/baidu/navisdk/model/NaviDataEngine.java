// Stand-in for the Baidu navigation SDK (com.baidu.navisdk): the engine's data models; without the engine there are none.
package com.baidu.navisdk.model;

public class NaviDataEngine {

    private static final NaviDataEngine INSTANCE = new NaviDataEngine();

    public static NaviDataEngine getInstance() {
        return INSTANCE;
    }

    public Object getModel(String name) {
        return null;
    }
}
