// Stand-in for the Umeng social SDK's QQ-Zone sign-in handler (com.umeng.socialize.sso.QZoneSsoHandler),
// written from the app's caller ShareActivity. Only keeps what it is given.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}
}
