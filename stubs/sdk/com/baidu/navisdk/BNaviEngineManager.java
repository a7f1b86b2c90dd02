// Stand-in for the Baidu navigation SDK (com.baidu.navisdk): holds the listener type for the engine start.
package com.baidu.navisdk;

public class BNaviEngineManager {

    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }
}
