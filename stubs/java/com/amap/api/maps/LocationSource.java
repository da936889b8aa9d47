// Stand-in for the AMap map SDK's location source (com.amap.api.maps.LocationSource), written from
// the app's caller LocationMapActivity, which implements it. The map activates the source and gets
// fixes back through the OnLocationChangedListener it hands over (see AMap).
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {

		void onLocationChanged(Location location);
	}
}
