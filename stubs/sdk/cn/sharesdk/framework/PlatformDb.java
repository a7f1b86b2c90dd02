// Stand-in for ShareSDK (cn.sharesdk): the stored account of a platform; there never is one.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }
}
