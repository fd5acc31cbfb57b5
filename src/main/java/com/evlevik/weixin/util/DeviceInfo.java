/*
 * Produces one identifier string for the device per process. It tries the telephony device id,
 * then the Wi-Fi MAC, then ANDROID_ID, then a random UUID kept in preferences, and stops at the
 * first non-empty value. The result is cached in a static field behind a synchronized method, so
 * later calls return the same string without querying again.
 */
package com.evlevik.weixin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {

	private static final String DEVICE = "device";
	/**
	 * Stays null until the first call completes and is not persisted, so each new process computes
	 * it again.
	 */
	private static String deviceId = null;

	/**
	 * 设备号 (作为 imei 上传): 手机的 device id, 取不到时依次用 wifi mac、ANDROID_ID,
	 * 都没有时生成一个并保存. 算出后缓存, 每次返回同一个值.
	 */
	public static synchronized String getDeviceId(Context context) {
		if (deviceId != null) {
			return deviceId;
		}
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 没有权限或没有电话模块, 用下面的办法
		}
		if (TextUtils.isEmpty(id)) {
			try {
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				id = wifi.getConnectionInfo().getMacAddress();
			} catch (Exception e) {
				// 取不到 mac, 用 ANDROID_ID
			}
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences(DEVICE,
					Context.MODE_PRIVATE);
			id = sp.getString("device_id", "");
			// An empty string means no UUID was saved yet. Committing the new one lets later
			// processes reuse it instead of generating another.
			if (id.equals("")) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("device_id", id).commit();
			}
		}
		deviceId = id;
		return deviceId;
	}
}
