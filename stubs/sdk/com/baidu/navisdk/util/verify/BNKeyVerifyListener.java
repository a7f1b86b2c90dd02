// Stand-in for the Baidu navigation SDK (com.baidu.navisdk): told whether the navigation key was accepted.
package com.baidu.navisdk.util.verify;

public interface BNKeyVerifyListener {

    void onVerifySucc();

    void onVerifyFailed(int errorCode, String message);
}
