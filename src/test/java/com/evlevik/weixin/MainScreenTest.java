// The main screen (MainActivity), the side menu (LeftSlidingMenuFragment, LeftGridAdapter) and the share callbacks.
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;
import com.evlevik.pullrefresh.bean.SideBarListBean;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.newui.FragmentTabHostRecommend;
import com.evlevik.weixin.newui.LeftGridAdapter;
import com.evlevik.weixin.newui.MainActivity;
import com.evlevik.weixin.ui.StartPage;
import com.evlevik.weixin.ui.YXEntryActivity;
import com.evlevik.weixin.util.DeviceInfo;
import com.evlevik.weixin.util.JsonDefault;
import com.evlevik.weixin.xml.SideBarJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric tests of MainActivity covering four behaviours: tab switching, the update dialog
 * shown at start, the side-menu grid that loads a category into the recommend tab, and the share
 * callback activities that finish at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static {
		// Runs once when the class loads, so it happens before any test here builds an activity.
		Stub.server();
	}

	/**
	 * The activity built most recently by build(). offers() returns only a dialog, so the update
	 * test reads strings and started intents from this field, which holds the same activity that
	 * showed that dialog.
	 */
	private static MainActivity last;

	/**
	 * Creates, starts and resumes a fresh MainActivity, then drains the main looper. Anything the
	 * activity posted to the main thread during setup has therefore run before the caller asserts.
	 */
	private static MainActivity build() {
		MainActivity main = last = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * Gives the resource id that the ImageView's current drawable was created from, read through
	 * its shadow. This lets icons be compared by resource rather than by Drawable instance. The
	 * view with that id must be an ImageView.
	 */
	private static int drawable(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * True only for VISIBLE, so INVISIBLE and GONE both count as hidden. Unlike isShown(), the
	 * parents' visibility is not considered.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void tabsSwitchFragmentTitleIconsAndButtons() throws Exception {
		MainActivity main = build();
		// The five arrays run in parallel, indexed by tab position 0-4 (recommend, my, photo word,
		// find, setting). Entry i of every array must describe the same tab.
		int[] tabs = { R.id.tab_recommend_layout, R.id.tab_my_layout, R.id.tab_photo_word_layout,
				R.id.tab_find_layout, R.id.tab_setting_layout };
		int[] imgs = { R.id.tab_recommend_img, R.id.tab_my_img, R.id.tab_photo_word_img, R.id.tab_find_img,
				R.id.tab_setting_img };
		int[] down = { R.drawable.tab_icon_recommend_down, R.drawable.tab_icon_my_down,
				R.drawable.tab_icon_photo_word_down, R.drawable.tab_icon_find_down, R.drawable.tab_icon_setting_down };
		int[] up = { R.drawable.tab_icon_recommend_up, R.drawable.tab_icon_my_up, R.drawable.tab_icon_photo_word_up,
				R.drawable.tab_icon_find_up, R.drawable.tab_icon_setting_up };
		int[] titles = { R.string.recommend, R.string.my, R.string.photo_word, R.string.found, R.string.setting };
		// Visits tabs 1 to 4 and ends on 0, so the recommend tab is checked after being re-entered
		// from another tab.
		for (int tab : new int[] { 1, 2, 3, 4, 0 }) {
			main.findViewById(tabs[tab]).performClick();
			// A tab click may post fragment work to the main thread; idling commits it before
			// titles and visibility are read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(main.getString(titles[tab]), ((TextView) main.findViewById(R.id.title_text)).getText().toString());
			for (int i = 0; i < 5; i++) {
				// Exactly one icon may show its "down" drawable. For example, after clicking tab
				// 2, indices 0, 1, 3 and 4 must all show their "up" drawables.
				assertEquals(i == tab ? down[i] : up[i], drawable(main, imgs[i]));
				// main.fragments uses the same index order as the tab arrays, and only the
				// fragment at the clicked index may be visible.
				assertEquals(i == tab, main.fragments.get(i).isVisible());
			}
			// The recommend-list button belongs to tab 0 only and the collection button to tab 1
			// only; every other tab hides both.
			assertEquals(tab == 0, shown(main, R.id.recommend_list_but));
			assertEquals(tab == 1, shown(main, R.id.collection_but));
		}
	}

	@Test
	public void updateDialogOnlyForNewerVersionAndOpensTarget() throws Exception {
		// The bean is a process-wide static, so its fields are saved here and restored in finally.
		// Without that, later tests would see the versions set here.
		CheckUpdateInfoBean bean = CheckUpdateInfoBean.getStaticBean();
		String[] saved = { bean.getVersion(), bean.getTargetUrl(), bean.getContent() };
		try {
			bean.setTargetUrl("http://dl.example/new.apk");
			bean.setContent("news");
			// the app is 1.0.0.1; all four parts count, a different number of parts never does
			for (String v : new String[] { "1.0.0.1", "0.9.0.5", "1.0.0.0", "1.0.1", "" }) {
				assertNull(v, offers(v));
			}
			for (String v : new String[] { "2.0.0.0", "1.1.0.0", "1.0.1.0" }) {
				assertNotNull(v, offers(v));
			}
			Dialog dialog = offers("1.0.0.2");
			assertEquals(last.getString(R.string.check_version_title),
					((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString());
			// The first button must both start an ACTION_VIEW intent for the bean's target URL and
			// dismiss the dialog; the next three asserts check each effect.
			dialog.findViewById(R.id.dialog_first_button).performClick();
			Intent view = shadowOf(last).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://dl.example/new.apk", view.getDataString());
			assertFalse(dialog.isShowing());
			// three parts on both sides, the same version
			Stub.installed("1.0.5");
			// After Stub.installed("1.0.5") the server's "1.0.5" compares equal, so building the
			// screen shows no dialog.
			assertNull(offers("1.0.5"));
		} finally {
			// Runs even when an assertion fails, so the shared bean never leaks this test's
			// values.
			bean.setVersion(saved[0]);
			bean.setTargetUrl(saved[1]);
			bean.setContent(saved[2]);
		}
	}

	/** Builds the main screen with the given server version; the update dialog it shows, or null. */
	private static Dialog offers(String version) {
		// ShadowDialog.getLatestDialog keeps returning the last dialog created in the test. Only a
		// different instance therefore counts as shown by this build.
		Dialog before = ShadowDialog.getLatestDialog();
		CheckUpdateInfoBean.getStaticBean().setVersion(version);
		build();
		Dialog after = ShadowDialog.getLatestDialog();
		// If nothing new was created, after == before and null is returned without calling
		// isShowing. This also covers both being null on the first call. A new dialog that is
		// already dismissed also gives null.
		return after != before && after.isShowing() ? after : null;
	}

	@Test
	public void sideMenuListsCategoriesAndTapLoadsOneIntoRecommendTab() throws Exception {
		MainActivity main = build();
		// Before any side-bar preference is stored, the grid lists exactly the titles parsed from
		// the bundled default JSON, in the same order.
		List<String> defaults = titles(SideBarJson.parseJson(JsonDefault.json).getList());
		assertEquals(defaults, titles(adapter(main).getListData()));

		// Stores the reply of HttpUtil.getSidebarList under the key "xml" in the
		// StartPage.SIDE_BAR preferences. commit() writes synchronously, so the next build can
		// read it.
		main.getSharedPreferences(StartPage.SIDE_BAR, Context.MODE_PRIVATE).edit().putString("xml", HttpUtil.getSidebarList()).commit();
		// The screen is rebuilt so it starts with the stored list; the old activity's adapter is
		// no longer checked.
		main = build();
		assertEquals(Arrays.asList("推荐", "健康养生", "科技数码", "美食旅游"), titles(adapter(main).getListData()));
		GridView grid = (GridView) main.findViewById(R.id.grid_view);
		// The grid starts hidden and appears only after the recommend-list button is clicked.
		assertFalse(grid.isShown());
		main.findViewById(R.id.recommend_list_but).performClick();
		assertTrue(grid.isShown());

		// The expected URLs are assembled from the stub server's base, the device id and the fixed
		// channel and company parameters.
		String ws = Stub.server.base() + "serviceWS/";
		String imei = DeviceInfo.getDeviceId(main), tail = "&channel=360shoujishop&companyid=10210";
		// Tapping position 1 must load the type=1 list into FragmentTabHostRecommend's static
		// WebView, put the category name in the title and hide the grid again.
		tap(grid, 1);
		assertEquals(ws + "snap/type/essay/list?type=1&imei=" + imei + tail, shadowOf(FragmentTabHostRecommend.mWebView).getLastLoadedUrl());
		assertEquals("健康养生", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		assertFalse(grid.isShown());
		// Leaving for the "my" tab and coming back must keep the chosen category's title rather
		// than reset it.
		main.findViewById(R.id.tab_my_layout).performClick();
		main.findViewById(R.id.tab_recommend_layout).performClick();
		assertEquals("健康养生", ((TextView) main.findViewById(R.id.title_text)).getText().toString());

		// Position 0 loads the "choice" list, whose URL puts imei before type=1, unlike the type
		// list above; the title goes back to the first entry.
		tap(grid, 0);
		assertEquals(ws + "snap/choice/essay/list?imei=" + imei + "&type=1" + tail,
				shadowOf(FragmentTabHostRecommend.mWebView).getLastLoadedUrl());
		assertEquals("推荐", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
	}

	private static LeftGridAdapter adapter(Activity main) {
		return (LeftGridAdapter) ((GridView) main.findViewById(R.id.grid_view)).getAdapter();
	}

	/**
	 * Fires the grid's item click with a newly built row view and passes the position as the id as
	 * well. Idling runs any work the click posted before the caller asserts.
	 */
	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects the titles in list order, so whole lists can be compared with equals and order
	 * counts.
	 */
	private static List<String> titles(List<SideBarListBean.SideBar> bars) {
		List<String> titles = new ArrayList<String>();
		for (SideBarListBean.SideBar bar : bars) {
			titles.add(bar.getTitle());
		}
		return titles;
	}

	@Test
	public void shareCallbackActivitiesStartAndFinish() {
		// Each entry activity must already be finishing once setup() returns. The two
		// WXEntryActivity classes share a simple name, so both are written with their package.
		assertTrue(Robolectric.buildActivity(com.evlevik.weixin.ui.WXEntryActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(com.evlevik.weixin.wxapi.WXEntryActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(YXEntryActivity.class).setup().get().isFinishing());
	}
}
