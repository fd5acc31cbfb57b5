/*
 * Shows a pull-to-refresh web page whose address comes from HttpUtil.getSubList, and turns taps
 * inside the page into native screens. onCreateView builds the view; initView wires up the refresh
 * listener, the WebViewClient and the "jscallback" JavaScript bridge, then loads the page. Page
 * scripts call JSCallBack.CallBack, which posts a Message to mHandler, so activity launches and
 * reloads run on the handler's thread rather than the bridge's thread. Each load first runs
 * checkNetWork so the cache mode matches the current connectivity.
 */
package com.evlevik.weixin.newui;

import android.app.Activity;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlevik.pullrefresh.view.PullToRefreshBase;
import com.evlevik.pullrefresh.view.PullToRefreshWebView;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.ui.MyCollection;
import com.evlevik.weixin.ui.TabHostMain;
import com.evlevik.weixin.ui.WeiXinDetialNew;
import com.evlevik.weixin.ui.WeiXinNewsDetialNew;
import com.evlevik.weixin.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * [功能] 收藏主页面
 */
public class FragmentTabHostCollection extends Fragment implements
		View.OnClickListener {

	private Context mContext;
	private View fragmentView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private WebView mWebView;
	/**
	 * Holds one address; loadUrl loads its last element.
	 */
	private String[] sUrls;
	private ProgressBar progressBar;
	private PullToRefreshWebView mPullWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragmentView = inflater.inflate(R.layout.layout_tabhost_collection,
				container, false);
		mContext = getActivity();
		// Built here, not at field initialisation, because the address needs the attached activity
		// as its context.
		sUrls = new String[] { HttpUtil.getSubList(mContext) };
		mWebView = new WebView(mContext);
		initView();
		initData();
		return fragmentView;
	}

	private void initView() {
		progressBar = (ProgressBar) fragmentView
				.findViewById(R.id.progressBar);
		mPullWebView = (PullToRefreshWebView) fragmentView
				.findViewById(R.id.webview);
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
		// From here on, mWebView is the view inside the pull container and replaces the one
		// created in onCreateView, so all later settings and loads apply to the view the layout
		// shows.
		mWebView = mPullWebView.getRefreshableView();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Must come after the reassignment above, since it changes the settings of whichever view
		// mWebView holds.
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
				// Closes the pull-down indicator, stamps the update time and hides the spinner,
				// then runs the page's addBottom() function on the finished page.
				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
				progressBar.setVisibility(View.GONE);
				mWebView.loadUrl("javascript:addBottom()");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load failure the bundled asset page replaces the failed content.
				view.loadUrl("file:///android_asset/noname.html");
				progressBar.setVisibility(View.GONE);
			}
		});
		loadUrl();
		setLastUpdateTime();
	}

	/**
	 * Labels the pull header with the current time, for example "03-05 14:07".
	 */
	private void setLastUpdateTime() {

		String text = formatDateTime(System.currentTimeMillis());
		mPullWebView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp gives an empty label instead of the 1970 epoch date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private void initData() {

	}

	/**
	 * Created when the fragment is constructed, so it handles messages on that thread's looper;
	 * the JS bridge posts here rather than starting activities or touching the WebView from its
	 * own thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Intent intent;
			switch (msg.what) {
			// 32 opens TabHostMain with index 2; 11 and 21 pass the page's id string to their
			// detail screens; 100 reloads the page.
			case 32:
				intent = new Intent(mContext, TabHostMain.class);
				intent.putExtra("index", 2);
				startActivity(intent);
				break;
			case 11:// 跳转到文字图片

				intent = new Intent(mContext, WeiXinDetialNew.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);
				break;
			case 21:// 跳转到图片新闻

				intent = new Intent(mContext, WeiXinNewsDetialNew.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);
				break;
			case 100:
				loadUrl();
				break;
			default:
				break;
			}
		}
	};

	private void loadUrl() {

		int length = sUrls.length;
		// With the one-element array, length - 1 is 0, so the single address is loaded.
		String url = sUrls[length - 1];
		checkNetWork();
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// mContext is the activity from getActivity(), so the cast below holds while the fragment
		// is attached.
		case R.id.collection_but:
			intent = new Intent(mContext, MyCollection.class);
			((Activity) mContext).startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void checkNetWork() {
		WebSettings webSettings = mWebView.getSettings();
		// Online, normal cache rules apply; offline, cached copies are used even when stale, and
		// the network is tried only when no copy exists.
		if (NetworkUtils.checkNetWorkEnable(mContext)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	/**
	 * Exposed to page scripts as the global object jscallback.
	 */
	class JSCallBack {
		public void CallBack(String type, String id) {
			Message msg = new Message();
			// Maps the type string to a message code; an unrecognised type leaves what at 0, which
			// mHandler's switch ignores. The id always travels as msg.obj.
			if (type.equals("11"))
				msg.what = 11;
			else if (type.equals("21"))
				msg.what = 21;
			else if (type.equals("32"))
				msg.what = 32;
			else if (type.equals("100"))
				msg.what = 100;
			msg.obj = id;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page span covers the time the
		// fragment is resumed.
		MobclickAgent.onPageStart("FragmentTabHostCollection"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentTabHostCollection");
	}
}
