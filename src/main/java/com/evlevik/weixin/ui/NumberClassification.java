package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
 * Description : 公众号分类
 */
public class NumberClassification extends Activity {

	private PullToRefreshWebView mPullWebView;
	private WebView mWebView;
	private ProgressBar progressBar;
	private Context mContext;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	private String[] sUrls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		sUrls = new String[] {getPageUrl()};
		// 初始化
		initView();

		// 初始化数据
		initData();

	}

	// 子类 (推荐公众号) 换用自己的页面和布局
	protected String getPageUrl() {
		return HttpUtil.getTypelist();
	}

	protected int getLayoutId() {
		return R.layout.layout_article_recommend;
	}

	protected int getWebViewId() {
		return R.id.article_recommend_webview;
	}

	private void initView() {

		setContentView(getLayoutId());
		progressBar =(ProgressBar) this.findViewById(R.id.progressBar);
		mPullWebView = (PullToRefreshWebView) findViewById(getWebViewId());
		mPullWebView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<WebView> refreshView) {
				loadUrl();
			}

			// 上拉加载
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
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isOwnPage(url)) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadUrl("file:///android_asset/noname.html");
				progressBar.setVisibility(View.GONE);
			}
		});
		loadUrl();
		setLastUpdateTime();
	}
	
	private boolean isOwnPage(String url) {
		if (url == null) {
			return false;
		}
		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(sUrls[sUrls.length - 1]);
		String host = target.getHost();
		String scheme = target.getScheme();
		return host != null && scheme != null
				&& host.equalsIgnoreCase(base.getHost())
				&& scheme.equalsIgnoreCase(base.getScheme());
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
		int size = sUrls.length;
		String url = sUrls[size - 1];
		checkNetWork();
		mWebView.loadUrl(url);
	}

	private void initData() {
		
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
			}else if (type.equals("31")) {
				msg.what = 31;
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
			// 文章
			case 11:
				Intent intent = new Intent(mContext, WeiXinDetialNew.class);
				intent.putExtra("id", (String)msg.obj);
				startActivity(intent);
				break;
			// 微信
			case 21:
				Intent newsIntent = new Intent(mContext, WeiXinNewsDetialNew.class);
				newsIntent.putExtra("id", (String)msg.obj);
				startActivity(newsIntent);
				break;
			// 公众号
			case 31:
				Intent classIntent = new Intent(mContext, WeiXinClassDetail.class);
				classIntent.putExtra("id", (String)msg.obj);
				startActivity(classIntent);
				break;
			// 刷新
			case 100:
				loadUrl();
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NumberClassification");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NumberClassification");
		MobclickAgent.onPause(this);
	}
}
