// Stand-in for the Umeng social SDK's QQ sign-in handler (com.umeng.socialize.sso.UMQQSsoHandler),
// written from the app's caller ShareActivity. Only keeps what it is given.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}
}
