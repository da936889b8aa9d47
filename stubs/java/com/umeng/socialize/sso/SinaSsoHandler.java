// Stand-in for the Umeng social SDK's Sina Weibo sign-in handler (com.umeng.socialize.sso.SinaSsoHandler),
// written from the app's caller ShareActivity.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
