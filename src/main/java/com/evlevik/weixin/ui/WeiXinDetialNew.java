/*
 * Shows the detail page of one account, identified by the "id" extra. A background thread fetches
 * and parses the account's details, and the main-thread handler then fills in the title, the
 * avatar and the subscribe toggle, and loads the account's list page into a pull-to-refresh
 * WebView. Worker threads, the popup timer and the page's JavaScript bridge do not update views
 * themselves. They post Messages to mHandler, whose what code picks the UI update: 0 details, 1
 * failure, 3 subscribe result, 11, 21 and 100 from JavaScript, 101 popup close. weiHaoBean is the
 * shared state: code 0 sets it, and subscribe clicks and results read and flip its isExistSub flag
 * between "0" and "1".
 */
package com.evlevik.weixin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.BaseBean;
import com.evlevik.pullrefresh.bean.WeiHaoNewDetialBean;
import com.evlevik.pullrefresh.view.PullToRefreshBase;
import com.evlevik.pullrefresh.view.PullToRefreshWebView;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.NetworkUtils;
import com.evlevik.weixin.util.TipToast;
import com.evlevik.weixin.util.WindowUtil;
import com.evlevik.weixin.xml.BaselJson;
import com.evlevik.weixin.xml.WeiHaoNewDetialJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微好详情
 */
public class WeiXinDetialNew extends Activity implements View.OnClickListener {
    private PullToRefreshWebView mPullWebView;
    private WebView mWebView;
    private Button back_but;
    private Button focus_but;//关注
    private Button shoucang_but;
    private Button like_but;
    private TextView title;
    ProgressDialog dialogWait;
    private PopupWindow pw;
    private String[] sUrls;
    private Button share_but;
    private WeiHaoNewDetialBean weiHaoBean;
    private RelativeLayout weixin_news_detial_layout;
    private RelativeLayout weixin_news_detial_img_layout;
    private ImageView icon_img;
    private ImageView icon_img_2;
    private ProgressBar progressBar;
    private TextView weixin_news_detial_add_text;// 添加订阅按钮文字，显示未关注和以关注
    private Context mContext;
    private String id;

    /**
     * Used here only in onActivityResult, to hand share sign-in results back to the share library.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    /**
     * Formats the pull-to-refresh "last updated" label; for example, 5 March at 14:07 becomes
     * "03-05 14:07". It is only used from onPageFinished, on the main thread.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Shared image loader singleton; initView initialises it before the handler first calls
     * displayImage.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    /**
     * One listener instance is used for the avatar; its fade-in bookkeeping lives in a static list
     * shared by every instance.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public int downMouseY;
    public int moveY;
    public int upMouseY;
    public int preScrollY = 0;
    public int startScrollY = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the Context for views, resources, toasts and HTTP calls, including calls made
        // from worker threads.
        mContext = this;
        // 全屏显示
        WindowUtil.setFullScreenNoTitle(mContext);
        dialogWait = new ProgressDialog(mContext);
        dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The account id whose details are requested. If the extra is absent it is null and is
        // still passed on to HttpUtil.
        id = ((Activity) mContext).getIntent().getStringExtra("id");

        // One slot, so loadUrl's length check always passes. It holds "" until the details arrive
        // and code 0 stores the list URL.
        sUrls = new String[]{""};

        // Views must exist before initData, because initData shows progressBar and the request's
        // reply updates views.
        initView();

        initData();
    }

    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        // The result comes back to mHandler as what 0 (bean) or what 1 (exception).
        getRequestInfoThread().start();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        setContentView(R.layout.layout_weixin_detial_new);

        // Default configuration; it must run before displayImage is called for the avatar.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // The default icon stands in while loading, for an empty URI and on failure. Loaded images
        // are cached in memory and on disk and drawn with rounded corners of radius 100.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_default)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_default)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(100))//是否设置为圆角，弧度为多少
                .build();//构建完成

        mPullWebView = (PullToRefreshWebView) findViewById(R.id.weixin_news_detial_content);
        // Pulling down reloads the last stored URL through loadUrl; pulling up does nothing.
        mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                loadUrl();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
            }
        });

        // The inner WebView that the pull-to-refresh wrapper scrolls; every setting and client
        // below applies to it.
        mWebView = mPullWebView.getRefreshableView();
        title = (TextView) findViewById(R.id.weixin_news_detial_text);

        back_but = (Button) findViewById(R.id.back_but);
        focus_but = (Button) findViewById(R.id.weixin_news_focus_but);
        shoucang_but = (Button) findViewById(R.id.weixin_news_shoucang_but);
        share_but = (Button) findViewById(R.id.share_but);
        like_but = (Button) findViewById(R.id.like_but);

        like_but.setOnClickListener(this);
        back_but.setOnClickListener(this);
        focus_but.setOnClickListener(this);
        shoucang_but.setOnClickListener(this);
        share_but.setOnClickListener(this);

        weixin_news_detial_layout = (RelativeLayout) findViewById(R.id.weixin_news_detial_layout);
        weixin_news_detial_layout.setOnClickListener(this);
        weixin_news_detial_add_text = (TextView) findViewById(R.id.weixin_news_detial_add_text);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        weixin_news_detial_img_layout = (RelativeLayout) findViewById(R.id.weixin_news_detial_img_layout);

        icon_img = (ImageView) findViewById(R.id.weixin_news_detial_img);
        icon_img_2 = (ImageView) findViewById(R.id.weixin_news_detial_img_2);
        icon_img_2.setOnClickListener(this);

        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        // Picks the cache mode from the current connectivity before the first page load.
        checkNetWork();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The page reaches JSCallBack as "jscallback.CallBack(type, id)". The bridge is
            // registered only on API 17 and above, where @JavascriptInterface methods are the only
            // ones exposed.
            mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the pull-down animation and stamps the update label whenever any page
                // finishes, including the error page.
                mPullWebView.onPullDownRefreshComplete();
                setLastUpdateTime();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with the bundled asset page; that load fires
                // onPageStarted and onPageFinished again.
                view.loadUrl("file:///android_asset/noname.html");
                progressBar.setVisibility(View.GONE);
            }

        });
    }


    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullWebView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // Zero yields an empty label; the only caller passes the current time.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    /**
     * 根据id查询微好详情信息
     *
     * @return
     */
    public Thread getRequestInfoThread() {
        // Runs the HTTP request off the main thread; the bean or the exception is passed back only
        // through mHandler.
        return new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                try {
                    String xml = HttpUtil.getNewWeiHaoDetial(id, mContext);
                    WeiHaoNewDetialBean bean = WeiHaoNewDetialJson.parseJson(xml);
                    // The bean may be null; case 0 checks for that before using it.
                    msg.what = 0;
                    msg.obj = bean;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                    msg.obj = e;
                    mHandler.sendMessage(msg);
                }
            }
        };
    }

    /**
     * 微好订阅（关注 1）和取消订阅 （2）
     */
    public Thread getRequestSubscribeThread(final String type) {
        // type "1" subscribes and "2" unsubscribes. It reads weiHaoBean's account on the worker
        // thread, so the details must already be loaded.
        return new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                try {
                    String xml = HttpUtil.getWeihaoSubscribe(mContext, type, weiHaoBean.getAccount());
                    BaseBean bean = BaselJson.parseJson(xml);
                    // Case 3 reads the status and decides the UI change from the flag as it was
                    // when the request was sent.
                    msg.what = 3;
                    msg.obj = bean;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                    msg.obj = e;
                    mHandler.sendMessage(msg);
                }
            }
        };
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the back button and the subscribe layout have cases; the other views given this
        // listener in initView fall through to default.
        switch (v.getId()) {
            case R.id.back_but:
                ((Activity) mContext).finish();
                break;
            case R.id.weixin_news_detial_layout://关注按钮
                progressBar.setVisibility(View.VISIBLE);
                // The request follows the current flag: "0" sends "1" and "1" sends "2". Any other
                // value starts no request.
                if (weiHaoBean.getIsExistSub().equals("0")) { // 未订阅
                    getRequestSubscribeThread("1").start();// 关注
                } else if (weiHaoBean.getIsExistSub().equals("1")) { // 以订阅
                    getRequestSubscribeThread("2").start();// 取消关注
                }
                break;

            default:
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            // Every message first hides the progress bar; a failure (what 1) also shows the
            // network error toast.
            switch (msg.what) {
                case 1:
                    TipToast.showTip(mContext.getString(R.string.net_work_error), mContext);
                    break;
                case 0:
                    weiHaoBean = (WeiHaoNewDetialBean) msg.obj;
                    // "000" marks success in every status check here; any other status, or a null
                    // bean, leaves the page unchanged.
                    if (weiHaoBean == null || !weiHaoBean.getStatus().equals("000")) {
                        return;
                    }
                    // The same list URL is stored in sUrls[0] below, so pull-down refresh reloads
                    // this page.
                    mWebView.loadUrl(HttpUtil.getWeiXinInfoList(weiHaoBean.getAccount()));
                    title.setText(weiHaoBean.getWname());
                    sUrls[0] = HttpUtil.getWeiXinInfoList(weiHaoBean.getAccount());
                    weixin_news_detial_layout.setVisibility(View.VISIBLE);//订阅按钮
                    weixin_news_detial_img_layout.setVisibility(View.VISIBLE);//头像
                    imageLoader.displayImage(weiHaoBean.getIcon(), icon_img, options, animateFirstListener);
                    // "0" shows the add-subscription text and background; any other value shows
                    // the subscribed look. Padding is set again because setBackgroundResource
                    // replaces it with the drawable's own padding.
                    if (weiHaoBean.getIsExistSub().equals("0")) {
                        weixin_news_detial_layout.setVisibility(View.VISIBLE);
                        weixin_news_detial_add_text.setText(mContext.getResources().getString(R.string.add_subscribe));
                        weixin_news_detial_layout.setBackgroundResource(R.drawable.weixin_detial_button_bg_no);
                        weixin_news_detial_layout.setPadding(10, 5, 10, 5);
                    } else {
                        weixin_news_detial_layout.setVisibility(View.VISIBLE);
                        weixin_news_detial_add_text.setText(mContext.getResources().getString(R.string.add_subscribe_is_ok));
                        weixin_news_detial_layout.setBackgroundResource(R.drawable.weixin_detial_button_bg_ok);
                        weixin_news_detial_layout.setPadding(10, 5, 10, 5);
                    }
                    break;
                case 3://关注和取消订阅
                    // The flag is flipped only on "000". For example, with flag "0" a tap sends
                    // type "1"; a "000" reply shows popup type 3 and sets the flag to "1".
                    BaseBean beanWeiHao = (BaseBean) msg.obj;
                    if (beanWeiHao.getStatus().equals("000")) {
                        if (weiHaoBean.getIsExistSub().equals("0")) {// 订阅成功
                            disPlay(weixin_news_detial_layout, 3);
                            weiHaoBean.setIsExistSub("1");
                            weixin_news_detial_add_text.setText(mContext.getResources().getString(R.string.add_subscribe_is_ok));
                            weixin_news_detial_layout.setBackgroundResource(R.drawable.weixin_detial_button_bg_ok);
                            weixin_news_detial_layout.setPadding(10, 5, 10, 5);

                        } else if (weiHaoBean.getIsExistSub().equals("1")) {// 取消订阅
                            disPlay(weixin_news_detial_layout, 2);
                            weiHaoBean.setIsExistSub("0");
                            weixin_news_detial_add_text.setText(mContext.getResources().getString(R.string.add_subscribe));
                            weixin_news_detial_layout.setBackgroundResource(R.drawable.weixin_detial_button_bg_no);
                            weixin_news_detial_layout.setPadding(10, 5, 10, 5);
                        }
                    } else if (beanWeiHao.getStatus().equals("008")) {
                        if (weiHaoBean.getIsExistSub().equals("0")) {
                            TipToast.showTip(mContext.getString(R.string.subscribe_error), mContext);
                        } else if (weiHaoBean.getIsExistSub().equals("1")) {
                            TipToast.showTip(mContext.getString(R.string.no_subscribe_error), mContext);
                        }
                    }

                    break;
                case 11:    //标签的点击事件，刷新微好
                    // Opens a new instance of this same activity for the tapped account; the
                    // current page stays on the back stack.
                    Intent intent = new Intent(mContext, WeiXinDetialNew.class);
                    intent.putExtra("id", (String) msg.obj);
                    startActivity(intent);
                    break;
                case 21:                    //标签的点击事件，进入微闻
                    // Opens the article detail screen with the id sent from the page.
                    Intent articleIntent = new Intent(mContext, WeiXinNewsDetialNew.class);
                    articleIntent.putExtra("id", (String) msg.obj);
                    startActivity(articleIntent);
                    break;
                case 100:                    //js传过来消息，刷新微好
                    // The null check covers the page calling in before the details have arrived.
                    if (weiHaoBean != null)
                        mWebView.loadUrl(HttpUtil.getWeiXinInfoList(weiHaoBean.getAccount()));
                    break;
                case 101:
                    // Closes the confirmation popup that disPlay's timer scheduled; it does
                    // nothing if the popup is already gone.
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * 显示pop
     *
     * @param v    显示的控件
     * @param type 0,取消喜欢；1，添加喜欢；2，取消订阅；3，添加订阅；
     */
    private void disPlay(View v, int type) {
        // Inflated with no parent, so the PopupWindow's wrap-content size is what counts.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_new_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.is_like_dialog_text);
        ImageView img = (ImageView) view.findViewById(R.id.is_like_dialog_img);
        // Each type picks a text and icon; a type outside 0 to 3 keeps the layout's defaults but
        // the popup still shows.
        if (type == 1) {
            textView.setText("添加喜欢成功！");
            img.setImageResource(R.drawable.is_like_ok);
        } else if (type == 0) {
            textView.setText("取消喜欢成功！");
            img.setImageResource(R.drawable.is_like_no);
        } else if (type == 3) {
            textView.setText("添加订阅成功！");
            img.setImageResource(R.drawable.subscribe_ok_img);
        } else if (type == 2) {
            textView.setText("取消订阅成功！");
            img.setImageResource(R.drawable.subscribe_no_img);
        }

        pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // A background is set so that focusable, outside-touchable popups close on an outside tap.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // Centred vertically against the window that holds v, with no offset.
        pw.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
        // After 1000 ms the timer posts 101 to mHandler from the timer's own thread, then ends that
        // thread. Each call makes a new Timer and a new popup, and the new popup replaces the one in pw.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(101);
                timer.cancel();
            }
        };
        timer.schedule(task, 1000);

    }

    /**
     * 友盟分享
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The handler is looked up by requestCode; it is null for results that did not come from a
        // share sign-in, and those are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /*
     * 喜欢和取消喜欢
     * @param type 拼接网址的标记
     */
    public Thread getLikeThread(final String type) {
        // type selects the like or unlike URL, and the activity's id is sent with it.
        return new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                try {
                    String data = HttpUtil.getLike(type, mContext, id);
                    BaseBean bean = BaselJson.parseJson(data);
                    // Success posts what 2 with the parsed bean; failure posts what 1 with no
                    // exception attached.
                    msg.what = 2;
                    msg.obj = bean;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }
        };
    }

    /**
     * 判断应用是否已安装
     *
     * @param pkgName 应用包名
     */
    private boolean isAvilible(Context context, String pkgName) {
        // Builds the names of all installed packages, then checks membership. A null package list
        // gives false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(pkgName);
    }

    public void checkNetWork() {
        WebSettings setting = mWebView.getSettings();
        // Online, the normal cache rules apply; offline, cached copies are used even when stale,
        // so pages load without a network.
        if (NetworkUtils.checkNetWorkEnable(mContext)) {
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * Fades an image in over 500 ms only the first time its URI is shown. Later loads of that URI,
     * including those from a new activity instance, appear without animation.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized: every instance shares it, and loader threads may call the
         * listener. It is never cleared, so each new URI stays in it for the life of the process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap, as after a failed load, adds nothing to the list.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first Back press finishes the activity; auto-repeat events from a held key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            ((Activity) mContext).finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void loadUrl() {
        // The last element is the page to reload. sUrls has length 1, so index 0 is always chosen:
        // "" before the details load, the list URL after.
        int curIndex = sUrls.length;

        if (curIndex < 1)
            return;

        String curUrl = sUrls[curIndex - 1];

        // Connectivity is checked again here, so a refresh made offline reads from the cache.
        checkNetWork();
        mWebView.loadUrl(curUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page-level statistics; onPause ends the same page name, so the two must stay
        // paired.
        MobclickAgent.onPageStart("WeiXinDetialNew"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WeiXinDetialNew"); //统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * Its method is called by the WebView on a background thread, not the main thread, so it only
     * posts a Message to mHandler.
     */
    class JSCallBack {
        @JavascriptInterface
        public void CallBack(String type, String id) {
            Message msg = new Message();
            // Maps the page's type strings "11", "21" and "100" to the what codes with the same
            // number; id travels as obj and is cast to String by the handler.
            if (type.equals("11")) {
                msg.what = 11;
            } else if (type.equals("21")) {
                msg.what = 21;
            } else if (type.equals("100")) {
                msg.what = 100;
            }
            msg.obj = id;
            mHandler.sendMessage(msg);
        }
    }
}
