// Stand-in for the AMap map SDK's marker settings (com.amap.api.maps.model.MarkerOptions), written
// from the app's caller LocationMapActivity. Only keeps what the app sets.
package com.amap.api.maps.model;

public class MarkerOptions {

	private BitmapDescriptor icon;
	private boolean draggable;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
