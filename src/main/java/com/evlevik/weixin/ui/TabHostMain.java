/*
 * Runs the app's main screen: a five-tab host whose tabs each hold an activity, with a title bar
 * and a side menu that slides in from the right. onCreate shows the device id, then calls initView
 * to build the views, the side list and the tabs, then initData, which may build an update dialog
 * when the server's version is newer than the installed one, and finally starts push. The side
 * menu opens and closes by changing the left margins of layout_left and layout_right in small
 * steps posted from AsynMove. Public statics titleText and recommendStr let setTile change the
 * title without an instance.
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;
import com.evlevik.pullrefresh.bean.SideBarListBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.DeviceInfo;
import com.evlevik.weixin.util.DialogManager;
import com.evlevik.weixin.util.JsonDefault;
import com.evlevik.weixin.util.MyDialog;
import com.evlevik.weixin.util.MyLinearLayout;
import com.evlevik.weixin.util.WindowUtil;
import com.evlevik.weixin.xml.SideBarJson;

/**
 * 主界面
 * 
 */
public class TabHostMain extends TabActivity implements
		TabHost.OnTabChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * True only between onResume and onPause of the current instance; being static, any code in
	 * the process can read it.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// JPush is told of each resume and pause, in step with the isForeground flag above.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		JPushInterface.onPause(this);
	}
	
	/** 我的订阅界面请求码 **/
	private static final int MY_SUBSCRIBE_FOR_RESULT = 100;

	/**
	 * Always this activity, so the casts to Activity elsewhere in the class hold.
	 */
	private Context mContext;
	
	private TabHost myTabhost;
	// 下方图标
	private ImageView iconRecommend;
	// 下方图标
	private ImageView iconMy;
	// 下方图标
	private ImageView iconPhotoWord;
	// 下方图标
	private ImageView iconFound;
	// 下方图标
	private ImageView iconSetting;
	
	// 下方文字
	private TextView recommendText;
	// 下方文字
	private TextView myText;
	// 下方文字
	private TextView photoWordText;
	// 下方文字
	private TextView foundText;
	// 下方文字
	private TextView settingText;
	//标题
	public static TextView titleText;
	private RelativeLayout titleLayout;
	private Button collectionBut,recommendBut;
	private float mPositionX;
	private float mScrollX;
	private int mWidth;
	private static final int MOVE_DISTANCE = 50;
	/**
	 * layout_left is the main panel and layout_right the menu panel. A left margin of 0 on
	 * layout_left means the menu is closed, and -MAX_WIDTH means fully open; layout_right moves
	 * from window_width (off screen) to window_width - MAX_WIDTH.
	 */
	private LinearLayout layout_left, layout_right;
	private MyLinearLayout sideListLayout;
	private MyDialog checkVersionDialog;
	/**
	 * Set after the first pre-draw pass so the panel sizing in getMAX_WIDTH runs once.
	 */
	private boolean hasMeasured = false;
	private int window_width;
	/**
	 * Width of the menu panel, 0 until the first pre-draw. With 0, AsynMove computes zero steps
	 * and nothing moves.
	 */
	private int MAX_WIDTH = 0;
	private boolean isScrolling = false;
	/**
	 * Pixels per animation step; a positive value slides the panels right (closing the menu), a
	 * negative one slides them left (opening it).
	 */
	private static final int SPEED = 32;
	private static final int ANIMATION_DURATION_FAST = 450;
	private static final int ANIMATION_DURATION_SLOW = 450;
	private View view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because getValuesString, getValuesInt and the view setup all go through
		// mContext.
		mContext = this;
		WindowUtil.setFullScreenNoTitle(mContext);
		setContentView(R.layout.layout_tabhost_main);
		mWidth = getResources().getDisplayMetrics().widthPixels;
		
		String deviceId = DeviceInfo.getDeviceId(mContext);
		System.out.println("str===========================" + deviceId);
		Toast.makeText(mContext, deviceId, Toast.LENGTH_LONG).show();
		
		// initView must run before initData and push setup, because it finds the views and builds
		// the tabs that the rest relies on.
		initView();
		initData();
		init();
		setDebugMode();
	}
	/**
	 * 初始化推送管理
	 */
	private void init() {
		JPushInterface.init(getApplicationContext());
	}
	/**
	 * 关闭推送调试模式
	 */
	private void setDebugMode() { 
		JPushInterface.setDebugMode(false); 
	}
	private void initData() {
		// A null bean or an empty or null version skips the update check entirely.
		CheckUpdateInfoBean mBean = CheckUpdateInfoBean.getStaticBean();
		if (mBean != null && mBean.getVersion() != null && !mBean.getVersion().equals("")) {
			if(isUpDate(mBean.getVersion())){
				// The dialog gets the check title, the bean's content text and its target URL; the
				// returned dialog is kept in checkVersionDialog.
				checkVersionDialog = DialogManager.getInstance().checkVersionDialog(
						mContext,
						mContext.getString(R.string.check_version_title),
							mBean.getContent(),
									mBean.getTargetUrl());
			}
		}
	}
	
	/**
	 * 判断是否需要更新
	 */
	private boolean isUpDate(String version){
		// Both versions are split on dots and compared part by part as integers, but only when
		// they have the same number of parts; otherwise the result stays false. Example: server
		// "1.2.10" and installed "1.2.9" give 1=1, 2=2, then 10>9, so true, which a string compare
		// would get wrong. "1.3" against "1.2.9" returns false because the lengths differ. Every
		// branch that sets false just keeps the default.
		boolean needUpdate=false;
		String [] mVersion=version.split("\\.");
		// The installed version string as returned by HttpUtil.getVersion.
		String [] nowVersion = HttpUtil.getVersion(mContext).split("\\.");
		if(nowVersion.length == mVersion.length){
			if(Integer.valueOf(mVersion[0])>Integer.valueOf(nowVersion[0])){
				needUpdate=true;
			}else{
				if(Integer.valueOf(mVersion[0]).equals(Integer.valueOf(nowVersion[0]))){
					if(Integer.valueOf(mVersion[1])>Integer.valueOf(nowVersion[1])){
						needUpdate=true;
					}else{
						if(Integer.valueOf(mVersion[1]).equals(Integer.valueOf(nowVersion[1]))){
							// The parts are compared in order, the fourth only when there is one. A
							// part that is not a number makes Integer.valueOf throw NumberFormatException.
							if(Integer.valueOf(mVersion[2])>Integer.valueOf(nowVersion[2])){
								needUpdate=true;
							}else if(mVersion.length > 3 && Integer.valueOf(mVersion[2]).equals(Integer.valueOf(nowVersion[2]))){
								if(Integer.valueOf(mVersion[3])>Integer.valueOf(nowVersion[3])){
									needUpdate=true;
								}else{
									if(Integer.valueOf(mVersion[3])==Integer.valueOf(nowVersion[3])){
										needUpdate=false;
									}else{
										if(Integer.valueOf(mVersion[3])<Integer.valueOf(nowVersion[3])){
											needUpdate=false;
										}
									}
								}
							}
						}else{
							if(Integer.valueOf(mVersion[1])<Integer.valueOf(nowVersion[1])){
								needUpdate=false;
							}
						}
					}
				}else{
					if(Integer.valueOf(mVersion[0])<Integer.valueOf(nowVersion[0])){
						needUpdate=false;
					}
				}
			}
		}
		return needUpdate;
	}

	private void initView() {
		// titleText is static, so it points to the title view of the most recently created
		// instance; setTile writes through it.
		titleText = (TextView) findViewById(R.id.title_text);
		
		collectionBut = (Button) findViewById(R.id.collection_but);
		collectionBut.setOnClickListener(this);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		
		recommendBut = (Button) findViewById(R.id.recommend_list_but);
		recommendBut.setOnClickListener(this);
		// Starts as the localized recommend label; setTile later replaces it with the chosen side
		// menu title.
		recommendStr = getValuesString(R.string.recommend);
		myTabhost = getTabHost();
		myTabhost.setup();
		myTabhost.getTabWidget();
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		sideListLayout = (MyLinearLayout) findViewById(R.id.mylaout);
		
		// Only registers the listener; the panels are actually sized on the first draw.
		getMAX_WIDTH();
		
		// Tapping the main panel closes the menu only while it is open (negative margin);
		// otherwise the tap does nothing.
		layout_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
						.getLayoutParams();
				if (layoutParams.leftMargin < 0) {
					new AsynMove().execute(SPEED);
				}
			}
		});
		
		list = (ListView) findViewById(R.id.list);
	    // The side menu JSON lives in the "sind_bar" preferences under "xml"; an empty value falls
	    // back to the bundled JsonDefault.json.
	    SharedPreferences preferences = mContext.getSharedPreferences("sind_bar", Context.MODE_PRIVATE);
	    String json = preferences.getString("xml", "");
		if (json.equals("")) {
			json =  JsonDefault.json;
		}
		SideBarListBean bean = SideBarJson.parseJson(json);
	    // The first menu entry is loaded into the recommend tab at startup, so the parsed list
	    // must have at least one entry or get(0) throws. The imei is joined with '&' here, while
	    // onItemClick joins it to the recommend entry's URL with '?'.
	    TabHostRecommend.openUrl(bean.getList().get(0).getUrl() + "&imei=" + DeviceInfo.getDeviceId(mContext));
	    
		// The adapter holds the same list that onItemClick indexes by position.
		adapter = new ListAdapter(this,bean.getList());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		getResources();
		// 添加标签
		Intent intent = new Intent().setClass(this, TabHostRecommend.class);
		View tabHostRecommend = LayoutInflater.from(this).inflate(
				R.layout.tab_button_recommend, null);
		iconRecommend = (ImageView) tabHostRecommend
				.findViewById(R.id.tabhost_icon_home);
		recommendText = (TextView) tabHostRecommend
				.findViewById(R.id.tabhost_text_recommend);
		// Each tab's tag is its localized label, and onTabChanged matches tabId against those same
		// strings, so tags and comparisons must stay in step.
		TabHost.TabSpec spec = myTabhost
				.newTabSpec(getValuesString(R.string.recommend))
				.setIndicator(tabHostRecommend).setContent(intent);
		// Tabs are added in the order 0 to 4, which is the numbering used by setTabHostImg and by
		// the "index" extras.
		myTabhost.addTab(spec);

		View tabHostMy = LayoutInflater.from(this).inflate(
				R.layout.tab_button_my, null);
		iconMy = (ImageView) tabHostMy
				.findViewById(R.id.tabhost_patrol_shop_icon);
		myText = (TextView) tabHostMy.findViewById(R.id.tabhost_text_my);
		intent = new Intent().setClass(this, TabHostCollection.class);
		spec = myTabhost.newTabSpec(getValuesString(R.string.my))
				.setIndicator(tabHostMy).setContent(intent);
		myTabhost.addTab(spec);

		View tabHostPhotoWord = LayoutInflater.from(this).inflate(
				R.layout.tab_button_photo_word, null);
		iconPhotoWord = (ImageView) tabHostPhotoWord
				.findViewById(R.id.tabhost_photo_word_icon);
		photoWordText = (TextView) tabHostPhotoWord
				.findViewById(R.id.tabhost_text_photo_word);
		intent = new Intent().setClass(this, TabHostPhotoWord.class);
		spec = myTabhost.newTabSpec(getValuesString(R.string.photo_word))
				.setIndicator(tabHostPhotoWord).setContent(intent);
		myTabhost.addTab(spec);

		View tabHostFound = LayoutInflater.from(this).inflate(
				R.layout.tab_button_found, null);
		iconFound = (ImageView) tabHostFound
				.findViewById(R.id.tabhost_performance_policy_icon);
		foundText = (TextView) tabHostFound.findViewById(R.id.tabhost_text_found);
		intent = new Intent().setClass(this, TabHostFound.class);
		spec = myTabhost.newTabSpec(getValuesString(R.string.found))
				.setIndicator(tabHostFound).setContent(intent);
		myTabhost.addTab(spec);

		View tabHostSetting = LayoutInflater.from(this).inflate(
				R.layout.tab_button_setting, null);
		iconSetting = (ImageView) tabHostSetting
				.findViewById(R.id.tabhost_personal_center_icon);
		settingText = (TextView) tabHostSetting
				.findViewById(R.id.tabhost_text_setting);
		intent = new Intent().setClass(this, TabHostSetting.class);
		spec = myTabhost.newTabSpec(getValuesString(R.string.setting))
				.setIndicator(tabHostSetting).setContent(intent);
		myTabhost.addTab(spec);

		// "index" chooses the starting tab. Without it (-1) the recommend tab opens and its list
		// button is shown.
		int index = ((Activity) mContext).getIntent().getIntExtra("index", -1);
		if (-1 == index) {
			myTabhost.setCurrentTab(0);
			setTabHostImg(0);
			recommendBut.setVisibility(View.VISIBLE);
		}else{
			myTabhost.setCurrentTab(index);
			setTabHostImg(index);
		}
		// Registered only after the starting tab is chosen, so that first choice is drawn by
		// setTabHostImg and not by onTabChanged.
		myTabhost.setOnTabChangedListener(this);
	}

	/**
	 * Marks the tab at index as selected: every tab is reset to its unselected look, then one icon
	 * and label are highlighted and the title gets that tab's fixed label. An index outside 0 to 4
	 * changes nothing.
	 */
	private void setTabHostImg(int index) {
		// 下方底部栏
		switch (index) {
		case 0:
			titleText.setText(getValuesString(R.string.recommend));
			setTabHostIconUp();
			iconRecommend
					.setBackgroundResource(R.drawable.tab_icon_recommend_down);
			recommendText.setTextColor(getValuesInt(R.color.tab_text_color));
			break;
		case 1:
			titleText.setText(getValuesString(R.string.my));
			setTabHostIconUp();
			iconMy.setBackgroundResource(R.drawable.tab_icon_my_down);
			myText.setTextColor(getValuesInt(R.color.tab_text_color));
			break;
		case 2:
			titleText.setText(getValuesString(R.string.photo_word));
			setTabHostIconUp();
			iconPhotoWord
					.setBackgroundResource(R.drawable.tab_icon_photo_word_down);
			photoWordText.setTextColor(getValuesInt(R.color.tab_text_color));
			break;
		case 3:
			titleText.setText(getValuesString(R.string.found));
			setTabHostIconUp();
			iconFound.setBackgroundResource(R.drawable.tab_icon_find_down);
			foundText.setTextColor(getValuesInt(R.color.tab_text_color));
			break;
		case 4:
			titleText.setText(getValuesString(R.string.setting));
			setTabHostIconUp();
			iconSetting.setBackgroundResource(R.drawable.tab_icon_setting_down);
			settingText.setTextColor(getValuesInt(R.color.tab_text_color));
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all five icons to their "up" drawables and all five labels to the unselected color,
	 * so exactly one tab ends up highlighted after the caller marks its own tab.
	 */
	private void setTabHostIconUp() {
		iconRecommend.setBackgroundResource(R.drawable.tab_icon_recommend_up);
		iconMy.setBackgroundResource(R.drawable.tab_icon_my_up);
		iconPhotoWord.setBackgroundResource(R.drawable.tab_icon_photo_word_up);
		iconFound.setBackgroundResource(R.drawable.tab_icon_find_up);
		iconSetting.setBackgroundResource(R.drawable.tab_icon_setting_up);
		recommendText.setTextColor(getValuesInt(R.color.tab_text_text_up));
		myText.setTextColor(getValuesInt(R.color.tab_text_text_up));
		photoWordText.setTextColor(getValuesInt(R.color.tab_text_text_up));
		foundText.setTextColor(getValuesInt(R.color.tab_text_text_up));
		settingText.setTextColor(getValuesInt(R.color.tab_text_text_up));
	}

	public String getValuesString(int rId) {
		return mContext.getResources().getString(rId);
	}

	/**
	 * Returns a color value from a color resource, not an integer resource.
	 */
	public int getValuesInt(int rId) {
		return mContext.getResources().getColor(rId);
	}

	/**
	 * Mirrors setTabHostImg, and also sets the title bar buttons: the collection button shows only
	 * on the "my" tab, and the recommend list button only on the recommend tab. The recommend
	 * title uses recommendStr, so the last side menu title chosen is shown again on return. A
	 * tabId matching none of the labels leaves everything as it was.
	 */
	public void onTabChanged(String tabId) {
		if (tabId.equals(getValuesString(R.string.recommend))) {
			titleText.setText(recommendStr);
			setTabHostIconUp();
			iconRecommend
					.setBackgroundResource(R.drawable.tab_icon_recommend_down);
			recommendText.setTextColor(getValuesInt(R.color.tab_text_color));
			titleLayout.setVisibility(View.VISIBLE);
			collectionBut.setVisibility(View.GONE);
			recommendBut.setVisibility(View.VISIBLE);
		} else if (tabId.equals(getValuesString(R.string.my))) {
			titleText.setText(getValuesString(R.string.my));
			setTabHostIconUp();
			iconMy.setBackgroundResource(R.drawable.tab_icon_my_down);
			myText.setTextColor(getValuesInt(R.color.tab_text_color));
			titleLayout.setVisibility(View.VISIBLE);
			collectionBut.setVisibility(View.VISIBLE);
			recommendBut.setVisibility(View.GONE);
		} else if (tabId.equals(getValuesString(R.string.photo_word))) {
			titleText.setText(getValuesString(R.string.photo_word));
			setTabHostIconUp();
			iconPhotoWord
					.setBackgroundResource(R.drawable.tab_icon_photo_word_down);
			photoWordText.setTextColor(getValuesInt(R.color.tab_text_color));
			titleLayout.setVisibility(View.VISIBLE);
			collectionBut.setVisibility(View.GONE);
			recommendBut.setVisibility(View.GONE);
		} else if (tabId.equals(getValuesString(R.string.found))) {
			titleText.setText(getValuesString(R.string.found));
			setTabHostIconUp();
			iconFound.setBackgroundResource(R.drawable.tab_icon_find_down);
			foundText.setTextColor(getValuesInt(R.color.tab_text_color));
			titleLayout.setVisibility(View.VISIBLE);
			collectionBut.setVisibility(View.GONE);
			recommendBut.setVisibility(View.GONE);
		} else if (tabId.equals(getValuesString(R.string.setting))) {
			titleText.setText(getValuesString(R.string.setting));
			setTabHostIconUp();
			iconSetting.setBackgroundResource(R.drawable.tab_icon_setting_down);
			settingText.setTextColor(getValuesInt(R.color.tab_text_color));
			titleLayout.setVisibility(View.VISIBLE);
			collectionBut.setVisibility(View.GONE);
			recommendBut.setVisibility(View.GONE);
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The subscribe screen's result comes back through onActivityResult under
		// MY_SUBSCRIBE_FOR_RESULT.
		case R.id.collection_but:
			Intent intent = new Intent(mContext,MySubscribe.class);
			((Activity) mContext).startActivityForResult(intent, MY_SUBSCRIBE_FOR_RESULT);
			break;
		case R.id.recommend_list_but:
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			// Toggles the menu: a margin of 0 or more means closed, so a negative step opens it;
			// otherwise a positive step closes it. The adapter is then refreshed so the list
			// redraws.
			if (layoutParams.leftMargin >= 0) {
				new AsynMove().execute(-SPEED);
			} else {
				new AsynMove().execute(SPEED);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Stores the title for later tab switches and shows it at once; titleText must already have
	 * been set by initView.
	 */
	public static void setTile(String title) {
		recommendStr = title;
		titleText.setText(recommendStr);
	}

	/**
	 * On the first pre-draw, the main panel gets the full window width, the menu panel is placed
	 * just past the right edge, and the side list gets the menu panel's width. Example: with a 720
	 * px window and a 480 px menu, the menu sits at margin 720 and moves to 240 when fully open.
	 * The listener stays registered and returns true so drawing goes on; hasMeasured turns later
	 * passes into no-ops.
	 */
	void getMAX_WIDTH() {
		ViewTreeObserver viewTreeObserver = layout_left.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!hasMeasured) {
							window_width = TabHostMain.this
									.getWindowManager().getDefaultDisplay()
									.getWidth();
							MAX_WIDTH = layout_right.getWidth();
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
									.getLayoutParams();
							RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) layout_right
									.getLayoutParams();
							ViewGroup.LayoutParams sideListParams = sideListLayout.getLayoutParams();

							layoutParams.width = window_width;
							layout_left.setLayoutParams(layoutParams);
							rightParams.leftMargin = window_width;
							layout_right.setLayoutParams(rightParams);

							// sideListLayout is sized to the right panel so its content fills exactly the
							// width that slides in.
							sideListParams.width = MAX_WIDTH;
							sideListLayout.setLayoutParams(sideListParams);
							hasMeasured = true;
						}
						return true;
					}
				});
	}

	private ListView list;
	private ListAdapter adapter;

	 @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Records the chosen row in the adapter before the refresh, so the list redraws with that
		// row marked.
		adapter.setPosition(position);
		adapter.notifyDataSetChanged();
		SideBarListBean.SideBar mSideBar =  adapter.getListData().get(position);
		// The entry titled with the recommend label gets its parameters after '?' plus type=1;
		// every other entry gets them after '&'. Either way the URL is opened in the recommend tab
		// and printed.
		if(mSideBar.getTitle().equals(mContext.getResources().getString(R.string.recommend))){
			TabHostRecommend.openMenu(mSideBar.getUrl()
					+ "?imei=" + DeviceInfo.getDeviceId(mContext)
					+ "&type=1" + "&channel="
					+ HttpUtil.channel_id + "&companyid=" + HttpUtil.company_id);
			System.out.println("url :" + mSideBar.getUrl()
					+ "?imei=" + DeviceInfo.getDeviceId(mContext)
					+ "&type=1" + "&channel="
					+ HttpUtil.channel_id + "&companyid=" + HttpUtil.company_id);
		}else{
			TabHostRecommend.openMenu(mSideBar.getUrl()
					+ "&imei=" + DeviceInfo.getDeviceId(mContext)
					+ "&channel=" + HttpUtil.channel_id + "&companyid=" 
					+ HttpUtil.company_id);
			System.out.println("url :" + mSideBar.getUrl()
					+ "&imei=" + DeviceInfo.getDeviceId(mContext)
					+ "&channel=" + HttpUtil.channel_id + "&companyid="
					+ HttpUtil.company_id);	
		}
		// The menu entry's title becomes the title bar text and is kept for return visits to the
		// recommend tab.
		TabHostMain.setTile(mSideBar.getTitle());
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
				.getLayoutParams();
		// Uses a step of 20 instead of SPEED. The menu is normally open here, so +20 closes it; a
		// 480 px menu takes 24 steps.
		if (layoutParams.leftMargin >= 0) {
			new AsynMove().execute(-20);
		} else {
			new AsynMove().execute(20);
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 until the first one.
	 */
	private long time = 0;
	private boolean mSlided = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;

		// Only key-down events are handled. With the menu open, back closes it; otherwise the
		// first press shows a toast and records the time, and a second press within 3000 ms
		// finishes the activity. ret = true consumes the press, and any other key falls through to
		// the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
						.getLayoutParams();
				if (layoutParams.leftMargin < 0) {
					new AsynMove().execute(SPEED);
				} else {
					if (System.currentTimeMillis() - time > 3000) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.quite), Toast.LENGTH_LONG)
								.show();
						time = System.currentTimeMillis();
					} else {
						((Activity) mContext).finish();
					}
				}
				ret = true;
				break;

			default:
				break;
			}
		}
		if (!ret) {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	private static final int TRANSLATE_ANIMATION_WIDTH = 150;
	/**
	 * Milliseconds to wait between steps of AsynMove.
	 */
	private static final int sleep_time = 10;

	/**
	 * 异步移动
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {
		/**
		 * The step count is MAX_WIDTH divided by the step size, rounded up, so the whole distance
		 * is always covered. Example: 480 with 32 gives exactly 15 steps, while 500 with 32 gives
		 * 16; the extra step is cut off by the clamping in onProgressUpdate. Each step is
		 * published and then followed by a 10 ms sleep.
		 */
		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			if (MAX_WIDTH % Math.abs(params[0]) == 0)
				times = MAX_WIDTH / Math.abs(params[0]);
			else
				times = MAX_WIDTH / Math.abs(params[0]) + 1;
			for (int i = 0; i < times; i++) {
				publishProgress(params[0]);
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread. It moves both panels by the same amount so they stay next to each
		 * other, clamped between the closed limits (0 and window_width) and the open limits
		 * (-MAX_WIDTH and window_width - MAX_WIDTH).
		 */
		protected void onProgressUpdate(Integer... values) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_left
					.getLayoutParams();
			RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) layout_right
					.getLayoutParams();
			if (values[0] > 0) {
				layoutParams.leftMargin = Math.min(
						layoutParams.leftMargin + values[0], 0);
				rightParams.leftMargin = Math.min(
						rightParams.leftMargin + values[0], window_width);
			} else {
				layoutParams.leftMargin = Math.max(
						layoutParams.leftMargin + values[0], -MAX_WIDTH);
				rightParams.leftMargin = Math.max(
						rightParams.leftMargin + values[0], window_width
								- MAX_WIDTH);
			}
			layout_right.setLayoutParams(rightParams);
			layout_left.setLayoutParams(layoutParams);
		};
	}

	/**
	 * 返回值处理。
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result from the subscribe screen that carries data is handled, and "index"
		// defaults to tab 0. setCurrentTab also fires onTabChanged when the tab actually changes,
		// and setTabHostImg then repaints the icons.
		super.onActivityResult(requestCode, resultCode, data);
		if (MY_SUBSCRIBE_FOR_RESULT == requestCode && data != null) {
			int index = data.getIntExtra("index", 0);
			myTabhost.setCurrentTab(index);
			setTabHostImg(index);
		}
	}
	/**
	 * Shared across instances; initView sets it to the recommend label, and setTile replaces it
	 * with the chosen menu title.
	 */
	public static String recommendStr = "";
	
}
