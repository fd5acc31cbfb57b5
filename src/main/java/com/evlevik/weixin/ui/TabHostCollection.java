/*
 * Hosts one pull-to-refresh web page inside this tab and bridges page scripts to native screens.
 * The single URL comes from HttpUtil when the activity is created. Each load first picks the
 * WebView cache mode from current connectivity, and the page-finished callback resets the refresh
 * header and progress bar. Page script calls enter through JSCallBack, which turns a type code
 * into a Handler message, and the Handler opens the matching screen on the main thread.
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

/**
 * 首页集合
 */
public class TabHostCollection extends Activity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Holds exactly one URL; loadUrl always reads the last entry.
	 */
	private String[] sUrls;
	private WebView mWebView;
	private PullToRefreshWebView mPullWebView;
	/**
	 * Formats the pull header's last-updated label as month-day plus hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Progress is a window feature, so it has to be requested before setContentView runs in
		// initView.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		mContext = this;
		sUrls = new String[] { HttpUtil.getSubList(mContext) };
		mWebView = new WebView(mContext);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.layout_tabhost_collection);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		mPullWebView = (PullToRefreshWebView) findViewById(R.id.webview);
		mPullWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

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

		// Every later load, setting and script bridge goes to the WebView inside the
		// pull-to-refresh container.
		mWebView = mPullWebView.getRefreshableView();

		// 添加app事件
		mWebView.getSettings().setJavaScriptEnabled(true);
		checkNetWork();// 检查网络
		// The page calls window.jscallback.CallBack(type, id); those calls run off the UI thread,
		// so JSCallBack only posts messages.
		mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from following links itself, so in-page
				// navigation reaches native screens only through the script callback.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
				progressBar.setVisibility(View.GONE);
				// Runs the loaded page's own addBottom function once the DOM is ready.
				mWebView.loadUrl("javascript:addBottom()");

			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Swaps the failed page for a bundled asset page so the user sees local content
				// instead of the browser error.
				view.loadUrl("file:///android_asset/noname.html");
				progressBar.setVisibility(View.GONE);
			}

		});
		loadUrl();

		setLastUpdateTime();
	}
	// 设置最后更新时间
	private void setLastUpdateTime() {
    	String text = formatDateTime(System.currentTimeMillis());
    	mPullWebView.setLastUpdatedLabel(text);
    }
	// 格式化时间
	private String formatDateTime(long time) {
        if (0 == time) {
            return "" ;
        }
        return mDateFormat.format(new Date(time));
    }
	private void initData() {

	}

	private void loadUrl() {
		// With the one-element array this gives index 0, so the URL from HttpUtil is loaded.
		int cont = sUrls.length - 1;
		final String subUrl = sUrls[cont];

		// Re-evaluated before every load, so a pull-to-refresh after connectivity changes uses the
		// matching cache mode.
		checkNetWork();// 检查网络
		mWebView.loadUrl(subUrl);
	}

	/**
	 * Created on the main thread, so startActivity and loadUrl run there even though the messages
	 * come from the script bridge thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				Intent intent = new Intent(mContext, WeiXinDetialNew.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);
				break;
			case 21:
				Intent newsIntent = new Intent(mContext, WeiXinNewsDetialNew.class);
				newsIntent.putExtra("id", (String) msg.obj);
				startActivity(newsIntent);
				break;
			case 32:
				Intent mainIntent = new Intent(mContext, TabHostMain.class);
				// The main tab screen reads "index" to choose tab 2.
				mainIntent.putExtra("index", 2);
				startActivity(mainIntent);
				break;
			case 100:
				loadUrl();
				break;
			}
		}
	};

	class JSCallBack {
		public void CallBack(String type, String id) {
			Message msg = new Message();
			// An unknown type leaves what at 0, which no case handles, so the call has no effect.
			if (type.equals("11")) {
				msg.what = 11;
			} else if (type.equals("21")) {
				msg.what = 21;
			} else if (type.equals("32")) {
				msg.what = 32;
			} else if (type.equals("100")) {
				msg.what = 100;
			}
			// Codes 32 and 100 ignore the id; only the two detail screens read it.
			msg.obj = id;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection_but:
			Intent intent = new Intent(mContext, MyCollection.class);
			((Activity) mContext).startActivity(intent);

			break;
		}
	}

	// 检查网络状态
	public void checkNetWork() {
		// LOAD_DEFAULT uses cached pages only while they are valid, and LOAD_CACHE_ELSE_NETWORK
		// serves stale cache when offline.
		WebSettings webSettings = mWebView.getSettings();
		// 检查网络连接——判断网路是否链接，如果已经联网就缓存否则直接在缓存中读取
		if (NetworkUtils.checkNetWorkEnable(mContext)) {
			// 默认缓存模式：缓存不可用或者过期时从网络获取
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// 优先使用缓存，即使已过期也从缓存读取
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause, so time is counted only while
		// this tab is visible.
		MobclickAgent.onPageStart("TabHostCollection"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabHostCollection");
		MobclickAgent.onPause(this);
	}
}
