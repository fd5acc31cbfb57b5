package com.evlevik.weixin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evlevik.pullrefresh.bean.BaseBean;
import com.evlevik.pullrefresh.bean.SideBarListBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.app.MyApplication;
import com.evlevik.weixin.http.BitmapManager;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.WindowUtil;
import com.evlevik.weixin.xml.BaselJson;
import com.evlevik.weixin.xml.SideBarJson;
import com.evlevik.weixin.xml.UpdateXmlJson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.List;

/**
 * 启动页面
 */
public class StartPage extends Activity{
	public static final String SIDE_BAR = "sind_bar";
	private static final String FISTR_PAGE = "first_page";
	private static final int FINISH_START_PAGE = 100;
	private Context mContext;
	private ImageView start_img;
	private static final String WINDOW = "window";
	 @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_START_PAGE:
				saveWindow();
				Intent intent = new Intent(mContext, NoviceGuidance.class);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext).finish();
				break;
			case 1:
				 SideBarListBean bean = (SideBarListBean) msg.obj;
				 downImg(bean.getList());
				 break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		WindowUtil.setFullScreen(mContext);
		initView();
		initData();
		getRequestInfoThread().start();
		
		System.out.println(getDeviceInfo(this));
	}

	private void initView() {
		setContentView(R.layout.layout_start_page);
		start_img = (ImageView) findViewById(R.id.start_page_img);
		String url = mContext.getSharedPreferences(FISTR_PAGE, Context.MODE_WORLD_READABLE).getString(
				"imgUrl", "");
		if (!url.equals("")) {
			BitmapManager mBitmapManager = new BitmapManager();
			Bitmap bitmap = mBitmapManager.bindBitmap(url, mContext, "startPage");
			if (bitmap != null) {
				start_img.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				start_img
						.setBackgroundResource(R.drawable.start_page);

			}

		} else {
			start_img.setBackgroundResource(R.drawable.start_page);
		}
	}

	private void initData() {

		getStartImgThread().start();
		getSidebarListThread().start();
		sendGPRS();
	}

	public void downImg(List<SideBarListBean.SideBar> list) {
		BitmapManager mBitmapManager = new BitmapManager();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				SideBarListBean.SideBar mSideBar = list.get(i);
				mBitmapManager.bindBitmap(mSideBar.getIcon(), mContext,
						mSideBar.getTitle());
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mHandler.sendEmptyMessageDelayed(FINISH_START_PAGE, 2 * 1000);
		MobclickAgent.onPageStart("StartPage");
		MobclickAgent.onResume(this);
	}
	
	public static String getDeviceInfo(Context context) { 
        try{ 
          JSONObject json = new JSONObject();
          TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
          
          String device_id = tm.getDeviceId();
          
          WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
          
          String mac = wifi.getConnectionInfo().getMacAddress();
          json.put("mac", mac);
          
          if( TextUtils.isEmpty(device_id) ){
            device_id = mac;
          }
          
          if( TextUtils.isEmpty(device_id) ){
            device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
          }
          
          json.put("device_id", device_id);
          
          return json.toString(); 
        }catch(Exception e){
          e.printStackTrace();
        } 
        return null;        
      }
	 public Thread getRequestInfoThread() {
			return new Thread() {
				@Override
				public void run() {
					super.run();
					Message msg = new Message();
					try {
						String xml = HttpUtil.getUpDataVersion(mContext);
						UpdateXmlJson.parseJson(xml);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
	 public Thread getSendGpsThread(final String lon, final String lat) {
			return new Thread() {
				@Override
				public void run() {
					super.run();
					Message msg = new Message();
					try {
						String xml = HttpUtil.getSendGps(mContext,lon, lat);
						UpdateXmlJson.parseJson(xml);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
	public Thread getStartImgThread() {

		return new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					String xml = HttpUtil.getStartImg(mContext);
					BaseBean bean = BaselJson.parseJson(xml);
					if (bean == null) {
						return;
					}
					if (bean.getStatus().equals("000")) {
						SharedPreferences sp = mContext.getSharedPreferences(
								FISTR_PAGE, Context.MODE_WORLD_READABLE);
						SharedPreferences.Editor mEditor = sp.edit();
						mEditor.putString("imgUrl", bean.getExpand1());
						mEditor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 获取侧边栏信息
	 */
	public Thread getSidebarListThread() {
		return new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					String xml = HttpUtil.getSidebarList();
					System.out.println("xml:" + xml);
					SideBarListBean bean = SideBarJson.parseJson(xml);
					if (bean == null) {
						return;
					}
					if (bean.getStatus().equals("000")) {
						SharedPreferences sp = mContext.getSharedPreferences(
								SIDE_BAR, Context.MODE_WORLD_READABLE);
						String version = sp.getString("version", "");
						if (!version.equals(bean.getExpand1())) {
							if (!bean.getExpand1().equals("")) {
								SharedPreferences.Editor mEditor = sp.edit();
								mEditor.putString("xml", xml);
								mEditor.putString("version", bean.getExpand1());
								mEditor.commit();
								Message msg = new Message();
								msg.obj = bean;
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void saveWindow() {
		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取窗口当前的参数值
		p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65

		SharedPreferences sp = getSharedPreferences(WINDOW,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = sp.edit();
		editor1.putInt("height", (int) (d.getHeight() * 0.6)); // 高度设置为屏幕的0.6
		editor1.putInt("width", (int) (d.getWidth() * 0.8)); // 宽度设置为屏幕的0.8
		editor1.putInt("real_width", d.getWidth()); // 真实宽度
		editor1.commit();
	}
	
	private LocationClient mLocClient;
	
	private int mScanSpan;			//发起定位请求的间隔时间
	private String mCoordType;  	// 坐标类型 
	private boolean mLocationSequency;		//是否连续定位
	private boolean mIsNeedDirection;
	private boolean mIsNeedAddress;
	private LocationClientOption.LocationMode mLocationMode;		// 设置定位模式
	private boolean mGeofenceInit;
	private boolean mLocationInit;
	
	
	public void sendGPRS() {
		mLocClient = ((MyApplication) getApplication()).mLocationClient;		// LocationClient

		
		getLocationParams();			//获取所有的定位参数
		
		setLocationOption();
		
		if (mLocationInit) {
			// 定位结果上传服务器; 定位客户端属于整个应用, 每次运行只注册一次
			if (!mLocClient.isStarted()) {
				mLocClient.registerLocationListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						getSendGpsThread(String.valueOf(location.getLongitude()),
								String.valueOf(location.getLatitude())).start();
					}
				});
			}
			mLocClient.start();			//启动定位

			if(!mLocationSequency && mLocClient.isStarted()){
				//请求定位
				mLocClient.requestLocation();
			}
		} else {
			
			Toast.makeText(this, "请设置定位相关的参数", Toast.LENGTH_SHORT).show();
		}
	}

	private void getLocationParams() {
		mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;		//高精度模式
		mLocationSequency = false;
		mIsNeedAddress = false;
		mCoordType = "gcj02";
		mIsNeedDirection = false;
		mGeofenceInit = false;
	}
	
	private void setLocationOption(){
		try{
			LocationClientOption option = new LocationClientOption();
			
			option.setLocationMode(mLocationMode);
			option.setCoorType(mCoordType);
			option.setScanSpan(mScanSpan);
			option.setNeedDeviceDirect(mIsNeedDirection);
			option.setIsNeedAddress(mIsNeedAddress);
			mLocClient.setLocOption(option);
			mLocationInit = true;
		}catch(Exception e){
			e.printStackTrace();
			mLocationInit = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onResume queues the timer again
		mHandler.removeMessages(FINISH_START_PAGE);
		MobclickAgent.onPageEnd("StartPage");
		MobclickAgent.onPause(this);
	}
}
