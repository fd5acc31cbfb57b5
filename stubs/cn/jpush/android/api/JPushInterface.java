/* Stand-in for the JPush push SDK's JPushInterface: a plain local replacement; no push service is contacted. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * 不注册推送服务, 所以没有注册ID: 返回空串
	 */
	public static String getRegistrationID(Context context) {
		return "";
	}
}
