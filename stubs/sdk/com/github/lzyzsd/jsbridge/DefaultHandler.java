// Replacement for the JsBridge library (com.github.lzyzsd.jsbridge): the handler for messages the page sends without a handler name.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    /** Takes the message and answers with no data. */
    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack(null);
    }
}
