// Stand-in for the AMap map SDK's camera state (com.amap.api.maps.model.CameraPosition), written
// from the app's caller LocationMapActivity (reads target).
package com.amap.api.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
