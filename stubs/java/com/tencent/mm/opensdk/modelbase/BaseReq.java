// Stand-in for the WeChat open SDK's request base class (com.tencent.mm.opensdk.modelbase.BaseReq),
// which is not available to this build. Only the type is used.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
