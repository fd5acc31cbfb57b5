/*
 * Adds nothing of its own; every behaviour comes from WXCallbackActivity.
 */
package com.evlevik.weixin.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
