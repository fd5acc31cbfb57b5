/*
 * Shows the settings tab as a web page and lets that page drive native actions. onCreateView
 * inflates the layout, finds the WebView and configures it: cache mode from network state,
 * JavaScript on, a JSCallBack bridge registered as "jscallback", then the settings URL is loaded.
 * The page calls CallBack with a type code and a URL. The bridge turns these into a Message posted
 * to mHandler, whose switch opens other screens, reloads the page, opens a link externally or
 * checks for a newer version through isUpDate.
 */
package com.evlevik.weixin.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.ui.AboutUs;
import com.evlevik.weixin.ui.FeedBack;
import com.evlevik.weixin.ui.MipcaActivityCapture;
import com.evlevik.weixin.ui.MyCollection;
import com.evlevik.weixin.ui.SendWeiHao;
import com.evlevik.weixin.util.DialogManager;
import com.evlevik.weixin.util.MyDialog;
import com.evlevik.weixin.util.NetworkUtils;
import com.evlevik.weixin.util.TipToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * TabHost -- 设置
 */
public class FragmentTabHostSetting extends Fragment {
	private WebView mWebView;
	private Context mContext;
	private MyDialog checkVersionDialog;

	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private View fragmentView;
	private ProgressBar progressBar;

	/**
	 * Bridge calls arrive on a WebView thread, and posting to this handler moves the screen
	 * changes onto the thread that built the fragment. Codes with no case here, such as 11, 12 and
	 * 21, fall to default and do nothing.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				mWebView.loadUrl(HttpUtil.getSetting());
				break;

			case 36:
				Intent aboutIntent = new Intent(mContext, AboutUs.class);
				((Activity) mContext).startActivity(aboutIntent);
				break;
			case 35:
				Intent collectionIntent = new Intent(mContext, MyCollection.class);
				((Activity) mContext).startActivity(collectionIntent);

				break;
			case 41:
				// The URL comes from the page through CallBack. Clearing the component lets the
				// system pick any app that handles a browsable VIEW of it.
				String url = (String) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				mContext.startActivity(intent);
				break;
			case 37:
				Intent feedBackIntent = new Intent(mContext, FeedBack.class);
				((Activity) mContext).startActivity(feedBackIntent);

				break;
			case 34:
				// A missing bean, a null or empty version, or a version not newer than the
				// installed one all give the same no-version toast. Only a newer version opens the
				// update dialog, with the bean's content and target URL.
				CheckUpdateInfoBean mBean = CheckUpdateInfoBean.getStaticBean();
				if (mBean != null) {
					if (mBean.getVersion() == null
							|| mBean.getVersion().equals("")) {
						TipToast.showTip(
								mContext.getString(R.string.no_version),
								mContext);
					} else {
						if (isUpDate(mBean.getVersion())) {
							checkVersionDialog = DialogManager
									.getInstance()
									.checkVersionDialog(
											mContext,
											mContext.getString(R.string.check_version_title),
											mBean.getContent(),
											mBean.getTargetUrl());
						} else {
							TipToast.showTip(
									mContext.getString(R.string.no_version),
									mContext);
						}
					}
				}else{
					TipToast.showTip(
							mContext.getString(R.string.no_version),
							mContext);
				}
				break;
			case 33:
				Intent sendWeiHaoIntent = new Intent(mContext, SendWeiHao.class);
				((Activity) mContext).startActivity(sendWeiHaoIntent);
				break;
			case 40:
				Intent captureIntent = new Intent(mContext, MipcaActivityCapture.class);
				// Started through the fragment itself rather than through the context cast used by
				// the other cases.
				startActivity(captureIntent);
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run before initData, which uses mWebView from its first line.
	 */
	private void initView() {
		mWebView = (WebView) fragmentView.findViewById(R.id.tab_setting_webview);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.layout_tab_setting, container, false);
		mContext = getActivity();
		initView();
		initData();
		return fragmentView;
	}

	private void initData() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Cache mode is set before the first loadUrl, so that load already uses it.
		checkNetWork();
		progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
		// Page scripts reach the bridge object as the global jscallback.
		mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
		mWebView.loadUrl(HttpUtil.getSetting());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each finished load, this calls the page's own addBottom script function.
				mWebView.loadUrl("javascript:addBottom()");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A page that fails to load is replaced by a bundled asset page.
				view.loadUrl("file:///android_asset/noname.html");
			}
		});
	}

	class JSCallBack {
		/**
		 * Each known type string maps to the same numeric code, and url rides along as msg.obj.
		 * Any other string leaves what at 0, which the handler ignores.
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

	/**
	 * Returns true only when the server version is strictly newer than HttpUtil.getVersion. Both
	 * strings split on dots and are compared only if they have the same number of parts; otherwise
	 * the result is false. Parts are compared as integers from the left, and the first larger part
	 * gives true. The fourth part is read only when there are more than three parts and the first
	 * three match. Example: "1.3.0" against "1.2.9" is true at the second part. "1.2.3" against
	 * itself is false. Parts must parse as integers.
	 */
	private boolean isUpDate(String version) {
		boolean result = false;
		String[] mVersion = version.split("\\.");
		String[] nowVersion = HttpUtil.getVersion(mContext).split("\\.");
		if (nowVersion.length == mVersion.length) {
			if (Integer.valueOf(mVersion[0]) > Integer.valueOf(nowVersion[0])) {
				result = true;
			} else if (Integer.valueOf(mVersion[0]).equals(Integer
					.valueOf(nowVersion[0]))) {
				if (Integer.valueOf(mVersion[1]) > Integer
						.valueOf(nowVersion[1])) {
					result = true;
				} else if (Integer.valueOf(mVersion[1]).equals(Integer
						.valueOf(nowVersion[1]))) {
					if (Integer.valueOf(mVersion[2]) > Integer
							.valueOf(nowVersion[2])) {
						result = true;
					} else if (mVersion.length > 3 && Integer.valueOf(mVersion[2]).equals(Integer
							.valueOf(nowVersion[2]))) {
						if (Integer.valueOf(mVersion[3]) > Integer
								.valueOf(nowVersion[3])) {
							result = true;
						} else if (Integer.valueOf(mVersion[3]) == Integer
								.valueOf(nowVersion[3])) {

						} else if (Integer.valueOf(mVersion[3]) < Integer
								.valueOf(nowVersion[3])) {

						}
					}
				} else if (Integer.valueOf(mVersion[1]) < Integer
						.valueOf(nowVersion[1])) {

				}
			} else if (Integer.valueOf(mVersion[0]) < Integer
					.valueOf(nowVersion[0])) {

			}
		}
		return result;
	}

	// 根据网络状态设置网页缓存模式
	public void checkNetWork() {
		// Offline, the WebView uses any cached copy regardless of age and goes to the network only
		// if nothing is cached.
		WebSettings setting = mWebView.getSettings();
		if (NetworkUtils.checkNetWorkEnable(this.mContext)) {
			setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("FragmentTabHostSetting");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentTabHostSetting");
	}
}
