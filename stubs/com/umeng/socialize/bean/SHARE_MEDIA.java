/* Stand-in for the Umeng share SDK's SHARE_MEDIA: a plain local replacement with the platforms this app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, SINA, TENCENT, EMAIL, SMS, RENREN, DOUBAN
}
