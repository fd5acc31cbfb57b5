/*
 * Shows one article's detail page, fetched by the id passed in the starting intent. onCreate
 * builds the views and starts a worker thread that fetches and parses the detail. Every result,
 * whether from a worker thread or the page's JavaScript bridge, is posted to mHandler, which runs
 * on the main thread and dispatches on Message.what: 0 for the detail, 1 for a failure, 2 for a
 * favorite result, 3 for a subscribe result, 100 for a reload. Once the detail arrives, the
 * handler fills the views, loads the article into the WebView and configures the Umeng share
 * panel. The favorite and subscribe buttons read the flags stored in weiXinBean to choose the
 * request type, and the handler flips those flags when the server answers "000".
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import java.util.List;

/**
 * 微信列表下某一篇微信详情页面
 */
public class WeiXinNewsDetial extends Activity implements View.OnClickListener{

	//上下文
	private Context mContext;
	ProgressDialog dialogWait ;
	//H5页面总容器
	private WebView mWebView;
	//服务器返回的数据实体类
	private WeiXinNewDetialBean weiXinBean;
	//上一个页面传过来的微信消息的id
	private String id;
	
	//这三个控件用来动态显示微信的属性
	private TextView title, cp, time;
	
	//底部按钮：返回、关注、收藏和分享
	private Button back_but, focus_but, shoucang_but, share_but;
	
	//进度条
	private ProgressBar progressBar;
	
	//微信顶部有个“点赞+人数”，看情况而定
	private ImageView likeImg;
	private TextView likeTime;
	
	//订阅或取消订阅按钮
	private Button weixin_news_detial_but;
	
	// 友盟分享
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	/**
	 * The order matters. mContext must be set before anything uses it, and id must be read before
	 * initData starts the worker that sends it. initView must also run before initData, because
	 * initData and mHandler both touch views that initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		WindowUtil.setFullScreenNoTitle(mContext);
		dialogWait = new ProgressDialog(mContext);
		dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// If the extra is missing, id is null and is passed on unchanged to the detail and
		// favorite requests.
		id = ((Activity)mContext).getIntent().getStringExtra("id");
		initView();
		initData();
	}

	/**
	 * Shows the progress bar before starting the fetch; mHandler hides it again whatever message
	 * comes back.
	 */
	private void initData() {
		progressBar.setVisibility(View.VISIBLE);
		getRequestInfoThread().start();
	}

	private void initView() {
		setContentView(R.layout.layout_weixin_news_detial);
		mWebView = (WebView) findViewById(R.id.weixin_news_detial_content);
		title = (TextView) findViewById(R.id.weixin_news_detial_text);
		cp = (TextView) findViewById(R.id.weixin_news_detial_cp);
		time = (TextView) findViewById(R.id.weixin_news_detial_time);
		likeTime = (TextView) findViewById(R.id.weixin_news_detial_like_time);
		
		back_but = (Button) findViewById(R.id.weixin_news_back_but);
		focus_but = (Button) findViewById(R.id.weixin_news_focus_but);
		shoucang_but = (Button) findViewById(R.id.weixin_news_shoucang_but);
		share_but = (Button) findViewById(R.id.weixin_news_share_but);
		likeImg = (ImageView) findViewById(R.id.like_img);
		
		back_but.setOnClickListener(this);
		focus_but.setOnClickListener(this);
		shoucang_but.setOnClickListener(this);
		share_but.setOnClickListener(this);
		
		weixin_news_detial_but = (Button) findViewById(R.id.weixin_news_detial_but);
		weixin_news_detial_but.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		// JavaScript is enabled before any page loads, so article scripts and the jscallback
		// bridge are live from the first page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Picks the cache mode once, when the views are set up; a later change in connectivity
		// does not change it.
		checkNetWork();
		// the article page comes from any address: the bridge only from API 17 on, where page
		// script sees just the @JavascriptInterface methods
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new JSCallBack(), "jscallback");
		}
		// Setting a WebViewClient keeps link navigation inside this WebView. The client also shows
		// the progress bar while a page loads.
		mWebView.setWebViewClient( new WebViewClient() {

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

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with a bundled asset page. That load fires
                // onPageStarted and onPageFinished again, so the bar ends hidden.
                view.loadUrl("file:///android_asset/noname.html");
                progressBar.setVisibility(View.GONE);
            }
        });
	}

	/**
	 * Returns a new, unstarted thread on each call. On success it posts what=0 with the parsed
	 * bean. On any exception it posts what=1 with the exception, which mHandler handles only by
	 * hiding the progress bar.
	 */
	public Thread getRequestInfoThread() {
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					String xml = HttpUtil.getWeiXinNewDetial(id,mContext);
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
			};
		};
	}
	
//订阅或取消订阅接口返回结果
	public Thread getRequestSubscribeThread( final String type ) {
		// The type comes from onClick: "1" when the stored flag says not subscribed, "2" when it
		// says subscribed. weiXinBean is read on this worker thread, so callers start it only
		// after checking that the field is non-null. A success posts what=3.
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					String xml = HttpUtil.getWeihaoSubscribe( mContext, type, weiXinBean.getAccount());
					BaseBean beanWeiHao = BaselJson.parseJson(xml);
					msg.what = 3;
					msg.obj = beanWeiHao;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			};
		};
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds it. The field is set
	 * up while the activity is constructed on the main thread, so handleMessage can touch views.
	 * Each message first hides the progress bar.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				// The field is only ever assigned here on the main thread. The worker keeps its
				// result in a local, and the click handlers read this field.
				weiXinBean = (WeiXinNewDetialBean) msg.obj;
				if (weiXinBean != null) {
					// The views and the WebView are filled only for status "000". The share setup
					// below runs for any non-null bean, whatever its status.
					if (weiXinBean.getStatus().equals("000")) {
						mWebView.loadUrl(weiXinBean.getEssayUrl());
						title.setText(weiXinBean.getTitle());
						cp.setText(weiXinBean.getWname());
						time.setText(weiXinBean.getSendTime());
						likeTime.setText(weiXinBean.getNumber());
						
						// Only "1" shows the like icon and count. Any other value makes them
						// INVISIBLE, which keeps their layout space.
						if (weiXinBean.getIsShow().equals("1")) {
							likeImg.setVisibility(View.VISIBLE);
							likeTime.setVisibility(View.VISIBLE);
						}else{
							likeImg.setVisibility(View.INVISIBLE);
							likeTime.setVisibility(View.INVISIBLE);
						}
						
						//订阅按钮：“订阅”“已订阅”
						if (weiXinBean.getIsSub().equals("0")) {
							weixin_news_detial_but.setVisibility(View.VISIBLE);
							weixin_news_detial_but.setText("订    阅");
						}else{
							weixin_news_detial_but.setVisibility(View.VISIBLE);
							weixin_news_detial_but.setText("已订阅");
						}
						
					}

					// 微信
					String appID = "YOUR_WEIXIN_APP_ID";
					// 微信图文分享必须设置一个url
					String contentUrl = weiXinBean.getEssayUrl();

					// 添加微信平台
					UMWXHandler wxHandler = mController.getConfig()
							.supportWXPlatform(mContext, appID,
									contentUrl + "?newtype=" + 1);
					wxHandler.setWXTitle(weiXinBean.getTitle());

					// 支持微信朋友圈
					UMWXHandler wxCircleHandler = mController.getConfig()
							.supportWXCirclePlatform(mContext, appID,
									contentUrl + "?newtype=" + 1);
					wxCircleHandler.setCircleTitle(weiXinBean.getTitle());

					// 设置分享文字
					mController.setShareContent(weiXinBean.getDigest() + "......"
							+ contentUrl + "?newtype=" + 1);

					// 设置分享图片, 参数2为图片的url地址
					mController.setShareMedia(new UMImage(mContext, weiXinBean
							.getOneUrl()));
	
					// 移除人人网和豆瓣
					mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);

					// 添加QQ空间
					QZoneShareContent qzone = new QZoneShareContent();
					// 设置分享内容
					qzone.setShareContent(weiXinBean.getDigest());
					// 设置点击消息的跳转URL
					qzone.setTargetUrl(contentUrl + "?newtype=" + 1);
					// 设置标题
					qzone.setTitle(weiXinBean.getTitle());
					// 设置分享图片
					qzone.setShareImage(new UMImage(mContext, weiXinBean
							.getOneUrl()));
					// 设置点击分享内容的跳转链接
					qzone.setAppWebSite("http://www.sample-site.example");
					mController.setShareMedia(qzone);

					SmsShareContent sms = new SmsShareContent();
					// 分享短信的文字内容
					sms.setShareContent(weiXinBean.getDigest() + "......"
							+ contentUrl + "?newtype=" + 1);
					// 分享短信的图片
					sms.setShareImage(new UMImage(mContext, weiXinBean
							.getOneUrl()));
					mController.setShareMedia(sms);
 
					// QQ空间sso授权
					mController.getConfig().setSsoHandler(
							new QZoneSsoHandler((Activity) mContext));
					// 腾讯微博sso授权
					mController.getConfig().setSsoHandler(
							new TencentWBSsoHandler());
					// 新浪sso授权
					mController.getConfig().setSsoHandler(
							new SinaSsoHandler());
					// 添加QQ平台
					mController.getConfig().supportQQPlatform(
							(Activity) mContext, contentUrl + "?newtype=" + 1);

					// 设置平台显示顺序
					mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
							SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL,
							SHARE_MEDIA.SMS);
				}
				break;
			// A favorite result. On "000", the toast is chosen by the state before the toggle, and
			// then islike is flipped. For example, if islike is "0", a tap sends type "1"; the
			// server answers "000", like_ok is shown and islike becomes "1", so the next tap sends
			// "2". On "008" the state is unchanged and the matching failure toast is shown. Any
			// other status shows nothing.
			case 2:
				BaseBean bean = (BaseBean) msg.obj;
				if (bean.getStatus().equals("000")) {
				
					if (weiXinBean.getIslike().equals("0")) {
						//进入本页面未收藏
						TipToast.showTip(mContext.getString(R.string.like_ok), mContext);
						weiXinBean.setIslike("1");
					}else if (weiXinBean.getIslike().equals("1")) {
						//进入本页面已收藏
						TipToast.showTip(mContext.getString(R.string.no_like_ok), mContext);
						weiXinBean.setIslike("0");
					}
					
				}else if (bean.getStatus().equals("008")) {
					if (weiXinBean.getIslike().equals("0")) {
						TipToast.showTip(mContext.getString(R.string.like_error), mContext);
					}else if ( weiXinBean.getIslike().equals("1")) {
						TipToast.showTip(mContext.getString(R.string.no_like_error), mContext);
					}
				}
				break;
			
			// Same scheme as the favorite result, but it also relabels the button so that the next
			// tap sends the opposite type.
			case 3:
				BaseBean beanWeiHao = (BaseBean) msg.obj;
				if (beanWeiHao.getStatus().equals("000")) {
					
					if (weiXinBean.getIsSub().equals("0")) {
						//进入此页面后未订阅
						TipToast.showTip(mContext.getString(R.string.subscribe_ok), mContext);
						weiXinBean.setIsSub("1");
						weixin_news_detial_but.setText("已订阅");
					}else if (weiXinBean.getIsSub().equals("1")) {
						//进入本页面为订阅状态,现在取消订阅
						TipToast.showTip(mContext.getString(R.string.no_subscribe_ok), mContext);
						weiXinBean.setIsSub("0");
						weixin_news_detial_but.setText("订    阅");
					}
				}else if (beanWeiHao.getStatus().equals("008")) {
					if (weiXinBean.getIsSub().equals("0")) {
						TipToast.showTip(mContext.getString(R.string.subscribe_error), mContext);
					}else if ( weiXinBean.getIsSub().equals("1")) {
						TipToast.showTip(mContext.getString(R.string.no_subscribe_error), mContext);
					}
				}
				break;

			// Posted by the page bridge. It reloads the article URL and ignores the id in msg.obj;
			// it does nothing until the detail has loaded.
			case 100:
				// 重新加载文章页面
				if (weiXinBean != null) {
					mWebView.loadUrl(weiXinBean.getEssayUrl());
					
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_news_back_but:
			((Activity)mContext).finish();
			break;
		case R.id.weixin_news_share_but:
			// The share content and platforms are set only in the what=0 branch, after the detail
			// arrives.
			mController.openShare((Activity)mContext, false);
			break;
		case R.id.weixin_news_shoucang_but:
			//详情尚未加载成功
			if (weiXinBean == null) {
				break;
			}
			progressBar.setVisibility(View.VISIBLE);
			if (weiXinBean.getIslike().equals("0")) {
				// Type "1" adds a favorite and "2" removes one, chosen from the islike flag the
				// server sent with the detail.
				getLikeThread("1").start();
			}else if (weiXinBean.getIslike().equals("1")) {
				getLikeThread("2").start();
			}
			
			break;
		case R.id.weixin_news_focus_but:
			// The installed-app check comes before the null check, so the missing-app toast can
			// appear even before the detail loads.
			if(isAvilible(mContext, "com.tencent.mm")){
				if (weiXinBean == null) {
					break;
				}
				//拿到剪贴板管理器
				ClipboardManager clp=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		        // Puts the account's wid on the clipboard before launching WeChat, and the toast
		        // tells the user it was copied.
		        clp.setText(weiXinBean.getWid());
		        TipToast.showTip(mContext.getResources().getString(R.string.copy_to_shear_plate), mContext);
				//打开微信
				Intent intent=new Intent();                            
			    // Targets WeChat's launcher activity explicitly. The result returns to
			    // onActivityResult with request code 0.
			    ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");     
			    intent.setAction(Intent.ACTION_MAIN);    
			    intent.addCategory(Intent.CATEGORY_LAUNCHER);     
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                  
			    intent.setComponent(cmp);                         
			    startActivityForResult(intent, 0);   
				
			}else{
				TipToast.showTip(mContext.getResources().getString(R.string.no_wei_xin), mContext);
			}
			
			break;
			
		case R.id.weixin_news_detial_but://点击“订阅或者取消订阅”
			
			if (weiXinBean == null) {
				break;
			}
			progressBar.setVisibility(View.VISIBLE);
			if (weiXinBean.getIsSub().equals("0")) {
				getRequestSubscribeThread("1").start();
			}else if (weiXinBean.getIsSub().equals("1")) {
				getRequestSubscribeThread("2").start();
			}
			
			
			break;
			
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/*使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Sends the intent's id, not a field of weiXinBean. Type "1" adds a favorite and "2" removes
	 * one. A success posts what=2; a failure posts what=1 with no exception attached.
	 */
	public Thread getLikeThread( final String type ) {
		return new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					String data = HttpUtil.getLike( type, mContext, id );
					BaseBean bean = BaselJson.parseJson(data);
					msg.what = 2;
					msg.obj = bean;
					
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			};
		};
	}
	
    /**
     * Collects the package name of every installed package and checks whether packageName is among
     * them. For example, "com.tencent.mm" gives true only if that exact name is installed. Flag 0
     * asks for the least package detail.
     */
    private boolean isAvilible(Context context, String packageName){
	    //获取packagemanager
	    final PackageManager packageManager = context.getPackageManager();
	    //获取所有已安装程序的包信息
	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
	    //用于存储所有已安装程序的包名
	    List<String> pName = new ArrayList<String>();
	    //从pinfo中将包名字逐一取出，压入pName list中
	    if(pinfo != null){
	     for(int i=0;i<pinfo.size();i++){
	      String pn = pinfo.get(i).packageName;
	      pName.add(pn);
	     }
	    }
	    //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	    return pName.contains(packageName);
	}
    
    /**
     * When online, LOAD_DEFAULT lets the server's cache headers decide. When offline,
     * LOAD_CACHE_ELSE_NETWORK serves any cached copy even if it is stale, so a page viewed before
     * can still show.
     */
    public void checkNetWork() { 
        WebSettings setting = mWebView.getSettings(); 
        if (NetworkUtils.checkNetWorkEnable(mContext)) { 
            setting.setCacheMode(WebSettings.LOAD_DEFAULT); 
        } else{ 
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
        } 
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The first back press closes the activity rather than stepping back through WebView
        // history. Repeats from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            ((Activity)mContext).finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause, so that the two calls
		// pair up in Umeng analytics.
		MobclickAgent.onPageStart("WeiXinNewsDetial");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WeiXinNewsDetial");
		MobclickAgent.onPause(this);
	}

	//JS回调接口，把回调类型转成消息发给mHandler
	class JSCallBack {
		/**
		 * The WebView calls this on a background thread, not the main thread, so it only posts a
		 * message. Types "11", "21" and "100" become message codes; only 100 has a case in
		 * mHandler, which reloads the article.
		 */
		@JavascriptInterface
		public void CallBack(String type, String id) {
			Message msg = new Message();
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
