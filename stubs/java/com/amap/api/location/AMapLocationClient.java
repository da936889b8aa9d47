// Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient), written
// from the app's caller LocationMapActivity. Each startLocation takes one fix from Android's own
// LocationManager (last known GPS location, else last known network location) and hands it to the
// listener on the main thread; without one it hands over an AMapLocation with a non-zero error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	/** Error codes of this stand-in. */
	private static final int ERROR_NO_FIX = 1;
	private static final int ERROR_NO_PERMISSION = 2;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option;
	private Runnable pending;

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		stopLocation();
		pending = new Runnable() {
			@Override
			public void run() {
				pending = null;
				AMapLocation location = locate();
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		};
		mainHandler.post(pending);
	}

	public void stopLocation() {
		if (pending != null) {
			mainHandler.removeCallbacks(pending);
			pending = null;
		}
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix;
		try {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			return new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限: " + e.getMessage());
		}
		if (fix == null) {
			return new AMapLocation(ERROR_NO_FIX, "没有可用的位置（GPS 和网络都没有最近的定位）");
		}
		return new AMapLocation(fix);
	}
}
