// Stand-in for the Umeng social SDK's platform sign-in handlers (their common base), written from
// the app's caller ShareActivity. Only keeps the app id and key it is given; there is no platform
// to register with.
package com.umeng.socialize.sso;

import android.content.Context;

public abstract class UMSsoHandler {

	private final Context context;
	private final String appId;
	private final String appKey;

	protected UMSsoHandler() {
		this(null, null, null);
	}

	protected UMSsoHandler(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
	}

	/** Nothing to register with: no platform client exists here. */
	public void addToSocialSDK() {
	}
}
