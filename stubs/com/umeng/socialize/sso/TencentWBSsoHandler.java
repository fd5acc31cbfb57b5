/* Stand-in for the Umeng share SDK's TencentWBSsoHandler: a plain local replacement; no sign-on. */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {

	@Override
	public int getRequestCode() {
		return 10002;
	}
}
