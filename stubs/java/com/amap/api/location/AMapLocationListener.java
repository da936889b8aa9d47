// Stand-in for the AMap location SDK's listener (com.amap.api.location.AMapLocationListener),
// written from the app's caller LocationMapActivity. Receives the fixes of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}
