// Stand-in for the WeChat SDK (com.tencent.mm.sdk): an answer from the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
