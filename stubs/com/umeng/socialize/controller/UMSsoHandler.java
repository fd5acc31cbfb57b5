/* Stand-in for the Umeng share SDK's UMSsoHandler: a plain local replacement; no sign-on is ever started. */
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** 该平台授权用的requestCode */
	public abstract int getRequestCode();

	/**
	 * 授权返回. 这里从不发起授权, 所以没有要处理的结果
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
