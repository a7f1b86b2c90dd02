// Replacement for the JsBridge library (com.github.lzyzsd.jsbridge): the answer to a call made across the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
