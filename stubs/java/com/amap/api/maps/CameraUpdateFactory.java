// Stand-in for the AMap map SDK's camera change factory (com.amap.api.maps.CameraUpdateFactory),
// written from the app's caller LocationMapActivity.
package com.amap.api.maps;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(zoom);
	}
}
