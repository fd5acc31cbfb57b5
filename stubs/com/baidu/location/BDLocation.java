/* Stand-in for the Baidu location SDK's BDLocation: a plain local replacement holding one position. */
package com.baidu.location;

public class BDLocation {

	private double longitude;
	private double latitude;

	public BDLocation(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
