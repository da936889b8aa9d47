// Stand-in for the AMap map SDK's marker (com.amap.api.maps.model.Marker), written from the app's
// caller LocationMapActivity. Keeps its options and the screen pixel it is pinned to.
package com.amap.api.maps.model;

public class Marker {

	private final MarkerOptions options;
	private int pixelX, pixelY;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public void setPositionByPixels(int x, int y) {
		pixelX = x;
		pixelY = y;
	}
}
