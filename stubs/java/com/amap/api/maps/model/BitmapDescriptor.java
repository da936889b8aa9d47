// Stand-in for the AMap map SDK's marker image (com.amap.api.maps.model.BitmapDescriptor), written
// from the app's caller LocationMapActivity. Keeps the drawable id only; nothing is drawn.
package com.amap.api.maps.model;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
