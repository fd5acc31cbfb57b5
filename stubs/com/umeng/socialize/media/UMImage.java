/* Stand-in for the Umeng share SDK's UMImage: a plain local replacement holding the image url. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
