/* Stand-in for the Baidu location SDK's LocationClient: a plain local replacement for the device; a request reports Android's last known location (GPS, else network) to the registered listeners. No location service is contacted. */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {

	private Context context;
	private LocationClientOption option;
	private boolean started;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * 取设备最后已知位置, 有则通知所有监听者
	 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		Location last = lastKnownLocation();
		if (last == null) {
			return;
		}
		BDLocation location = new BDLocation(last.getLongitude(), last.getLatitude());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			// 没有定位权限
			return null;
		}
	}
}
