/*
 * Shows the subscription page in a pull-to-refresh WebView whose page script calls back through
 * JSCallBack. A flag in SharedPreferences tells whether this screen has been opened before, and
 * the first URL is built with the first-visit argument set only when it has not. When any page
 * finishes, sUrls is replaced with the URL built with false, so later reloads use it, whether from
 * a pull down or from script code 100. Script codes 11 and 21 open detail screens with the id, and
 * code 32 returns index 3 to the caller and closes. Page start and finish show or hide the
 * progress bar and update the refresh label.
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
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

public class MySubscribe extends Activity implements View.OnClickListener {
    private WebView mWebView;
    private PullToRefreshWebView mPullWebView;
    private Context mContext;
    private ProgressBar progressBar;
    private String[] sUrls;
    private TextView titleText;

    private static String prefsName = "isFirstInSubscribe";

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent;
            switch (msg.what) {
                case 11:
                    // Codes 11 and 21 pick between two detail screens; either one receives the
                    // page's id as the "id" extra.
                    intent = new Intent(mContext, WeiXinDetialNew.class);
                    intent.putExtra("id", (String) msg.obj);
                    startActivity(intent);
                    break;
                case 21:
                    intent = new Intent(mContext, WeiXinNewsDetialNew.class);
                    intent.putExtra("id", (String) msg.obj);
                    startActivity(intent);
                    break;
                // Returns RESULT_OK with "index" 3 to the activity that started this screen, then
                // closes.
                case 32: // 编辑
                    Intent mIntent = new Intent();
                    mIntent.putExtra("index", 3);
                    ((Activity) mContext).setResult(RESULT_OK, mIntent);
                    ((Activity) mContext).finish();
                    break;
                case 100:
                    loadUrl();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, which happens later in initView;
        // otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        mContext = this;
        WindowUtil.setFullScreenNoTitle(mContext);

        // 获取是否是第一次进入该页面
        SharedPreferences sp = mContext.getSharedPreferences(prefsName,
                Context.MODE_WORLD_READABLE);
        boolean enteredBefore = sp.getBoolean("isFirst", false);
        // The key is missing on the first visit, so enteredBefore is false and getSubscribe gets
        // true. The flag is then written true at once, so only the very first onCreate passes
        // true, even if that load fails.
        sUrls = new String[]{HttpUtil.getSubscribe(mContext, !enteredBefore)};

        // 获取编辑器
        SharedPreferences.Editor mEditor = sp.edit();
        // 存入数据
        mEditor.putBoolean("isFirst", true);
        // 提交修改
        mEditor.commit();

        // initView replaces this instance with the pull-to-refresh view's WebView, and settings
        // and the bridge are applied only to that one.
        mWebView = new WebView(mContext);
        initView();
        initData();
    }

    /**
     * View设置以及各类监听
     */
    private void initView() {
        setContentView(R.layout.lay1);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(mContext.getString(R.string.edit));
        Button back_but = (Button) findViewById(R.id.back_but);
        back_but.setVisibility(View.VISIBLE);
        back_but.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        mPullWebView = (PullToRefreshWebView) findViewById(R.id.webview);
        mPullWebView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<WebView> refreshView) {
                        // A pull down reloads the last URL in sUrls, which is the false-flag URL
                        // once any page has finished.
                        loadUrl();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<WebView> refreshView) {
                    }
                });

        mWebView = mPullWebView.getRefreshableView();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // 跟随网络设置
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
                // Blocks every navigation the page starts by itself, so links inside the page do
                // nothing unless they go through the bridge.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the pull animation and stamps the refresh time; this runs for every
                // finished load, including the initial one.
                mPullWebView.onPullDownRefreshComplete();
                setLastUpdateTime();
                // From here on, reloads build the URL with false, so the first-visit URL is
                // requested at most once per screen.
                sUrls = new String[]{HttpUtil.getSubscribe(mContext, false)};
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The bundled asset page replaces the failed page, and the bar is hidden so it
                // does not stay visible after the error.
                view.loadUrl("file:///android_asset/noname.html");
                progressBar.setVisibility(View.GONE);
            }
        });
        loadUrl();
        // The label shows the start time even before the first load finishes; onPageFinished
        // overwrites it.
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullWebView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label. Otherwise, for example, 9:05 on March 3 formats as
        // "03-03 09:05".
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    /**
     * 数据初始化
     */
    private void initData() {

    }

    private void loadUrl() {
        int length = sUrls.length;
        // sUrls always holds exactly one URL here, so length - 1 is index 0.
        String url = sUrls[length - 1];
        // Cache mode is checked on each load because the network can change between pulls.
        checkNetWork();
        mWebView.loadUrl(url);
    }

    public void checkNetWork() {
        WebSettings webSettings = mWebView.getSettings();
        if (NetworkUtils.checkNetWorkEnable(mContext)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 网络无连接时优先使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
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

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MySubscribe");
        MobclickAgent.onResume(mContext);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MySubscribe");
        MobclickAgent.onPause(mContext);
    }

    class JSCallBack {
        /**
         * Maps the page's type string to a message code. An unknown type leaves what at 0, which
         * the handler ignores. Example: CallBack("11", "42") opens WeiXinDetialNew with id "42".
         */
        public void CallBack(String type, String id) {
            Message msg = new Message();
            if (type.equals("11")) {
                msg.what = 11;
            } else if (type.equals("21")) {
                msg.what = 21;
            } else if (type.equals("32")) { // 编辑
                msg.what = 32;
            } else if (type.equals("100")) { // 重新加载页面
                msg.what = 100;
            }
            msg.obj = id;
            mHandler.sendMessage(msg);
        }
    }
}
