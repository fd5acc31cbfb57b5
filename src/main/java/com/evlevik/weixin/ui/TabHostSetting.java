/*
 * Loads the settings page from HttpUtil.getSetting() into a WebView and turns JavaScript calls
 * from it into native actions. These open several screens, open a URL with ACTION_VIEW, reload the
 * page, or check for an app update. Calls on the jscallback bridge are posted to mHandler. The
 * update check compares the version in CheckUpdateInfoBean's static bean with the one from
 * HttpUtil.getVersion, part by part, and shows a dialog only when the remote one is newer. A
 * failed load is replaced by a bundled error page.
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.DialogManager;
import com.evlevik.weixin.util.MyDialog;
import com.evlevik.weixin.util.NetworkUtils;
import com.evlevik.weixin.util.TipToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class TabHostSetting extends Activity {
	private WebView mWebView;
	private ProgressBar progressBar;
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	private Context mContext;
	/**
	 * Holds the dialog returned by DialogManager when isUpDate reports a newer version.
	 */
	private MyDialog checkVersionDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = TabHostSetting.this;
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.layout_tab_setting);
		mWebView = (WebView) findViewById(R.id.tab_setting_webview);
	}

	private void initData() {
		// JavaScript must be on for the page's calls into jscallback and for addBottom.
		mWebView.getSettings().setJavaScriptEnabled(true);
		checkNetWork();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
		mWebView.loadUrl(HttpUtil.getSetting());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs the page's addBottom function after each finished load.
				mWebView.loadUrl("javascript:addBottom()");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with a bundled asset page.
				view.loadUrl("file:///android_asset/noname.html");
			}

		});

	}

	class JSCallBack {
		/**
		 * Unlisted types leave what at 0, which mHandler ignores. url is passed through as obj for
		 * every type, but only case 41 reads it.
		 */
		public void CallBack(String type, String url) {
			Message msg = new Message();
			if (type.equals("11")) {
				msg.what = 11;
			} else if (type.equals("21")) {
				msg.what = 21;
			} else if (type.equals("12")) {
				msg.what = 12;
			} else if (type.equals("100")) {
				msg.what = 100;
			} else if (type.equals("33")) {
				msg.what = 33;
			} else if (type.equals("34")) {
				msg.what = 34;
			} else if (type.equals("35")) {
				msg.what = 35;
			} else if (type.equals("36")) {
				msg.what = 36;
			} else if (type.equals("37")) {
				msg.what = 37;
			} else if (type.equals("40")) {
				msg.what = 40;
			} else if (type.equals("41")) {
				msg.what = 41;
			}
			msg.obj = url;
			mHandler.sendMessage(msg);
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent it;
			switch (msg.what) {
			case 33:
				it = new Intent(mContext, SendWeiHao.class);
				((Activity)mContext).startActivity(it);
				break;
			case 34:
				// A missing bean, a null or empty version, and a version that is not newer all end
				// in the same no_version toast.
				CheckUpdateInfoBean mBean = CheckUpdateInfoBean.getStaticBean();
				if(mBean != null){
					if(mBean.getVersion() != null &&!mBean.getVersion().equals("")){
						if(isUpDate(mBean.getVersion())){
							checkVersionDialog = DialogManager.getInstance().checkVersionDialog(mContext, mContext.getString(R.string.check_version_title), mBean.getContent(),mBean.getTargetUrl());
						}else{
							TipToast.showTip(mContext.getString(R.string.no_version),mContext);
						}
					}else{
						TipToast.showTip(mContext.getString(R.string.no_version),mContext);
					}
				}else{
					TipToast.showTip(mContext.getString(R.string.no_version),mContext);
				}
				break;
			case 35:
				it = new Intent(mContext, MyCollection.class);
				((Activity)mContext).startActivity(it);
				
				break;
			case 36:
				it = new Intent(mContext, AboutUs.class);
				((Activity)mContext).startActivity(it);
				
				break;
			case 37:
				it = new Intent(mContext, FeedBack.class);
				((Activity)mContext).startActivity(it);
				break;
			case 40:
				Intent intent = new Intent(mContext,MipcaActivityCapture.class);
				startActivity(intent);
				break;
			case 41:
				String url = (String)msg.obj;
				// Opens the URL from the page in whichever app handles ACTION_VIEW for it.
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mContext.startActivity(viewIntent);
				break;
			case 100:
				// Reloads the settings page from its fixed address.
				mWebView.loadUrl(HttpUtil.getSetting());
				break;
			}
		}
	};
	
	/**
	 * Compares the parts as integers, not strings. For example, remote "1.2.10" against installed
	 * "1.2.9": the first two parts match, and 10 > 9, so the result is true. Non-numeric parts
	 * make Integer.valueOf throw NumberFormatException.
	 */
	private boolean isUpDate(String version){
		boolean update = false;
		String s[] = version.split("\\.");
		String ver[] = HttpUtil.getVersion(mContext).split("\\."); 
		// Only versions with the same number of parts are compared, so "1.3" against "1.2.9"
		// returns false.
		if(ver.length == s.length){ 
			if(Integer.valueOf(s[0]) > Integer.valueOf(ver[0])){
				update = true; 
			} else if(Integer.valueOf(s[0]).equals(Integer.valueOf(ver[0]))){
				if (Integer.valueOf(s[1]) > Integer.valueOf(ver[1])){
					update = true; 
				} else if(Integer.valueOf(s[1]).equals(Integer.valueOf(ver[1]))) { 
					// When the first two parts are equal, both versions need a third part here.
					if (Integer.valueOf(s[2]) > Integer.valueOf(ver[2])){
						update = true; 
					} else if(s.length > 3 && Integer.valueOf(s[2]).equals(Integer.valueOf(ver[2]))){
						if (Integer.valueOf(s[3]) > Integer.valueOf(ver[3])){
							update = true; 
						} else if(Integer.valueOf(s[3]) == Integer.valueOf(ver[3])){
						
						} else if(Integer.valueOf(s[3]) < Integer.valueOf(ver[3])){
						
						} 
					}
				} else if(Integer.valueOf(s[1]) < Integer.valueOf(ver[1])){
					
				} 
			} else if(Integer.valueOf(s[0]) < Integer.valueOf(ver[0])){
				
				}
		}
		return update;
	}
	
	public void checkNetWork() {
		WebSettings setting = mWebView.getSettings();
		// Uses normal caching online; offline, it prefers a cached copy and falls back to the
		// network.
		if (NetworkUtils.checkNetWorkEnable(mContext)) {
			setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("TabHostSetting"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabHostSetting"); // 保证 onPageEnd 在onPause
														// 之前调用
		MobclickAgent.onPause(this);
	}
	
}
