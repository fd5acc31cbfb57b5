/* Stand-in for the Baidu location SDK's LocationClientOption: a plain local replacement holding the options. */
package com.baidu.location;

public class LocationClientOption {

	/**
	 * The Baidu SDK's LocationMode also has Battery_Saving and Device_Sensors. Only this value
	 * exists here.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode locationMode;
	private String coorType;
	private int scanSpan;
	private boolean needDeviceDirect;
	private boolean isNeedAddress;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
