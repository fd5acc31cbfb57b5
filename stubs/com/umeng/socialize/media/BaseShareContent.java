/* Stand-in for the Umeng share SDK's per-platform share content: a plain local replacement. */
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	private String shareContent;
	private UMImage shareImage;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
