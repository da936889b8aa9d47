// Stand-in for the AMap map SDK's image factory (com.amap.api.maps.model.BitmapDescriptorFactory),
// written from the app's caller LocationMapActivity.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
