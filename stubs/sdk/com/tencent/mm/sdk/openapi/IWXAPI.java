// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** The API level of the installed WeChat, 0 when there is none. */
    int getWXAppSupportAPI();
}
