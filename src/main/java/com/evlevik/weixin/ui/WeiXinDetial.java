/*
 * Shows a detail page in a WebView for the id from the launching intent, with a progress bar
 * visible while a page loads. The page calls the "jscallback" bridge with a type and an id, and
 * JSCallBack turns the type into a message code. A main-thread Handler then either reloads this
 * detail page or opens another detail, article or list screen for that id. Links are not followed
 * by the WebView, and a load error swaps in a local asset page. Network availability picks the
 * cache mode before the first load.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.NetworkUtils;
import com.evlevik.weixin.util.WindowUtil;
import com.umeng.analytics.MobclickAgent;

public class WeiXinDetial extends Activity {
    private Context mContext;
    private WebView mWebView;

    private String id;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        WindowUtil.setFullScreenNoTitle(this);
        // 初始化布局
        setContentView(R.layout.layout_weixin_detial);

        // mContext is set before initView, which reads the title string resource through it.
        mContext=this;
        // 获取id
        id= ((Activity)mContext).getIntent().getStringExtra("id");

        // 初始化布局
        initView();
        // 初始化数据
        initData();
    }
    /**
     * Runs on the main thread, and JSCallBack posts here because bridge calls arrive on another
     * thread. Unknown types arrive as what 0 and are ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 100:
                    // Code 100 reloads the detail URL built from this screen's own id, not the id
                    // carried in the message.
                    mWebView.loadUrl(HttpUtil.getWeiXinDetial(id, mContext));
                    break;
                // Code 11 opens a fresh instance of this same activity for the id sent by the
                // page.
                case 11:
				/*跳转到微讯的首页*/
                    Intent accountIntent = new Intent(mContext, WeiXinDetial.class);
                    accountIntent.putExtra("id",(String) msg.obj);
                    startActivity(accountIntent);
                    break;
                case 21:
				/*跳转到精品的图文详情*/
                    Intent articleIntent = new Intent(mContext, WeiXinNewsDetial.class);
                    articleIntent.putExtra("id",(String) msg.obj);
                    startActivity(articleIntent);
                    break;
                case 22:
				/*跳转到精品的专辑列表*/
                    Intent listIntent = new Intent(mContext, WeiXinInfoList.class);
                    listIntent.putExtra("id",(String) msg.obj);
                    startActivity(listIntent);
                    break;
            }
        }
    };

    /**
     * Must run after initView, because mWebView and progressBar are looked up there.
     */
    private void initData() {
        // 设置webview支持JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);

        // 连接JavaScriptCallBack
        mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");

        // 判断网络状态
        checkNetWork();
        // 加载页面
        mWebView.loadUrl(HttpUtil.getWeiXinDetial(id, mContext));

        // The progress bar is driven by the WebViewClient start, finish and error callbacks below,
        // not by this client.
        mWebView.setWebChromeClient(new WebChromeClient());
        // 设置WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 显示进度条
                progressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following links itself; navigation goes
                // through the JavaScript bridge.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 隐藏进度条
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with a page bundled in the app's assets.
                view.loadUrl("file:///android_asset/noname.html");
                // 隐藏进度条
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    /**
     *  初始化布局
     */
    private void initView(){
        // 标题
        TextView title=(TextView) findViewById(R.id.title_text);
        title.setText(mContext.getString(R.string.weixin_detial));
        // 获取webview
        mWebView=(WebView) findViewById(R.id.weixin_detial_webview);

        // 进度条
        progressBar=(ProgressBar) findViewById(R.id.progressBar);
    }
    class JSCallBack {
        public void CallBack(String type, String id){
            Message msg = new Message();
            // Maps the page's type string onto the handler code with the same number, and passes
            // the id through unchanged as msg.obj.
            if(type.equals("11")){
                msg.what = 11;
            }else if(type.equals("21")){
                msg.what = 21;
                System.out.println("21212121212121212121212");
            }else if(type.equals("22")){
                msg.what = 22;
            }else if(type.equals("100")){
                msg.what = 100;
            }
            msg.obj = id;
            mHandler.sendMessage(msg);
        }
    }
    /**
     *  监测网络可用情况： cache模式加载html
     */
    public void checkNetWork(){
        WebSettings setting=mWebView.getSettings();
        // Online, the normal cache rules apply. Offline, cached copies are served even when stale,
        // so pages opened before can still show.
        if(NetworkUtils.checkNetWorkEnable(mContext)){
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WeiXinDetial");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WeiXinDetial");
        MobclickAgent.onPause(this);
    }
}
