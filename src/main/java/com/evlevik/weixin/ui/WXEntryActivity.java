/*
 * Subclasses Umeng's WXCallbackActivity without adding or overriding anything.
 */
package com.evlevik.weixin.ui;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	
}
