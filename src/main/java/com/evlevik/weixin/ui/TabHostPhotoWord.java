/*
 * Shows the page from HttpUtil.getTypelist() in a pull-to-refresh WebView and turns JavaScript
 * callbacks from that page into native screen launches. A pull-down, or a callback of type "100",
 * reloads the last URL in sUrls, and each load first picks a cache mode from current connectivity.
 * The WebViewClient shows the progress bar while a page loads. When a page finishes, it ends the
 * refresh animation and stamps the update time. If loading fails, it swaps in a bundled error
 * page. Calls on the jscallback bridge are posted as Messages to mHandler, so the activity starts
 * and reloads run on the thread that created the handler.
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
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlevik.pullrefresh.view.PullToRefreshBase;
import com.evlevik.pullrefresh.view.PullToRefreshWebView;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TabHostPhotoWord extends Activity implements
		View.OnClickListener {
	private PullToRefreshWebView mPullWebView;
	/**
	 * Gives month-day and 24-hour time without a year, for the pull-to-refresh label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private WebView mWebView;
	/**
	 * loadUrl always reads the last element, and here the array holds one URL.
	 */
	private String[] sUrls;
	private ProgressBar progressBar;
	private Context mContext;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before content is set, so this must stay ahead of
		// initView's setContentView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		mContext = TabHostPhotoWord.this;
		sUrls = new String[] { HttpUtil.getTypelist() };

		// initView replaces this with the WebView held inside the pull-to-refresh layout.
		mWebView = new WebView(mContext);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.layout_tabhost_photo_word);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		mPullWebView = (PullToRefreshWebView) findViewById(R.id.webview);

		mPullWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

					public void onPullDownToRefresh(
							PullToRefreshBase<WebView> refreshView) {

						// onPageFinished later calls onPullDownRefreshComplete to end the pull
						// animation.
						loadUrl();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<WebView> refreshView) {
					}
				});

		mWebView = mPullWebView.getRefreshableView();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Must follow the reassignment above so the cache mode lands on the displayed WebView.
		checkNetWork();
		// Page scripts reach JSCallBack.CallBack under the name "jscallback".
		mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);

			}

			// Returning true keeps the WebView from following links, so navigation out of the page
			// happens only through jscallback.
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {

				return true;

			}

			public void onPageFinished(WebView view, String url) {
				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
				progressBar.setVisibility(View.GONE);
				// Calls the page's own addBottom function after every finished load.
				mWebView.loadUrl("javascript:addBottom()");
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with a bundled asset page, then hides the progress bar.
				view.loadUrl("file:///android_asset/noname.html");
				progressBar.setVisibility(View.GONE);
			}

		});

		loadUrl();// 首页初始化

		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		// The label shows when the page last finished loading, because this runs on each
		// onPageFinished.
		String text = formatDateTime(System.currentTimeMillis());
		mPullWebView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp yields an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private void initData() {

	}

	class JSCallBack {
		/**
		 * Maps the type string to a message code, and passes id through as msg.obj. An unlisted
		 * type leaves what at 0, which no case in mHandler handles.
		 */
		public void CallBack(String type, String id) {
			Message msg = new Message();
			if (type.equals("11")) {
				msg.what = 11;
			} else if (type.equals("21")) {
				msg.what = 21;
			} else if (type.equals("32")) {
				msg.what = 32;
			} else if (type.equals("100")) {
				msg.what = 100;
			} else if (type.equals("31")) {
				msg.what = 31;
			}

			msg.obj = id;
			// Bridge calls are posted to mHandler instead of acting here, which moves the work
			// onto the handler's thread.
			mHandler.sendMessage(msg);
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent it;
			// For example, CallBack("21", "abc") opens WeiXinNewsDetialNew with extra "id" =
			// "abc". Case 32 ignores the id and opens TabHostMain with "index" 2.
			switch (msg.what) {
			case 11:

				it = new Intent(mContext, WeiXinDetialNew.class);
				it.putExtra("id", (String) msg.obj);
				startActivity(it);

				break;
			case 21:
				it = new Intent(mContext, WeiXinNewsDetialNew.class);
				it.putExtra("id", (String) msg.obj);
				startActivity(it);

				break;
			case 100:
				loadUrl();
				break;
			case 31:

				it = new Intent(mContext, WeiXinClassDetail.class);
				it.putExtra("id", (String) msg.obj);
				startActivity(it);
				break;
			case 32:
				it = new Intent(mContext, TabHostMain.class);
				it.putExtra("index", 2);
				startActivity(it);
				break;
			}
		}
	};

	private void loadUrl() {
		// sUrls must hold at least one entry, since len - 1 is used as an index.
		int len = sUrls.length;
		String url = sUrls[len - 1];
		checkNetWork();
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		// Only collection_but is handled, and other view ids do nothing.
		case R.id.collection_but:
			it = new Intent(mContext, MyCollection.class);
			((Activity) mContext).startActivity(it);
			break;

		}
	}

	/**
	 * Uses normal caching when the network is available; offline, it prefers a cached copy and
	 * falls back to the network.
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
	protected void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause so the two calls pair
		// up.
		MobclickAgent.onPageStart("TabHostPhotoWord"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabHostPhotoWord"); // 保证 onPageEnd 在onPause
														// 之前调用
		MobclickAgent.onPause(this);
	}
}
