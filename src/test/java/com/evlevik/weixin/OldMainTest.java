// The old main screen (TabHostMain, ListAdapter, its tabs and MySubscribe's result).
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;
import com.evlevik.pullrefresh.view.PullToRefreshWebView;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.ui.ListAdapter;
import com.evlevik.weixin.ui.MySubscribe;
import com.evlevik.weixin.ui.TabHostCollection;
import com.evlevik.weixin.ui.TabHostFound;
import com.evlevik.weixin.ui.TabHostMain;
import com.evlevik.weixin.ui.TabHostPhotoWord;
import com.evlevik.weixin.ui.TabHostRecommend;
import com.evlevik.weixin.ui.TabHostSetting;
import com.evlevik.weixin.ui.StartPage;
import com.evlevik.weixin.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Robolectric tests of the old TabActivity-based TabHostMain. The TabHostSetup shadow replaces
 * TabHost.setup() for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldMainTest.TabHostSetup.class)
public class OldMainTest {

	/** Robolectric's TabActivity hands out a TabHost of its own, outside the layout and without a TabWidget, on which Android's setup() throws; it records tabs without one. */
	@Implements(TabHost.class)
	public static class TabHostSetup extends ShadowTabHost {
		/**
		 * The body is empty, so Android's own setup() never runs; ShadowTabHost still records each
		 * added tab, which tab() reads back.
		 */
		@Implementation
		protected void setup() {
		}
	}

	static {
		// Runs once when the class loads, before any activity is built.
		Stub.server();
	}

	/**
	 * Text of the shared title bar, which the tabs rewrite when they switch.
	 */
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	/**
	 * Returns the content intent of the tab whose tag equals the string resource's text, so tabs
	 * are found by their displayed title.
	 */
	private static Intent tab(TabHostMain main, int name) {
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(main.getString(name))).getContentAsIntent();
	}

	@Test
	public void fiveTabsSwitchTitleAndButtons() throws Exception {
		TabHostMain main = Robolectric.buildActivity(TabHostMain.class).setup().get();
		int[] names = { R.string.recommend, R.string.my, R.string.photo_word, R.string.found, R.string.setting };
		Class<?>[] screens = { TabHostRecommend.class, TabHostCollection.class, TabHostPhotoWord.class,
				TabHostFound.class, TabHostSetting.class };
		// Each tab's content intent must target the matching old screen class, in the same order
		// as names.
		for (int i = 0; i < 5; i++) {
			assertEquals(screens[i].getName(), tab(main, names[i]).getComponent().getClassName());
		}
		assertEquals(main.getString(R.string.recommend), title(main));
		// Selecting tab 1 through the TabHost rather than a click must still update the title and
		// both buttons.
		main.getTabHost().setCurrentTab(1);
		assertEquals(main.getString(R.string.my), title(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.collection_but).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.recommend_list_but).getVisibility());

		// The "index" extra picks the starting tab; 3 is the find tab.
		TabHostMain found = Robolectric.buildActivity(TabHostMain.class, new Intent().putExtra("index", 3)).setup().get();
		assertEquals(3, found.getTabHost().getCurrentTab());
		assertEquals(found.getString(R.string.found), title(found));
	}

	@Test
	public void newerVersionOffersUpdateAtStart() throws Exception {
		CheckUpdateInfoBean bean = CheckUpdateInfoBean.getStaticBean();
		String saved = bean.getVersion();
		try {
			bean.setVersion("1.0.1.0");
			TabHostMain main = Robolectric.buildActivity(TabHostMain.class).setup().get();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(main.getString(R.string.check_version_title),
					((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString());
			// Dismissing keeps the dialog from lingering. The later assertSame still compares by
			// identity.
			dialog.dismiss();
			// three parts on both sides, the same version: no update, no crash
			Stub.installed("1.0.5");
			bean.setVersion("1.0.5");
			Robolectric.buildActivity(TabHostMain.class).setup();
			// No new dialog was created: the latest is still the one from the first build.
			assertSame(dialog, ShadowDialog.getLatestDialog());
		} finally {
			// Restores the shared static bean even when an assertion fails.
			bean.setVersion(saved);
		}
	}

	@Test
	public void slideOutListLoadsCategoryIntoRecommendTab() throws Exception {
		// Written to the application's preferences before TabHostMain is built, so the slide-out
		// list is filled from the server's side-bar reply.
		RuntimeEnvironment.getApplication().getSharedPreferences(StartPage.SIDE_BAR, Context.MODE_PRIVATE).edit()
				.putString("xml", HttpUtil.getSidebarList()).commit();
		final TabHostMain main = Robolectric.buildActivity(TabHostMain.class).setup().get();
		// Builds the recommend tab's activity from the intent that TabHostMain gave that tab; the
		// URL check below reads TabHostRecommend's static WebView.
		Robolectric.buildActivity(TabHostRecommend.class, tab(main, R.string.recommend)).setup();
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals("健康养生", ((ListAdapter) list.getAdapter()).getListData().get(1).getTitle());

		// Opens the slide-out list, then waits until the right panel is measured and the left
		// layout's margin is minus its width. For example, width 480 means leftMargin -480. The
		// width > 0 check keeps an unmeasured 0 from matching -0.
		main.findViewById(R.id.recommend_list_but).performClick();
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int width = main.findViewById(R.id.layout_right).getWidth();
				return width > 0 && margin(main) == -width;
			}
		});
		// Tapping row 1 must load the type=1 list into the recommend WebView and set the title to
		// that category.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(Stub.server.base() + "serviceWS/snap/type/essay/list?type=1&imei=" + DeviceInfo.getDeviceId(main)
				+ "&channel=360shoujishop&companyid=10210", shadowOf(TabHostRecommend.mWebView).getLastLoadedUrl());
		assertEquals("健康养生", title(main));
		// The panel then slides back until the left margin returns to 0.
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return margin(main) == 0;
			}
		});
	}

	@Test
	public void mySubscribeEditSwitchesToFoundTab() throws Exception {
		TabHostMain main = Robolectric.buildActivity(TabHostMain.class).setup().get();
		// The collection button starts MySubscribe for a result; its request intent is reused
		// below to deliver the result.
		main.findViewById(R.id.collection_but).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MySubscribe.class.getName(), request.getComponent().getClassName());
		MySubscribe sub = Robolectric.buildActivity(MySubscribe.class, request).setup().get();
		// Invokes the page callback with code 32 and an empty id; MySubscribe must then finish
		// with a result.
		Stub.page(((PullToRefreshWebView) sub.findViewById(R.id.webview)).getRefreshableView(), "CallBack", "32", "");
		assertTrue(sub.isFinishing());
		// Hands MySubscribe's result intent back to TabHostMain as RESULT_OK, which must switch it
		// to the find tab (index 3).
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
		assertEquals(3, main.getTabHost().getCurrentTab());
		assertEquals(main.getString(R.string.found), title(main));
	}

	/**
	 * The left layout's leftMargin, read through RelativeLayout params: 0 when closed, negative
	 * while shifted.
	 */
	private static int margin(TabHostMain main) {
		return ((RelativeLayout.LayoutParams) main.findViewById(R.id.layout_left).getLayoutParams()).leftMargin;
	}

	@Test
	public void backTwiceQuits() throws Exception {
		TabHostMain main = Robolectric.buildActivity(TabHostMain.class).setup().get();
		// The first back press only shows the "quite" toast and keeps the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.quite), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second back press straight after the first finishes the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
