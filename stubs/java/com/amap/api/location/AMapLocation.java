// Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation), written from the
// app's caller LocationMapActivity: an android.location.Location with an error code (0 = a fix)
// and its text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final int errorCode;
	private final String errorInfo;

	/** A good fix: the position of the device's own location. */
	AMapLocation(Location fix) {
		super(fix);
		errorCode = 0;
		errorInfo = "定位成功";
	}

	/** No fix: a non-zero code and its text. */
	AMapLocation(int errorCode, String errorInfo) {
		super("");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
