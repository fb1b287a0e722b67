// Stand-in for the WeChat Open SDK request base class: WeChat is not installed here, so no request is ever sent.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
