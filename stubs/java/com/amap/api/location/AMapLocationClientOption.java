// Stand-in for the AMap location SDK's options (com.amap.api.location.AMapLocationClientOption),
// written from the app's caller LocationMapActivity. Only keeps what the app sets.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private AMapLocationMode locationMode;

	public void setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
	}
}
