// Stand-in for the Umeng social SDK's Tencent Weibo sign-in handler (com.umeng.socialize.sso.TencentWBSsoHandler),
// written from the app's caller ShareActivity.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
