// Stand-in for the Umeng one-tap sign-in SDK (umverify): only the members this app calls.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);

    void onVerifyLog(String log);
}
