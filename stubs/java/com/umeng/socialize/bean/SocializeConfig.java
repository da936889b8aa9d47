// Stand-in for the Umeng social SDK's service settings (returned by UMSocialService.getConfig),
// written from the app's caller ShareActivity. Only keeps the sign-in handler the app sets.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private UMSsoHandler ssoHandler;

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandler = handler;
	}
}
