/* Stand-in for the Umeng share SDK's SocializeConfig: a plain local replacement keeping the platforms and sign-on handlers the app sets. */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;

public class SocializeConfig {

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	/**
	 * @return 该requestCode对应的handler, 没有则null
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		addPlatform(SHARE_MEDIA.WEIXIN);
		return new UMWXHandler(context, appId, contentUrl);
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		addPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
		return new UMWXHandler(context, appId, contentUrl);
	}

	/**
	 * Only records QQ in the list. The activity and targetUrl are ignored, whereas the Umeng SDK
	 * sets up QQ sign-on here.
	 */
	public void supportQQPlatform(Activity activity, String targetUrl) {
		addPlatform(SHARE_MEDIA.QQ);
	}

	public void removePlatform(SHARE_MEDIA... medias) {
		platforms.removeAll(Arrays.asList(medias));
	}

	public void setPlatformOrder(SHARE_MEDIA... medias) {
		platforms.clear();
		platforms.addAll(Arrays.asList(medias));
	}

	private void addPlatform(SHARE_MEDIA media) {
		if (!platforms.contains(media)) {
			platforms.add(media);
		}
	}
}
