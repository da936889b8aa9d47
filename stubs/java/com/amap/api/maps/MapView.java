// Stand-in for the AMap map SDK's map view (com.amap.api.maps.MapView), written from the app's
// caller LocationMapActivity and its layout tag. A plain view that draws nothing; it takes the
// activity's lifecycle calls and hands them to its AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final AMap map = new AMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public AMap getMap() {
		return map;
	}

	public void onResume() {
		map.onResume();
	}

	public void onPause() {
		map.onPause();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.onDestroy();
	}
}
