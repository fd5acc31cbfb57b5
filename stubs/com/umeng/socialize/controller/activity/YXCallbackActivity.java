/* Stand-in for the Umeng share SDK's YXCallbackActivity (Yixin share callback): a plain local replacement that just finishes. */
package com.umeng.socialize.controller.activity;

import android.app.Activity;
import android.os.Bundle;

public class YXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
