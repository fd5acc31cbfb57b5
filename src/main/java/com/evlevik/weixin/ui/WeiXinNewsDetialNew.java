/*
 * Shows the detail screen for one article: the "id" intent extra drives a background fetch, and
 * its parsed bean comes back through mHandler, which loads the article URL into the WebView, fills
 * the title and icon, sets the like and subscribe buttons and configures the share controller.
 * Clicks start further one-shot worker threads for like and subscribe requests, and these post
 * their results to the same handler, keyed by msg.what (0 detail, 1 error, 2 like, 3 subscribe).
 * The handler also takes 100, 101 and 102, which reload the page, close the popup and open the
 * account screen. weiXinBean is the shared state: case 0 sets it, cases 2 and 3 flip its flags,
 * and the clicks that read it expect case 0 to have run first.
 */
package com.evlevik.weixin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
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
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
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
import com.evlevik.pullrefresh.bean.WeiXinNewDetialBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.NetworkUtils;
import com.evlevik.weixin.util.TipToast;
import com.evlevik.weixin.util.WindowUtil;
import com.evlevik.weixin.xml.BaselJson;
import com.evlevik.weixin.xml.WeiXinNewDetialJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微信新闻详情（公众号）
 */
public class WeiXinNewsDetialNew extends Activity implements View.OnClickListener {
    /**
     * Holds this activity itself, which is why the casts to Activity elsewhere in the class
     * succeed.
     */
    private Context mContext;
    // /图片异步加载
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in initView and null before it; used only for the account icon.
     */
    protected DisplayImageOptions options;
    /**
     * Fades in each image URI only the first time it is shown by any instance, because the URI
     * list in the listener class is static.
     */
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private WebView mWebView;// 内容界面
    private Button back_but;

    /**
     * Article id from the "id" extra; the detail request and the like request send it, and it is
     * null if the extra is absent.
     */
    private String id;
    /**
     * Null until case 0 of mHandler runs; cases 2 and 3 then change its like and subscribe flags
     * in place so the next click sends the opposite request.
     */
    private WeiXinNewDetialBean weiXinBean;
    private Button like_but;// 喜欢按钮
    private TextView title;
    private ImageView icon_img;
    ProgressDialog dialogWait;
    private ImageView icon_img_2;


    private TextView weixin_news_detial_add_text;
    private RelativeLayout weixin_news_detial_layout;
    private RelativeLayout weixin_news_detial_img_layout;


    /**
     * Only the most recent popup from disPlay; message 101 dismisses whichever popup this field
     * refers to when it arrives.
     */
    private PopupWindow pw;
    private Button focus_but;
    private Button shoucang_but;

    private ProgressBar progressBar;
    private Button share_but;


    /**
     * One share service for the screen: case 0 configures it, the share button opens it, and
     * onActivityResult looks up its SSO handlers.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = WeiXinNewsDetialNew.this;
        // Called before initView, and so before setContentView, keeping any window setup ahead of
        // the content.
        WindowUtil.setFullScreenNoTitle(mContext);
        dialogWait = new ProgressDialog(mContext);
        dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Read before initData so the request thread already has the article id.
        id = ((Activity) mContext).getIntent().getStringExtra("id");
        // Order matters: initData shows progressBar and the handler it triggers touches views, so
        // the views must already be looked up.
        initView();
        initData();
    }


    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        // Each call builds and starts a fresh thread; the result reaches mHandler as message 0, or
        // as 1 on any exception.
        getRequestInfoThread().start();
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initView() {
        setContentView(R.layout.layout_weixin_news_detial_new);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Loading, empty-URI and failure states all show icon_default; bitmaps are cached in
        // memory and on disk and drawn with corner radius 100 by the rounded displayer.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default) // resource or drawable
                .showImageForEmptyUri(R.drawable.icon_default) // resource or drawable
                .showImageOnFail(R.drawable.icon_default) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(100)).build();

        mWebView = (WebView) this.findViewById(R.id.weixin_news_detial_content);
        title = (TextView) this.findViewById(R.id.weixin_news_detial_text);
        back_but = (Button) this.findViewById(R.id.back_but);
        focus_but = (Button) this.findViewById(R.id.weixin_news_focus_but);
        shoucang_but = (Button) this.findViewById(R.id.weixin_news_shoucang_but);
        share_but = (Button) findViewById(R.id.share_but);
        like_but = (Button) this.findViewById(R.id.like_but);
        // Every clickable view here goes to the same onClick, which dispatches on view id.
        like_but.setOnClickListener(this);
        back_but.setOnClickListener(this);
        focus_but.setOnClickListener(this);
        shoucang_but.setOnClickListener(this);
        share_but.setOnClickListener(this);


        weixin_news_detial_layout = (RelativeLayout) this.findViewById(R.id.weixin_news_detial_layout);
        // The whole subscribe layout acts as the subscribe toggle; onClick sends type "1" or "2"
        // depending on the current isSub flag.
        weixin_news_detial_layout.setOnClickListener(this);
        weixin_news_detial_add_text = (TextView) this.findViewById(R.id.weixin_news_detial_add_text);
        weixin_news_detial_img_layout = (RelativeLayout) this.findViewById(R.id.weixin_news_detial_img_layout);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        icon_img = (ImageView) this.findViewById(R.id.weixin_news_detial_img);
        icon_img_2 = (ImageView) this.findViewById(R.id.weixin_news_detial_img_2);
        // Tapping the second icon opens the account screen for the loaded article.
        icon_img_2.setOnClickListener(this);


        // 给JS设置回调
        WebSettings setting = mWebView.getSettings();
        // Script is needed both by the article page and by the jscallback bridge registered below.
        setting.setJavaScriptEnabled(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setPluginsEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setAllowFileAccess(true);
        setting.setDefaultTextEncodingName("UTF-8");
        // Wide viewport together with overview mode lays the page out at its full width and zooms
        // it to fit the screen.
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        // Sets the cache mode once, before the first load; it is not checked again later.
        checkNetWork();
        // the article page comes from any address: the bridge only from API 17 on, where page
        // script sees just the @JavascriptInterface methods
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Page script calling jscallback.CallBackToTitle() reaches JSCallBack, which posts
            // message 102.
            mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
        }


        // Shows the progress bar while each page loads and hides it when the load ends.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }


            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the WebView shows the bundled asset page in place of the failed
                // one.
                view.loadUrl("file:///android_asset/noname.html");
                progressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());


    }


    @Override
    public void onResume() {
        super.onResume();
        // The WebView is paused and resumed with the activity, and each analytics page start pairs
        // with the page end in onPause.
        mWebView.onResume();
        MobclickAgent.onPageStart("WeiXinNewsDetialNew");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        MobclickAgent.onPageEnd("WeiXinNewsDetialNew");
        MobclickAgent.onPause(this);
    }

    /**
     * Returns an unstarted thread: it fetches the detail text for id, parses it into a bean and
     * posts message 0 with that bean, or message 1 carrying the exception if the fetch or the
     * parse throws.
     */
    public Thread getRequestInfoThread() {
        return new Thread() {
            public void run() {
                super.run();
                // A new Message on each run, because a sent Message belongs to the queue until the
                // handler has processed it.
                Message msg = new Message();
                try {
                    String xml = HttpUtil.getWeiXinNewDetial(id, mContext);
                    WeiXinNewDetialBean bean = WeiXinNewDetialJson.parseJson(xml);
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
     * Type "1" or "2" comes from onClick according to isSub; weiXinBean is read on the worker
     * thread, so the detail must already be loaded. The result is posted as message 3.
     */
    public Thread getRequestSubscribeThread(final String type) {
        return new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                try {
                    String xml = HttpUtil.getWeihaoSubscribe(mContext, type, weiXinBean.getAccount());
                    BaseBean bean = BaselJson.parseJson(xml);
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
     * The URI list is static and synchronized, so it is shared by all instances and threads; a
     * URI's first completed load fades in over 500 ms, and later loads of the same URI show
     * without animation.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A completed load with no bitmap leaves the view untouched.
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



    /**
     * Built with the no-argument constructor while the activity is being created, so it runs on
     * the main looper; worker threads and the timer change views only by posting here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden for every message, including 101 and 102, so any reply ends the spinner.
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // Stored even when null; the branch below then skips all view and share setup.
                    weiXinBean = (WeiXinNewDetialBean) msg.obj;
                    if (weiXinBean != null) {
                        // Only status "000" loads the page and shows the controls; the share setup
                        // after this block runs for any non-null bean.
                        if (weiXinBean.getStatus().equals("000")) {
                            mWebView.loadUrl(weiXinBean.getEssayUrl());
                            title.setText(weiXinBean.getWname());
                            weixin_news_detial_img_layout.setVisibility(View.VISIBLE);
                            like_but.setVisibility(View.VISIBLE);
                            share_but.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(weiXinBean.getIcon(), icon_img, options, animateFirstListener);
                            // Flag "0" shows the up drawable; any other value shows the down one.
                            if (weiXinBean.getIslike().equals("0")) {
                                like_but.setBackgroundResource(R.drawable.like_but_up);
                            } else {
                                like_but.setBackgroundResource(R.drawable.like_but_down);
                            }
                            //判断是否显示公众号图标
                            if (weiXinBean.getIsShow().equals("1")) {

                            }

                            // isSub "0" shows the add prompt; any other value shows the subscribed
                            // state. Padding is set after setBackgroundResource because a new
                            // background drawable can replace the view's padding.
                            if (weiXinBean.getIsSub().equals("0")) {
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


                        }

                        // 创建微信分享实例
                        String appID = "YOUR_WEIXIN_APP_ID";
                        // Every shared link adds "?newtype=1" to the article URL, so an article at
                        // u is shared as u?newtype=1.
                        String targetUrl = weiXinBean.getEssayUrl();
                        // 添加微信平台
                        UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(mContext, appID, targetUrl + "?newtype=1");
                        wxHandler.setWXTitle(weiXinBean.getTitle());

                        // 支持微信朋友圈
                        UMWXHandler wxCircleHandler = mController.getConfig().supportWXCirclePlatform(mContext, appID, targetUrl + "?newtype=1");
                        wxCircleHandler.setCircleTitle(weiXinBean.getTitle());
                        // Default share text is the digest, then "......", then the link.
                        mController.setShareContent(weiXinBean.getDigest() + "......" + targetUrl + "?newtype=1");
                        // setShareMedia is called again below with platform-specific content
                        // objects for the QZone and SMS targets.
                        mController.setShareMedia(new UMImage(mContext, weiXinBean.getOneUrl()));
                        // Removes these two platforms from the share board.
                        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);

                        // qq空间分享参数
                        QZoneShareContent qzone = new QZoneShareContent();
                        qzone.setShareContent(weiXinBean.getDigest());
                        qzone.setTargetUrl(targetUrl + "?newtype=1");
                        qzone.setTitle(weiXinBean.getTitle());
                        qzone.setShareImage(new UMImage(mContext, weiXinBean.getOneUrl()));
                        qzone.setAppWebSite("http://www.app.example");
                        mController.setShareMedia(qzone);

                        //SMS
                        SmsShareContent sms = new SmsShareContent();
                        sms.setShareContent(weiXinBean.getDigest() + "......" + targetUrl + "?newtype=1");
                        sms.setShareImage(new UMImage(mContext, weiXinBean.getOneUrl()));
                        mController.setShareMedia(sms);


                        // Registers SSO handlers that onActivityResult later finds by request
                        // code.
                        mController.getConfig().setSsoHandler(new QZoneSsoHandler((Activity) mContext));


                        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

                        mController.getConfig().setSsoHandler(new SinaSsoHandler());
                        // 添加QQ、QZone平台
                        mController.getConfig().supportQQPlatform((Activity) mContext, targetUrl + "?newtype=1");


                        // Order in which the platforms appear on the share board.
                        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);

                    }

                    break;
                case 1:
                    // Shown for a failed detail, like or subscribe request, since all three worker
                    // threads post 1 from their catch blocks.
                    TipToast.showTip(mContext.getString(R.string.net_work_error), mContext);
                    break;
                case 3:
                    // Status "000" flips the local isSub flag, updates the layout and shows a
                    // popup; "008" only shows a toast chosen by the current flag; any other status
                    // changes nothing.
                    BaseBean beanWeiHao = (BaseBean) msg.obj;
                    if (beanWeiHao.getStatus().equals("000")) {
                        if (weiXinBean.getIsSub().equals("0")) {
                            // Type 3 shows the subscribe-added popup and type 2 the
                            // subscribe-removed one.
                            disPlay(weixin_news_detial_layout, 3);
                            weiXinBean.setIsSub("1");
                            weixin_news_detial_add_text.setText(mContext.getResources().getString(R.string.add_subscribe_is_ok));
                            weixin_news_detial_layout.setBackgroundResource(R.drawable.weixin_detial_button_bg_ok);
                            weixin_news_detial_layout.setPadding(10, 5, 10, 5);
                        } else if (weiXinBean.getIsSub().equals("1")) {
                            disPlay(weixin_news_detial_layout, 2);
                            weiXinBean.setIsSub("0");
                            weixin_news_detial_add_text.setText(mContext.getResources().getString(R.string.add_subscribe));
                            weixin_news_detial_layout.setBackgroundResource(R.drawable.weixin_detial_button_bg_no);
                            weixin_news_detial_layout.setPadding(10, 5, 10, 5);

                        }
                    } else if (beanWeiHao.getStatus().equals("008")) {
                        if (weiXinBean.getIsSub().equals("0")) {
                            TipToast.showTip(mContext.getString(R.string.subscribe_error), mContext);
                        } else if (weiXinBean.getIsSub().equals("1")) {
                            TipToast.showTip(mContext.getString(R.string.no_subscribe_error), mContext);
                        }
                    }

                    break;
                case 2:// 喜欢按钮
                    // Mirrors case 3 for the like flag, using popup type 1 when a like is added
                    // and type 0 when it is removed.
                    BaseBean bean = (BaseBean) msg.obj;
                    if (bean.getStatus().equals("000")) {
                        if (weiXinBean.getIslike().equals("0")) {
                            disPlay(like_but, 1);
                            weiXinBean.setIslike("1");
                            like_but.setBackgroundResource(R.drawable.like_but_down);
                        } else if (weiXinBean.getIslike().equals("1")) {
                            disPlay(like_but, 0);
                            weiXinBean.setIslike("0");
                            like_but.setBackgroundResource(R.drawable.like_but_up);

                        }
                    } else if (bean.getStatus().equals("008")) {
                        if (weiXinBean.getIslike().equals("0")) {
                            TipToast.showTip(mContext.getString(R.string.like_error), mContext);
                        } else if (weiXinBean.getIslike().equals("1")) {
                            TipToast.showTip(mContext.getString(R.string.no_like_error), mContext);
                        }
                    }
                    break;
                // Reloads the article page once the bean is loaded.
                case 100:
                    if (weiXinBean != null) {
                        mWebView.loadUrl(weiXinBean.getEssayUrl());
                    }
                    break;

                // Posted by the disPlay timer one second after the popup is shown.
                case 101:
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                    break;
                // Posted by the page script through JSCallBack; opens the account screen with the
                // account passed as "id".
                case 102:
                    if (weiXinBean != null) {
                        Intent intent = new Intent(mContext, WeiXinDetialNew.class);
                        intent.putExtra("id", weiXinBean.getAccount());
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * The like and collect buttons send the same like request, type "1" when islike is "0" and
     * type "2" when it is "1".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                ((Activity) mContext).finish();
                break;
            case R.id.weixin_news_back_but:
                ((Activity) mContext).finish();
                break;
            case R.id.weixin_news_detial_img_2:
                if (weiXinBean != null) {
                    Intent intent = new Intent(mContext, WeiXinDetialNew.class);
                    intent.putExtra("id", weiXinBean.getAccount());
                    startActivity(intent);
                }
                break;
            case R.id.like_but:// 喜欢
                progressBar.setVisibility(View.VISIBLE);
                if (weiXinBean.getIslike().equals("0")) {
                    getLikeThread("1").start();
                } else if (weiXinBean.getIslike().equals("1")) {
                    getLikeThread("2").start();
                }
                break;
            case R.id.weixin_news_focus_but:// 关注按钮
                // Does nothing until the detail has loaded.
                if (weiXinBean == null) // 文章信息还没有加载
                    break;
                // If the package is installed, the account's wid is copied to the clipboard for
                // pasting there, and the package's launcher activity is started in a new task.
                if (isAvilible(mContext, "com.tencent.mm")) {
                    ClipboardManager clp = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clp.setText(weiXinBean.getWid());
                    TipToast.showTip(mContext.getResources().getString(R.string.copy_to_shear_plate), mContext);

                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    // A result request launched with FLAG_ACTIVITY_NEW_TASK comes back at once as
                    // cancelled, and onActivityResult then looks up an SSO handler for code 0.
                    startActivityForResult(intent, 0);
                } else {
                    TipToast.showTip(mContext.getResources().getString(R.string.no_wei_xin), mContext);
                }
                break;
            case R.id.weixin_news_shoucang_but:// 收藏按钮
                if (weiXinBean == null) // 文章信息还没有加载
                    break;
                progressBar.setVisibility(View.VISIBLE);
                if (weiXinBean.getIslike().equals("0")) {
                    getLikeThread("1").start();
                } else if (weiXinBean.getIslike().equals("1")) {
                    getLikeThread("2").start();
                }
                break;
            case R.id.weixin_news_detial_layout:// 订阅按钮
                // Type "1" adds the subscription and type "2" removes it; the reply comes back as
                // message 3.
                progressBar.setVisibility(View.VISIBLE);
                if (weiXinBean.getIsSub().equals("0")) {
                    getRequestSubscribeThread("1").start();
                } else if (weiXinBean.getIsSub().equals("1")) {
                    getRequestSubscribeThread("2").start();
                }

                break;
            case R.id.share_but:
                // Opens the share board configured in case 0.
                mController.openShare((Activity) mContext, false);
                break;
        }
    }

    /**
     * Type 1 means like added, 0 like removed, 3 subscribe added and 2 subscribe removed; any
     * other type leaves the layout's own text and image. Each call makes a new popup and replaces
     * pw, and a one-shot timer posts 101 after 1000 ms so the popup is closed on the UI thread.
     */
    private void disPlay(View v, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_new_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.is_like_dialog_text);
        ImageView img = (ImageView) view.findViewById(R.id.is_like_dialog_img);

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
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A PopupWindow reacts to outside touches and the back key only when it has a background,
        // so an empty drawable is set.
        pw.setBackgroundDrawable(new BitmapDrawable());// 空白背景
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        // Uses v only for its window token; the popup is centred vertically in that window.
        pw.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
        // 一秒后关闭提示窗, 计时线程随后结束
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so it posts to mHandler rather than
                // touching the popup directly.
                mHandler.sendEmptyMessage(101);
                timer.cancel();
            }
        };
        timer.schedule(task, 1000);

    }

    /**
     * 根据requestCode获取对应的SsoHandler
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code with no matching SSO handler is ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Type "1" adds a like and "2" removes it, sent with the article id; the reply comes back as
     * message 2, and a failure as message 1 with no obj.
     */
    public Thread getLikeThread(final String type) {
        return new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                try {
                    String data = HttpUtil.getLike(type, mContext, id);
                    BaseBean bean = BaselJson.parseJson(data);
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
     * 判断指定包名的软件是否已安装
     */
    private boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // Collects every installed package name and then checks for the target with contains,
            // so the cost grows with the number of installed packages.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);

    }

    /**
     * With a network the WebView uses the default cache mode; offline it prefers any cached copy,
     * even a stale one, and uses the network only if there is none.
     */
    public void checkNetWork() {
        WebSettings setting = mWebView.getSettings();
        if (NetworkUtils.checkNetWorkEnable(mContext)) {
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    class JSCallBack {
        @JavascriptInterface
        public void CallBackToTitle() {
            Message msg = new Message();
            msg.what = 102;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key event finishes the screen, so back never moves through the WebView's
        // page history; repeated events from a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            ((Activity) mContext).finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
