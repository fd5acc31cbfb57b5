/*
 * Shows a pull-to-refresh recommendation web page and lets other code swap the page through static
 * methods. onCreateView stores the activity, the starting address from HttpUtil.getRecommendUrl
 * and the WebView in static fields, which openMenu, openUrl, loadUrl and checkNetWork use without
 * an instance. Page scripts call the "jscallback" bridge, which posts codes to mHandler that open
 * detail screens or reload. Every load sets the cache mode from the current connectivity before
 * calling loadUrl.
 */
package com.evlevik.weixin.newui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlevik.pullrefresh.view.PullToRefreshBase;
import com.evlevik.pullrefresh.view.PullToRefreshWebView;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.ui.WeiXinDetial;
import com.evlevik.weixin.ui.WeiXinNewsDetialNew;
import com.evlevik.weixin.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * [功能] 智能推荐主页面
 */
public class FragmentTabHostRecommend extends Fragment {

	private View fragmentView;
	/**
	 * Static so the static methods can reach the view; each onCreateView overwrites it, so those
	 * methods act on the view of the most recently created fragment.
	 */
	public static WebView mWebView;
	/**
	 * A one-element array; loadUrl reads its last entry.
	 */
	public static String[] sUrls;
	public static Context mContext;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private PullToRefreshWebView mPullWebView;
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		sUrls = new String[] { HttpUtil.getRecommendUrl(mContext) };
		mWebView = new WebView(mContext);
		fragmentView = inflater.inflate(R.layout.layout_tab_found, container,
				false);
		initView();
		initData();
		return fragmentView;
	}

	private void initView() {
		mPullWebView = (PullToRefreshWebView) fragmentView
				.findViewById(R.id.tab_found_webview);
		progressBar = (ProgressBar) fragmentView
				.findViewById(R.id.progressBar);
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<WebView> refreshView) {

				loadUrl();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

			}
		});
		// From here on, mWebView is the view inside the pull container, replacing the one created
		// in onCreateView.
		mWebView = mPullWebView.getRefreshableView();
		mWebView.setWebChromeClient(new WebChromeClient());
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
				// Returning true keeps the WebView on the current page when a link is followed.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the pull-down indicator, stamps the time and hides the spinner, then runs
				// the page's addBottom() function.
				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
				progressBar.setVisibility(View.GONE);
				mWebView.loadUrl("javascript:addBottom()");

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
				// A failed load shows the bundled asset page instead.
				view.loadUrl("file:///android_asset/noname.html");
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

	private void initData() {

	}

	/**
	 * Runs on the thread that constructed the fragment, so bridge calls that arrive on the JS
	 * thread start activities and reload the page there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String[] parts;
			Intent intent;
			switch (msg.what) {
			case 11: // 跳转文字图片

				// 11 opens WeiXinDetial and 21 opens WeiXinNewsDetialNew, each with msg.obj as the
				// id.
				intent = new Intent(mContext, WeiXinDetial.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);

				break;
			case 21: // 跳转图片新闻

				intent = new Intent(mContext, WeiXinNewsDetialNew.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);

				break;
			case 100:
				// Reloads whatever address sUrls holds now, which openUrl may have changed.
				loadUrl();
				break;
			case 38:
				parts = ((String) msg.obj).split(":");
				if (0 != parts.length) {
					int length = parts.length;
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static and reading only static state, so it needs onCreateView to have run first; with
	 * {url}, length - 1 is 0.
	 */
	private static void loadUrl() {

		int length = sUrls.length;
		String url = sUrls[length - 1];
		checkNetWork();
		System.out.println("recommend url :" + url);
		mWebView.loadUrl(url);
	}

	/**
	 * Replaces the address and loads it at once.
	 */
	public static void openMenu(String url) {

		sUrls = new String[] { url };
		loadUrl();
	}

	/**
	 * Only stores the address; it loads on the next pull-down or on a code 100 message.
	 */
	public static void openUrl(String url) {

		sUrls = new String[] { url };
	}

	public static void checkNetWork() {

		WebSettings webSettings = mWebView.getSettings();
		// Online, normal cache rules apply; offline, cached copies are used first and the network
		// is tried only without one.
		if (NetworkUtils.checkNetWorkEnable(mContext)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	// 用于接收js打开activity事件
	class JSCallBack {
		/**
		 * An unknown type leaves what at 0, which the handler's switch ignores; the id passes
		 * through as msg.obj.
		 */
		public void CallBack(String type, String id) {
			Message msg = new Message();
			if (type.equals("11"))
				msg.what = 11;
			else if (type.equals("21"))
				msg.what = 21;
			else if (type.equals("100"))
				msg.what = 100;
			else if (type.equals("38"))
				msg.what = 38;
			msg.obj = id;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls the page's moveClose() script each time the fragment resumes.
		mWebView.loadUrl("javascript:moveClose()");
		MobclickAgent.onPageStart("FragmentTabHostRecommend"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentTabHostRecommend");
	}
}
