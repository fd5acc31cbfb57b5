/*
 * Runs the app's main screen: five tab fragments in one content area, with a left sliding menu
 * behind them. A tap on a tab goes to onClick, which asks FragmentTabAdapter to show that fragment
 * and calls setTabHostImg to refresh the title, icons and header buttons. The title view and the
 * first tab's title are static, so setTile can change them from outside. On creation the code
 * shows an upgrade dialog when the stored update info is newer than the installed version. Push
 * and analytics are started here, and their resume and pause hooks follow the activity lifecycle.
 */
package com.evlevik.weixin.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.ui.MySubscribe;
import com.evlevik.weixin.util.DialogManager;
import com.evlevik.weixin.util.MyDialog;
import com.evlevik.weixin.util.WindowUtil;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {

	private Context mContext;
	/**
	 * Assigned only in initView, so setTile works only after onCreate has run initView; before
	 * that this is null.
	 */
	public static TextView titleText;
	/**
	 * True only between onResume and onPause of this activity.
	 */
	public static boolean isForeground = false;
	
	private LinearLayout tab_recommend_layout;
	private LinearLayout tab_my_layout;
	private LinearLayout tab_photo_word_layout;
	private LinearLayout tab_find_layout;
	private LinearLayout tab_setting_layout;
	
	private ImageView tab_recommend_img;
	private ImageView tab_my_img;
	private ImageView tab_photo_word_img;
	private ImageView tab_find_img;
	private ImageView tab_setting_img;
	
	private FragmentTabAdapter tabAdapter;
	/**
	 * The order of this list is the tab index that onChanged, setTabHostImg and the "index" result
	 * extra all use: recommend 0, collection 1, photo-word 2, found 3, setting 4.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	protected SlidingMenu mSlidingMenu;
	
	private Button recommendBut;
	private Button collectionBut;
	/**
	 * Title for tab 0. initData sets it from resources and setTile may replace it later, so tab 0
	 * shows the latest value.
	 */
	public static String recommendStr = "";
	private int mWidth;
	private MyDialog checkVersionDialog;
	/**
	 * Request code for MySubscribe, matched in onActivityResult.
	 */
	private final static int MY_SUBSCRIBE_FOR_RESULT = 100;
	/**
	 * Name of the preferences file from which initSlidingMenu reads "real_width".
	 */
	private final static String WINDOW = "window";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		WindowUtil.setFullScreenNoTitle(mContext);
		
		mWidth = getResources().getDisplayMetrics().widthPixels;
		// Sets up the behind view and its menu fragment before the tab layout becomes the content
		// view.
		initSlidingMenu();
		setContentView(R.layout.new_ui_tab_host);
		
		fragments.add(new FragmentTabHostRecommend());
		fragments.add(new FragmentTabHostCollection());
		fragments.add(new FragmentTabHostPhotoWord());
		fragments.add(new FragmentRecommendFound());
		fragments.add(new FragmentTabHostSetting());
		
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content);
		// The extra listener only prints the checked index and changes no state.
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                System.out.println("Extra---- " + index + " checked!!! ");
            }
        });
		
		initView();
		initData();
		init();
		setDebugMode();
		JPushInterface.getRegistrationID(mContext);
	}
	
	private void initData() {
		recommendStr = getValuesString(R.string.recommend);
		//获取升级信息
		CheckUpdateInfoBean mBean = CheckUpdateInfoBean.getStaticBean();
		// A missing bean, or an empty or null version, means no upgrade check is made.
		if (mBean == null || mBean.getVersion() == null || mBean.getVersion().equals("")) {
			
		} else {
			// The dialog is built only when the offered version is newer, for example "1.3.0"
			// against an installed "1.2.9".
			if (isUpDate(mBean.getVersion())) {
				checkVersionDialog = DialogManager.getInstance().checkVersionDialog(mContext, mContext.getString(R.string.check_version_title), mBean.getContent(), mBean.getTargetUrl());
			}
		}
	}

	private void initView() {
		tab_recommend_layout = (LinearLayout) findViewById(R.id.tab_recommend_layout);
		tab_my_layout = (LinearLayout) findViewById(R.id.tab_my_layout);
		tab_photo_word_layout = (LinearLayout) findViewById(R.id.tab_photo_word_layout);
		tab_find_layout = (LinearLayout) findViewById(R.id.tab_find_layout);
		tab_setting_layout = (LinearLayout) findViewById(R.id.tab_setting_layout);
		
		tab_recommend_img = (ImageView) findViewById(R.id.tab_recommend_img);
		tab_my_img = (ImageView) findViewById(R.id.tab_my_img);
		tab_photo_word_img = (ImageView) findViewById(R.id.tab_photo_word_img);
		tab_find_img = (ImageView) findViewById(R.id.tab_find_img);
		tab_setting_img = (ImageView) findViewById(R.id.tab_setting_img);
		titleText = (TextView) findViewById(R.id.title_text);
		
		tab_recommend_layout.setOnClickListener(this);
		tab_my_layout.setOnClickListener(this);
		tab_photo_word_layout.setOnClickListener(this);
		tab_find_layout.setOnClickListener(this);
		tab_setting_layout.setOnClickListener(this);
		
		recommendBut = (Button) findViewById(R.id.recommend_list_but);
		recommendBut.setOnClickListener(this);
		// Tab 0 is the starting tab, so its menu button starts visible; onClick hides it on every
		// other tab.
		recommendBut.setVisibility(View.VISIBLE);
		
		collectionBut = (Button) findViewById(R.id.collection_but);
		collectionBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab case does the same four things: set the title, switch the fragment, refresh the
		// icons, and set the menu button and touch mode. Only tab 0 keeps the menu button and
		// touch mode 1 from initSlidingMenu; the other tabs hide the button and use touch mode 2.
		switch(v.getId()) {
		case R.id.tab_recommend_layout:
			titleText.setText(recommendStr);
			tabAdapter.onChanged(0);
			setTabHostImg(0);
			recommendBut.setVisibility(View.VISIBLE);
			mSlidingMenu.setTouchModeAbove(1);
			break;
			
		case R.id.tab_my_layout:
			titleText.setText(getValuesString(R.string.my));
			tabAdapter.onChanged(1);
			setTabHostImg(1);
			recommendBut.setVisibility(View.GONE);
			mSlidingMenu.setTouchModeAbove(2);
			break;
			
		case R.id.tab_photo_word_layout:
			titleText.setText(getValuesString(R.string.photo_word));
			tabAdapter.onChanged(2);
			setTabHostImg(2);
			recommendBut.setVisibility(View.GONE);
			mSlidingMenu.setTouchModeAbove(2);
			break;
			
		case R.id.tab_find_layout:
			titleText.setText(getValuesString(R.string.found));
			tabAdapter.onChanged(3);
			setTabHostImg(3);
			recommendBut.setVisibility(View.GONE);
			mSlidingMenu.setTouchModeAbove(2);
			break;
			
		case R.id.tab_setting_layout:
			titleText.setText(getValuesString(R.string.setting));
			tabAdapter.onChanged(4);
			setTabHostImg(4);
			recommendBut.setVisibility(View.GONE);
			mSlidingMenu.setTouchModeAbove(2);
			break;
			
		case R.id.recommend_list_but:
			// Opens the left menu with animation, the same menu a swipe opens on tab 0.
			mSlidingMenu.showMenu(true);
			break;
			
		case R.id.collection_but:
			Intent intent = new Intent(mContext, MySubscribe.class);
			((Activity) mContext).startActivityForResult(intent, MY_SUBSCRIBE_FOR_RESULT);
			break;
		}
	}
	
	/**
	 * Resets all five icons to their "up" image, then marks only the chosen one "down".
	 * collectionBut is visible only for tab 1. A key outside 0 to 4 changes nothing.
	 */
	private void setTabHostImg(int key){
		switch(key){
		case 0:
			titleText.setText(recommendStr);
			setTabHostIconUp();
			tab_recommend_img.setImageResource(R.drawable.tab_icon_recommend_down);
			collectionBut.setVisibility(View.GONE);
			break;
		case 1:
			titleText.setText(getValuesString(R.string.my));
			setTabHostIconUp();
			tab_my_img.setImageResource(R.drawable.tab_icon_my_down);
			collectionBut.setVisibility(View.VISIBLE);
			break;
		case 2:
			titleText.setText(getValuesString(R.string.photo_word));
			setTabHostIconUp();
			tab_photo_word_img.setImageResource(R.drawable.tab_icon_photo_word_down);
			collectionBut.setVisibility(View.GONE);
			break;
		case 3:
			titleText.setText(getValuesString(R.string.found));
			setTabHostIconUp();
			tab_find_img.setImageResource(R.drawable.tab_icon_find_down);
			collectionBut.setVisibility(View.GONE);
			break;
		case 4:
			titleText.setText(getValuesString(R.string.setting));
			setTabHostIconUp();
			tab_setting_img.setImageResource(R.drawable.tab_icon_setting_down);
			collectionBut.setVisibility(View.GONE);
			break;
		}
	}
	
	private void setTabHostIconUp(){
		tab_recommend_img.setImageResource(R.drawable.tab_icon_recommend_up);
		tab_my_img.setImageResource(R.drawable.tab_icon_my_up);
		tab_photo_word_img.setImageResource(R.drawable.tab_icon_photo_word_up);
		tab_find_img.setImageResource(R.drawable.tab_icon_find_up);
		tab_setting_img.setImageResource(R.drawable.tab_icon_setting_up);
	}
	
	/**
	 * Resolves a string resource through the stored context.
	 */
	public String getValuesString(int rId){
		return mContext.getResources().getString(rId);
	}
	
	private void initSlidingMenu() {
		setBehindContentView(R.layout.main_left_layout);
		FragmentTransaction mFragementTransaction = getSupportFragmentManager().beginTransaction();
		Fragment mFrag = new LeftSlidingMenuFragment();
		mFragementTransaction.replace(R.id.main_left_fragment, mFrag);
		mFragementTransaction.commit();
		
		SharedPreferences mSharedPreferences = getSharedPreferences(WINDOW, Activity.MODE_PRIVATE);
		// With no stored width the default 800 is used, so the menu is 600 pixels wide; a stored
		// 1080 gives 810.
		int width = mSharedPreferences.getInt("real_width", 800);
		int leftWidth = width * 3 / 4;
		
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// Offset and menu width both use leftWidth, so the menu covers three quarters of the
		// stored width.
		mSlidingMenu.setBehindOffset(leftWidth);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setBehindWidth(leftWidth);
	}
	
	// Compares the offered version with the installed one, part by part
	private boolean isUpDate(String version) {
		boolean isUpdate = false;
		// The pattern escapes the dot, so "1.2.3" splits into ["1", "2", "3"].
		String[] mVersion = version.split("\\.");
		
		String[] nowVersion = HttpUtil.getVersion(mContext).split("\\.");
		
		// Versions with different part counts are never treated as an update, so "1.3" against
		// "1.2.0" returns false.
		if (nowVersion.length != mVersion.length) {
			return isUpdate;
		}
		
		// Parts are compared as integers from the left, and a lower part stops the comparison.
		// "1.10.0" against "1.9.5" is true because 10 > 9. A part that is not a number makes
		// Integer.valueOf throw NumberFormatException.
		if (Integer.valueOf(mVersion[0]) > Integer.valueOf(nowVersion[0])) {
			isUpdate = true;
		}else if (Integer.valueOf(mVersion[0]).equals(Integer.valueOf(nowVersion[0]))) {
			if (Integer.valueOf(mVersion[1]) > Integer.valueOf(nowVersion[1])) {
				isUpdate = true;
			}else if (Integer.valueOf(mVersion[1]).equals(Integer.valueOf(nowVersion[1]))) {
				// Once the first two parts match, a third part must exist on both sides or
				// indexing throws.
				if (Integer.valueOf(mVersion[2]) > Integer.valueOf(nowVersion[2])) {
					isUpdate = true;
				}else if (mVersion.length > 3 && Integer.valueOf(mVersion[2]).equals(Integer.valueOf(nowVersion[2]))) {
					if (Integer.valueOf(mVersion[3]) > Integer.valueOf(nowVersion[3])) {
						isUpdate = true;
					}else if (Integer.valueOf(mVersion[3]) == Integer.valueOf(nowVersion[3])) {
					}else if (Integer.valueOf(mVersion[3]) < Integer.valueOf(nowVersion[3])) {
					}
				}
			}else if (Integer.valueOf(mVersion[1]) < Integer.valueOf(nowVersion[1])) {
			}
		}else if (Integer.valueOf(mVersion[0]) < Integer.valueOf(nowVersion[0])) {
		}
		return isUpdate;
	}
	
	private void init() {
		// JPush is started with the application context, not the activity.
		JPushInterface.init(getApplicationContext());
	}
	
	private void setDebugMode() {
		// Turns off debug output for push and analytics, turns off automatic activity duration
		// tracking, and fetches the analytics online configuration.
		JPushInterface.setDebugMode(false);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag changes before the push and analytics resume hooks are called.
		isForeground = true;
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Shows the new title at once whichever tab is open. Switching back to tab 0 later keeps the
	 * new title because recommendStr is updated too.
	 */
	public static void setTile(String title) {
		recommendStr = title;
		titleText.setText(recommendStr);
	}
	
	public void colseSideBar() {
		// Slides the menu away to show the tab content.
		getSlidingMenu().showContent();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked; any return with data switches tabs. A missing "index"
		// extra selects tab 0. Unlike onClick, this path leaves recommendBut and the touch mode as
		// they were.
		if (MY_SUBSCRIBE_FOR_RESULT == requestCode) {
			if (null != data) {
				int index = data.getIntExtra("index", 0);
				tabAdapter.onChanged(index);
				setTabHostImg(index);
			}
		}
	}
}
