/* Stand-in for the Umeng share SDK's QZoneShareContent: a plain local replacement. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {

	private String targetUrl;
	private String title;
	private String appWebSite;

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAppWebSite(String appWebSite) {
		this.appWebSite = appWebSite;
	}
}
