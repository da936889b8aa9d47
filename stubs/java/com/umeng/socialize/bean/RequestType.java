// Stand-in for the Umeng social SDK's request type (com.umeng.socialize.bean.RequestType), written
// from the app's caller ShareActivity.
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
