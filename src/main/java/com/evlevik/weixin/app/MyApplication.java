/*
 * Builds the location client once when the process starts, using the application context so the
 * client outlives any single screen.
 */
package com.evlevik.weixin.app;

import android.app.Application;

import com.baidu.location.LocationClient;

public class MyApplication extends Application {

	// 定位客户端, 由 StartPage 设置参数并启动
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
	}
}
