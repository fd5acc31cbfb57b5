/*
 * Helpers that hide an activity's title bar, one of them also hiding the status bar; the context
 * must be an Activity or the cast throws, and calls must come before setContentView.
 */
package com.evlevik.weixin.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtil {

	// 全屏设置一
	public static void setFullScreen(Context mContext) {
		((Activity) mContext).requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Activity) mContext).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// 全屏设置二，只去除Title,显示状态条
	public static void setFullScreenNoTitle(Context mContext) {
		((Activity) mContext).requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
