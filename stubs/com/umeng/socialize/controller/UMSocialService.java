/* Stand-in for the Umeng share SDK's UMSocialService: a plain local replacement; openShare hands the share text to Android's own share chooser (no account, no network). */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareImage;
	private BaseShareContent platformContent;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMImage image) {
		this.shareImage = image;
	}

	public void setShareMedia(BaseShareContent content) {
		this.platformContent = content;
	}

	/**
	 * 用系统的分享选择器分享已设置的文字
	 */
	public void openShare(Activity activity, boolean forceSso) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
