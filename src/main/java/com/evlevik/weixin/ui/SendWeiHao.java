package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.NetworkUtils;
import com.evlevik.weixin.util.WindowUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class SendWeiHao extends Activity{
	
	private WebView mWebView;
	private Context mContext;
	
	//分享对象
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		WindowUtil.setFullScreenNoTitle(mContext);

		initView();

		initData();

	}

	private void initView() {

		setContentView(R.layout.layout_send_weihao);
		mWebView = (WebView) findViewById(R.id.send_weihao_webview);
		
		TextView text = (TextView) findViewById(R.id.title_text);
		text.setText(mContext.getString(R.string.send_weihao));
	}

	private void initData() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		checkNetWork();
		
		mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
		mWebView.loadUrl(HttpUtil.getSendWeiHao(mContext));
		mWebView.setWebViewClient(new WebViewClient() {
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadUrl("file:///android_asset/noname.html");
			}
		});
	}

	public void checkNetWork() {
		WebSettings setting = mWebView.getSettings();
		if (NetworkUtils.checkNetWorkEnable(mContext)) {
			setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	class JSCallBack {

		public void CallBack(final String type,final String id) {
			Message msg = new Message();
			if (type.equals("11")) {
				msg.what = 11;
			}else if (type.equals("21")) {
				msg.what = 21;
			}else if (type.equals("12")) {
				msg.what = 12;
			}else if (type.equals("100")) {
				msg.what = 100;
			}
			msg.obj = id;
			mHandler.sendMessage(msg);
		}

	}
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 刷新
			case 100:
				checkNetWork();
				mWebView.loadUrl(HttpUtil.getSendWeiHao(mContext));
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RecommendFound");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecommendFound");
		MobclickAgent.onPause(this);
	}
}
