// Stand-in for the WeChat OpenSDK (sign-in): the request base type.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
