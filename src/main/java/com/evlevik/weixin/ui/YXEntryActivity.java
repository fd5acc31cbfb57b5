package com.evlevik.weixin.ui;

import com.umeng.socialize.controller.activity.YXCallbackActivity;

/**
 * 易信分享回调类
 */
public class YXEntryActivity extends YXCallbackActivity {

}
