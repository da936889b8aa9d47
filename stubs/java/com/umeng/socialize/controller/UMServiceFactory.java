// Stand-in for the Umeng social SDK's service factory
// (com.umeng.socialize.controller.UMServiceFactory), written from the app's caller ShareActivity.
// Every call gives a new service.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

public final class UMServiceFactory {

	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}
}
