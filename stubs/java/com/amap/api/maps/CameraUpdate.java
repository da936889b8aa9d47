// Stand-in for the AMap map SDK's camera change (com.amap.api.maps.CameraUpdate), written from the
// app's caller LocationMapActivity (the result of CameraUpdateFactory.zoomTo). Only a new zoom level.
package com.amap.api.maps;

public class CameraUpdate {

	final float zoom;

	CameraUpdate(float zoom) {
		this.zoom = zoom;
	}
}
