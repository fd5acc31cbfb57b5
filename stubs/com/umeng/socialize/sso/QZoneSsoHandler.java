/* Stand-in for the Umeng share SDK's QZoneSsoHandler: a plain local replacement; no sign-on. */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity) {
	}

	@Override
	public int getRequestCode() {
		return 10001;
	}
}
