// Stand-in for the AMap map SDK's coordinate (com.amap.api.maps.model.LatLng), written from the
// app's caller LocationMapActivity (reads CameraPosition.target.latitude / longitude).
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
