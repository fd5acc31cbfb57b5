/*
 * Lists the articles of one official account in a pull-to-refresh WebView; the account id arrives
 * as the "id" extra. Calls from the page become screen changes: page script calls
 * jscallback.CallBack with a type and an id, and JSCallBack turns the type into a message code
 * posted to mHandler. On the main thread, mHandler opens WeiXinDetial (11), WeiXinNewsDetial (21)
 * or reloads (100). Each load goes through loadUrl, which sets the cache mode from the network
 * state and builds the URL from the account id. The WebViewClient drives the progress bar, ends
 * the pull animation with a fresh update time, and loads a bundled error page when loading fails.
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevik.pullrefresh.view.PullToRefreshBase;
import com.evlevik.pullrefresh.view.PullToRefreshWebView;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.NetworkUtils;
import com.evlevik.weixin.util.WindowUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公众号的文章列表
 */
public class WeiXinInfoList extends Activity implements View.OnClickListener {
	private Context mContext;
	private WebView mWebView;
	private PullToRefreshWebView mPullWebView;
	private ProgressBar progressBar;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Account id read from the intent. It is part of every URL loadUrl builds; a missing extra
	 * leaves it null, and null is passed on as is.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// 去掉顶部栏
		WindowUtil.setFullScreenNoTitle(mContext);
		// 获取公众号id
		id = getIntent().getStringExtra("id");
		// Must follow reading id, because initView ends with the first loadUrl.
		initView();
	}

	/**
	 * Built on the main thread by the field initializer, so its switch runs there while CallBack
	 * itself is invoked from the WebView's script thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 公众号
			case 11:
				Intent intent = new Intent(mContext, WeiXinDetial.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);
				break;
			// 文章
			case 21:
				Intent newsIntent = new Intent(mContext, WeiXinNewsDetial.class);
				newsIntent.putExtra("id", (String) msg.obj);
				startActivity(newsIntent);
				break;
			// 刷新
			case 100:
				loadUrl();
				break;
			}
		}
	};

	private void initView() {
		setContentView(R.layout.weixin_info_list);
		TextView title = (TextView) findViewById(R.id.weixin_info_list_title);
		title.setText(mContext.getString(R.string.weixin_info_list));
		Button back_but = (Button) findViewById(R.id.back_but);
		back_but.setVisibility(View.VISIBLE);
		back_but.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		mPullWebView = (PullToRefreshWebView) findViewById(R.id.weixin_info_list_webview);
		mPullWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<WebView> refreshView) {
						loadUrl();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<WebView> refreshView) {
					}
				});
		mWebView = mPullWebView.getRefreshableView();
		mWebView.getSettings().setJavaScriptEnabled(true);
		checkNetWork();
		mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from following links; detail screens open only
				// through the script callback.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Ends the pull-down animation however the load began, and the label then shows
				// the finish time.
				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The bundled page replaces the failed one in the same view.
				view.loadUrl("file:///android_asset/noname.html");
				progressBar.setVisibility(View.GONE);
			}
		});
		loadUrl();
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullWebView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private void loadUrl() {
		checkNetWork();
		// Each refresh rebuilds the URL from id instead of reloading the current page, so after an
		// error the list is requested again rather than the error page.
		mWebView.loadUrl(HttpUtil.getWeiXinInfoList(id));
	}

	/**
	 * 监测网络可用情况： cache模式加载html
	 */
	public void checkNetWork() {
		WebSettings setting = mWebView.getSettings();
		if (NetworkUtils.checkNetWorkEnable(mContext)) {
			setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_but:
			finish();
			break;
		}
	}

	class JSCallBack {
		public void CallBack(String type, String id) {
			Message msg = new Message();
			// Any other type leaves what at 0; mHandler has no case for 0 and drops the message.
			if (type.equals("11")) {
				msg.what = 11;
			} else if (type.equals("21")) {
				msg.what = 21;
			} else if (type.equals("100")) {
				msg.what = 100;
			}
			msg.obj = id;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WeiXinInfoList");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WeiXinInfoList");
		MobclickAgent.onPause(this);
	}
}
