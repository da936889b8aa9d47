// Stand-in for the AMap map SDK's UI settings (com.amap.api.maps.UiSettings), written from the
// app's caller LocationMapActivity. Only keeps what the app sets.
package com.amap.api.maps;

public class UiSettings {

	private boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
