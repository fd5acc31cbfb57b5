/* Stand-in for the Umeng share SDK's WXCallbackActivity (WeChat share callback): a plain local replacement that just finishes. */
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
