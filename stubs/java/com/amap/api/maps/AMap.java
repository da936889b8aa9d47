// Stand-in for the AMap map SDK's map controller (com.amap.api.maps.AMap), written from the app's
// caller LocationMapActivity. Nothing is rendered: it keeps the camera, the markers and the
// listeners. While the map is resumed with my-location on, it activates the location source; each
// location the source reports (the blue dot) moves the camera there and tells the camera-change
// listener, as a map would. Camera updates (zoom) keep the target.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnCameraChangeListener {

		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	/** The stand-in takes no taps, so it never calls this listener. */
	public interface OnMapClickListener {
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	/** Camera target: none until the first location is reported. */
	private LatLng target;
	private float zoom = 10;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType;
	private Location myLocation;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private boolean resumed;

	/** Handed to the location source on activate: each report moves the camera to it. */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			target = new LatLng(location.getLatitude(), location.getLongitude());
			CameraPosition position = new CameraPosition(target, zoom);
			if (cameraChangeListener != null) {
				cameraChangeListener.onCameraChange(position);
				cameraChangeListener.onCameraChangeFinish(position);
			}
		}
	};

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
		activateLocationSource();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activateLocationSource();
		} else if (locationSource != null) {
			locationSource.deactivate();
		}
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes the markers. */
	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		zoom = update.zoom;
	}

	/** MapView.onResume: (re)activates the location source when my-location is on. */
	void onResume() {
		resumed = true;
		activateLocationSource();
	}

	void onPause() {
		resumed = false;
	}

	void onDestroy() {
		resumed = false;
		markers.clear();
	}

	private void activateLocationSource() {
		if (resumed && myLocationEnabled && locationSource != null) {
			locationSource.activate(myLocationListener);
		}
	}
}
