// Stand-in for the WeChat open SDK's API interface (com.tencent.mm.opensdk.openapi.IWXAPI), which is
// not available to this build. Only the members the app calls.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
