/*
 * Shows an about page in a JavaScript-enabled WebView and lets the page call back into the app
 * through a JSCallBack object registered as "jscallback". Bridge calls arrive off the UI thread,
 * so CallBack only packs the type code and id into a Message for mHandler, which acts on the UI
 * thread: code 100 reloads the settings page, and code 39 opens the id as a link in an outside
 * browser. Cache mode is chosen from network state before each load, and a load error replaces the
 * page with a bundled asset page.
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.NetworkUtils;
import com.evlevik.weixin.util.WindowUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class AboutUs extends Activity implements View.OnClickListener {
    private WebView mWebView;
    private Context mContext;

    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    /**
     * Only codes 100 and 39 do anything here; codes 11, 21 and 12 from JSCallBack reach this
     * switch but match no case.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    checkNetWork();
                    // Cache mode is set again first because the network may have changed since the
                    // first load.
                    mWebView.loadUrl(HttpUtil.getSetting());
                    break;
                case 39:
                    // msg.obj is the id string the page passed to CallBack.
                    jumpBrowser((String) msg.obj, mContext);
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        WindowUtil.setFullScreenNoTitle(mContext);
        initView();
        initData();
    }

    /**
     * View设置以及各类监听
     */
    private void initView() {
        setContentView(R.layout.layout_about_us);
        mWebView = (WebView) findViewById(R.id.about_us_webview);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(mContext.getString(R.string.about_us));
        Button back_but = (Button) findViewById(R.id.back_but);
        back_but.setVisibility(View.VISIBLE);
        back_but.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on, or the page cannot reach the jscallback bridge.
        webSettings.setJavaScriptEnabled(true);

        // Cache mode is set before the first load, so a start with no network reads from the
        // cache.
        checkNetWork();
        mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
        mWebView.loadUrl(HttpUtil.getAboutUs());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page starts by itself, so the
                // WebView stays on the loaded page; links meant to leave go through bridge code 39
                // instead.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The bundled asset page takes the place of the page that failed.
                view.loadUrl("file:///android_asset/noname.html");
            }
        });
    }

    /**
     * LOAD_DEFAULT lets normal cache rules apply while connected; offline, LOAD_CACHE_ELSE_NETWORK
     * serves cached copies even if they have expired.
     */
    public void checkNetWork() {
        WebSettings webSettings = mWebView.getSettings();
        if (NetworkUtils.checkNetWorkEnable(mContext)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 网络无连接时优先使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * 跳转浏览器
     *
     * @param broadUrl http地址
     * @param context 上下文
     */
    private void jumpBrowser(String broadUrl, Context context) {
        if (broadUrl != null && !broadUrl.equals("")
                && !broadUrl.startsWith("http://")
                && !broadUrl.startsWith("https://")) { // 如果地址没有携带网络协议，默认加上
            broadUrl = "http://" + broadUrl;
        }
        // Only http or https addresses reach startActivity; anything else is dropped without
        // notice.
        if (isUrl(broadUrl)) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri
                    .parse(broadUrl)));
        }
    }

    /**
     * 检测是否为URL
     *
     * @param pInput URL地址
     * @return false为不是URL true为是URL
     */
    public static boolean isUrl(String pInput) {
        if (pInput == null)
            return false;
        return URLUtil.isNetworkUrl(pInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                ((Activity) mContext).finish();
                break;
        }
    }


    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so each visit to this screen
        // counts as one analytics page view.
        MobclickAgent.onPageStart("AboutUs");
        MobclickAgent.onResume(mContext);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutUs");
        MobclickAgent.onPause(mContext);
    }

    class JSCallBack {
        public void CallBack(String type, String id) {
            Message msg = new Message();
            if (type.equals("11")) {
                msg.what = 11;
            } else if (type.equals("21")) {
                msg.what = 21;
            } else if (type.equals("12")) {
                msg.what = 12;
            } else if (type.equals("100")) { // 设置页面
                msg.what = 100;
            } else if (type.equals("39")) {// 跳转浏览器
                msg.what = 39;
            }
            msg.obj = id;
            // sendMessage moves the work onto the UI thread, where mHandler may touch the WebView
            // and start activities.
            mHandler.sendMessage(msg);
        }
    }
}
