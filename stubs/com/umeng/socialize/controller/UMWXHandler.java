/* Stand-in for the Umeng share SDK's UMWXHandler (WeChat platform): a plain local replacement. */
package com.umeng.socialize.controller;

import android.content.Context;

public class UMWXHandler {

	private String appId;
	private String contentUrl;
	private String wxTitle;
	private String circleTitle;

	public UMWXHandler(Context context, String appId, String contentUrl) {
		this.appId = appId;
		this.contentUrl = contentUrl;
	}

	public void setWXTitle(String title) {
		this.wxTitle = title;
	}

	public void setCircleTitle(String title) {
		this.circleTitle = title;
	}
}
