// Replacement for the JsBridge library (com.github.lzyzsd.jsbridge): a Java handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /** data is what the page sent; function answers the page's callback. */
    void handler(String data, CallBackFunction function);
}
