/*
 * Shows one class's page in a pull-to-refresh WebView. The launching intent passes "id:name": the
 * id builds the page URL through HttpUtil and the name becomes the title. Pulling down reloads
 * that URL, and each finished load ends the refresh and stamps the last-updated label. Links
 * inside the page are not followed. Instead the page calls the "jscallback" bridge with a type and
 * an id, and a main-thread Handler opens a WeiXinDetialNew or WeiXinNewsDetialNew screen for that
 * id. Network availability sets the cache mode before each load.
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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

public class WeiXinClassDetail extends Activity implements View.OnClickListener{
    private Context mContext;
    private WebView mWebView;
    private PullToRefreshWebView mPullWebView;
    /**
     * Month-day hour:minute pattern for the pull-refresh label, used only from onCreate and
     * page-finished callbacks.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Holds the URLs to load, and loadUrl always takes the last entry.
     */
    private String[] sUrls;

    private String id;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before any content is set, which happens later in initView.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        mContext=this;
        // 去掉顶部栏
        WindowUtil.setFullScreenNoTitle(mContext);
        // The extra is expected as "id:name", e.g. "12:News" gives id "12" and name "News".
        // Without a colon, parts[1] throws, and any text after a second colon is dropped.
        String idAndName = ((Activity)mContext).getIntent().getStringExtra("id");
        String[] parts = idAndName.split(":");
        id = parts[0];
        name = parts[1];

        // Built once here, so a pull-down refresh reloads the same URL.
        sUrls = new String[] { HttpUtil.getWeiXinClassSinger(mContext, id) };

        mWebView=new WebView(mContext);

        initView();
        initData();
    }
    private void initView(){
        // 加载布局
        setContentView(R.layout.layout_weixin_class_singer);
        /* 设置头部栏目 */
        TextView title=(TextView) findViewById(R.id.title_text);
        title.setText(name);

        Button back_but=(Button) findViewById(R.id.back_but);
        back_but.setVisibility(View.VISIBLE);
        back_but.setOnClickListener(this);
        /* 初始化下拉刷新 */
        mPullWebView=(PullToRefreshWebView)findViewById(R.id.weixin_class_singer_webview);
        mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // 加载页面
                loadUrl();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
            }
        });

        // From here on mWebView is the WebView inside the pull-to-refresh layout, and the
        // settings, the bridge and every load apply to it.
        mWebView = mPullWebView.getRefreshableView();
        mWebView.getSettings().setJavaScriptEnabled(true);
        checkNetWork();
        // Page script calls jscallback.CallBack(type, id). These calls arrive off the main thread,
        // so JSCallBack only posts a message.
        mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from following links; moving to other screens
                // goes through the JavaScript bridge instead.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the refresh indicator after the first load and after any pull-down reload,
                // then updates the label.
                mPullWebView.onPullDownRefreshComplete();
                /*为了增加下拉刷新的人性化*/
                setLastUpdateTime();
            }
        });
        loadUrl();
        /*为了增加下拉刷新的人性化*/
        setLastUpdateTime();
    }
    /**为了增加下拉刷新的人性化*/
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullWebView.setLastUpdatedLabel(text);
    }
    /**为了增加下拉刷新的人性化*/
    private String formatDateTime(long time) {
        // A zero time gives an empty label rather than a formatted epoch.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    private void initData(){


    }
    private void loadUrl() {
        // level - 1 indexes the last URL, which with the single-entry array is index 0.
        int level = sUrls.length;
        String url = sUrls[level - 1];
        // The network is checked again before each load, so a refresh after a connectivity change
        // uses the matching cache mode.
        this.checkNetWork();
        mWebView.loadUrl(url);
    }
    public void checkNetWork(){
        WebSettings setting = mWebView.getSettings();
        // Online, pages load under normal cache rules. Offline, cached copies are used even when
        // stale, with the network as fallback.
        if(NetworkUtils.checkNetWorkEnable(mContext)){
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                // 关闭当前页面,返回上一页面
                ((Activity)mContext).finish();
                break;
            default:
                break;
        }
    }


    class JSCallBack {
        public void CallBack(String type, String id){
            Message msg = new Message();
            // Types other than "11" and "21" leave what at 0, which the handler's switch ignores;
            // the id is still attached as msg.obj.
            if(type.equals("11")){
                msg.what = 11;
            }else if(type.equals("21")){
                msg.what = 21;
                System.out.println("21212121212121212121212");
            }
            msg.obj = id;
            mHandler.sendMessage(msg);
        }
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread and starts the matching detail activity, passing the id from
            // msg.obj as its "id" extra.
            switch(msg.what){
                case 11:
                    /*跳转到微讯详情*/
                    Intent intent = new Intent(mContext, WeiXinDetialNew.class);
                    intent.putExtra("id",(String) msg.obj);
                    startActivity(intent);
                    break;
                case 21:
				/*跳转到精品的图文详情*/
                    Intent newsIntent = new Intent(mContext, WeiXinNewsDetialNew.class);
                    newsIntent.putExtra("id",(String) msg.obj);
                    startActivity(newsIntent);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WeiXinClassDetail"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WeiXinClassDetail");
        MobclickAgent.onPause(this);
    }
}
