// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a request from the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
