/*
 * Shows two tabs, account categories and recommended accounts, that share one pull-to-refresh
 * WebView; the URL it loads follows the selected tab. Pulling down reloads the current tab's page.
 * When a page finishes, the header collapses and the time label updates. Page scripts call the
 * jscallback object, which posts a message to a handler. The handler opens an account, article or
 * category screen, or reloads the page. Before each load, the cache mode is chosen from network
 * availability.
 */
package com.evlevik.weixin.newui;

import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evlevik.pullrefresh.view.PullToRefreshBase;
import com.evlevik.pullrefresh.view.PullToRefreshWebView;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.ui.WeiXinClassDetail;
import com.evlevik.weixin.ui.WeiXinDetialNew;
import com.evlevik.weixin.ui.WeiXinNewsDetialNew;
import com.evlevik.weixin.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * [功能] 发现：公众号分类和推荐公众号两页
 */
public class FragmentRecommendFound extends Fragment {

	private Context mContext;
	private View fragmentView;
	private PullToRefreshWebView mPullWebView;
	private WebView mWebView;
	private ImageView collectionImg, subscribeImg;
	private TextView collection_text, subscribe_text;
	/**
	 * Month-day hour:minute pattern for the header's last-updated text.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * One URL per tab, indexed by mCurrentTab.
	 */
	private String[] sUrls;
	/**
	 * -1 means no tab is shown yet, so the first showTab(0) is not skipped by its equality check.
	 */
	private int mCurrentTab = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Built here, before showTab(0) below reads it.
		sUrls = new String[] { HttpUtil.getTypelist(), HttpUtil.getNumberList() };
		fragmentView = inflater.inflate(R.layout.layout_tab_host_recommend, container, false);
		// initTabs creates the tab views and initView creates the WebView; both must run before
		// showTab(0), which uses them.
		initTabs(inflater);
		initView();
		showTab(0);
		return fragmentView;
	}

	// 两个标签：公众号分类、推荐公众号
	private void initTabs(LayoutInflater inflater) {
		TabWidget tabWidget = (TabWidget) fragmentView.findViewById(android.R.id.tabs);
		tabWidget.setStripEnabled(false);
		View collectionView = inflater.inflate(R.layout.recommend_tab_text1, tabWidget, false);
		collectionImg = (ImageView) collectionView.findViewById(R.id.collection_img);
		collection_text = (TextView) collectionView.findViewById(R.id.collection_text);
		View subscribeView = inflater.inflate(R.layout.recommend_tab_text2, tabWidget, false);
		subscribeImg = (ImageView) subscribeView.findViewById(R.id.subscribe_img);
		subscribe_text = (TextView) subscribeView.findViewById(R.id.subscribe_text);

		// Zero width with weight 1 splits the strip equally between the two tabs.
		tabWidget.addView(collectionView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		tabWidget.addView(subscribeView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		collectionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(0);
			}
		});
		subscribeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(1);
			}
		});
	}

	private void initView() {
		FrameLayout tabContent = (FrameLayout) fragmentView.findViewById(android.R.id.tabcontent);
		mPullWebView = new PullToRefreshWebView(mContext);
		tabContent.addView(mPullWebView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				// Reloads the current tab's URL; the header stays in REFRESHING until
				// onPageFinished ends it.
				loadUrl();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

			}
		});
		mWebView = mPullWebView.getRefreshableView();
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes JSCallBack to page scripts as the global object jscallback.
		mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// The refresh ends for every finished page, including loads started by tab
				// changes, not only those started by pulls.
				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the page is replaced by a local asset page; when that page
				// finishes, onPageFinished also ends the refresh.
				view.loadUrl("file:///android_asset/noname.html");
			}
		});
		setLastUpdateTime();
	}

	/**
	 * 选中标签：改标签颜色并加载对应页面
	 */
	private void showTab(int index) {
		// Clicking the tab that is already selected does nothing, so it never reloads the page.
		if (index == mCurrentTab) {
			return;
		}
		mCurrentTab = index;
		int white = mContext.getResources().getColor(R.color.white);
		int gray = mContext.getResources().getColor(R.color.tab_text_color);
		collection_text.setTextColor(index == 0 ? white : gray);
		subscribe_text.setTextColor(index == 1 ? white : gray);
		collectionImg.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		subscribeImg.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		loadUrl();
	}

	private void loadUrl() {
		checkNetWork();
		// mCurrentTab must be 0 or 1 here; showTab sets it before the first load.
		mWebView.loadUrl(sUrls[mCurrentTab]);
	}

	private void setLastUpdateTime() {
		mPullWebView.setLastUpdatedLabel(mDateFormat.format(new Date(System.currentTimeMillis())));
	}

	public void checkNetWork() {
		WebSettings setting = mWebView.getSettings();
		// Online, the normal cache rules apply; offline, cached copies are used even when they are
		// stale.
		if (NetworkUtils.checkNetWorkEnable(mContext)) {
			setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	/**
	 * Created on the thread that builds the fragment, so script callbacks arriving from the
	 * WebView's own thread start activities from there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent;
			switch (msg.what) {
			// These codes match the type strings that scripts pass to CallBack; each
			// screen-opening case passes msg.obj as the "id" extra.
			case 11: // 公众号
				intent = new Intent(mContext, WeiXinDetialNew.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);
				break;
			case 21: // 文章
				intent = new Intent(mContext, WeiXinNewsDetialNew.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);
				break;
			case 31: // 分类详情
				intent = new Intent(mContext, WeiXinClassDetail.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);
				break;
			case 100: // 刷新
				loadUrl();
				break;
			default:
				break;
			}
		}
	};

	// 用于接收js打开activity事件
	class JSCallBack {
		public void CallBack(String type, String id) {
			// Any other type leaves what at 0, which falls to the handler's default case and is
			// ignored.
			Message msg = new Message();
			if (type.equals("11"))
				msg.what = 11;
			else if (type.equals("21"))
				msg.what = 21;
			else if (type.equals("31"))
				msg.what = 31;
			else if (type.equals("100"))
				msg.what = 100;
			msg.obj = id;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics starts here and ends in onPause.
		MobclickAgent.onPageStart("FragmentRecommendFound"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentRecommendFound");
	}
}
