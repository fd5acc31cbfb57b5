// The recommend tab, the my tab, MySubscribe (and its edit result) and the found tab of the new main screen.
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlevik.pullrefresh.view.PullToRefreshWebView;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.http.HttpUtils;
import com.evlevik.weixin.newui.MainActivity;
import com.evlevik.weixin.ui.MySubscribe;
import com.evlevik.weixin.ui.TabHostMain;
import com.evlevik.weixin.ui.WeiXinClassDetail;
import com.evlevik.weixin.ui.WeiXinDetial;
import com.evlevik.weixin.ui.WeiXinDetialNew;
import com.evlevik.weixin.ui.WeiXinNewsDetialNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * The query pair that every page URL in these tests is expected to carry for this device; it
	 * is checked as a plain substring of the loaded URL.
	 */
	static final String IMEI = "imei=02:00:00:00:00:00";

	static {
		// Runs once per class, before any test builds an activity, so the weixin.server and
		// weixin.sites properties and the https trust are already set when the first screen is
		// created.
		Stub.server();
	}

	private MainActivity main;

	@Before
	public void open() {
		// setup() takes the activity through create, start and resume, so main.fragments and their
		// views exist when each test starts.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void recommendTabOpensAccountAndArticleAndReloadsOnPull() throws Exception {
		PullToRefreshWebView pull = (PullToRefreshWebView) tab(0).findViewById(R.id.tab_found_webview);
		WebView web = pull.getRefreshableView();
		// Entry 100 is the page's reload entry, as assertReloads checks, so this makes the list
		// page the last loaded URL that assertPage and tap read.
		Stub.page(web, "CallBack", "100", ""); // (after onResume the WebView last ran a javascript: URL)
		assertPage(web, "snap/choice/essay/list?");
		// assertPage only checks the path up to the '?', so the device's query pair is checked
		// here on its own.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains(IMEI));

		// On this tab, entry 11 opens an account in WeiXinDetial; on the other tabs it opens
		// WeiXinDetialNew. Entry 21 opens an article in WeiXinNewsDetialNew.
		tap(web, "11", "a3");
		assertOpened(main, WeiXinDetial.class, "a3");
		tap(web, "21", "e2");
		assertOpened(main, WeiXinNewsDetialNew.class, "e2");

		String page = shadowOf(web).getLastLoadedUrl();
		// Loading about:blank first makes the reload visible: the last URL only equals page again
		// if the pull loads it anew.
		web.loadUrl("about:blank");
		// The finger goes down at y 10, moves to 40 and then to 290 (280 px down in all) and
		// lifts; x stays at 50.
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 40);
		touch(pull, MotionEvent.ACTION_MOVE, 290);
		touch(pull, MotionEvent.ACTION_UP, 290);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void myTabListsSubscribedArticlesAndItsButtonsOpenScreens() throws Exception {
		main.findViewById(R.id.tab_my_layout).performClick();
		assertEquals(main.getString(R.string.my), MainActivity.titleText.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.collection_but).getVisibility());
		// The my tab is fragment 1, and its WebView has the id webview, not tab_found_webview.
		WebView web = ((PullToRefreshWebView) tab(1).findViewById(R.id.webview)).getRefreshableView();
		assertPage(web, "essay/sub/list?" + IMEI);

		// Subscribing makes the my-tab list contain a6 for tap to find. The finally block cancels
		// only a subscription this test added, so one that was already on the shared server stays.
		boolean added = subscribe("1", "a6");
		try {
			tap(web, "11", "a6");
			assertOpened(main, WeiXinDetialNew.class, "a6");
			tap(web, "21", "e6");
			assertOpened(main, WeiXinNewsDetialNew.class, "e6");
		} finally {
			if (added) {
				subscribe("2", "a6");
			}
		}
		// Entry 32 opens TabHostMain at index 2. getNextStartedActivity removes each intent it
		// returns, so every tap is checked before the next one.
		tap(web, "32", "");
		Intent old = shadowOf(main).getNextStartedActivity();
		assertEquals(TabHostMain.class.getName(), old.getComponent().getClassName());
		assertEquals(2, old.getIntExtra("index", -1));
		assertReloads(web);

		main.findViewById(R.id.collection_but).performClick();
		ShadowActivity.IntentForResult sub = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MySubscribe.class.getName(), sub.intent.getComponent().getClassName());
	}

	@Test
	public void mySubscribeShowsFirstHintOnceAndEditSwitchesMainToFound() throws Exception {
		main.findViewById(R.id.tab_my_layout).performClick();
		main.findViewById(R.id.collection_but).performClick();
		// Both MySubscribe screens are built from the intent main sent. The second one gets
		// isfirst=0, so the first opening is remembered between the builds.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		MySubscribe first = Robolectric.buildActivity(MySubscribe.class, request).setup().get();
		assertPage(mySubscribePage(first), "subscribe/weihao/list?page=&pageSize=&" + IMEI + "&isfirst=1");
		assertEquals(first.getString(R.string.edit), ((TextView) first.findViewById(R.id.title_text)).getText().toString());

		MySubscribe sub = Robolectric.buildActivity(MySubscribe.class, request).setup().get();
		WebView web = mySubscribePage(sub);
		assertPage(web, "subscribe/weihao/list?page=&pageSize=&" + IMEI + "&isfirst=0");
		boolean added = subscribe("1", "a4");
		try {
			tap(web, "11", "a4");
			assertOpened(sub, WeiXinDetialNew.class, "a4");
			tap(web, "21", "e5");
			assertOpened(sub, WeiXinNewsDetialNew.class, "e5");
		} finally {
			if (added) {
				subscribe("2", "a4");
			}
		}
		assertReloads(web);

		tap(web, "32", "");
		assertTrue(sub.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
		// Robolectric does not return the result by itself, so it is handed to main here. Main
		// then shows fragment 3, the found tab, and hides fragment 1.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
		assertEquals(main.getString(R.string.found), MainActivity.titleText.getText().toString());
		assertTrue(main.fragments.get(3).isVisible());
		assertTrue(main.fragments.get(1).isHidden());
	}

	@Test
	public void foundTabSwitchesBetweenClassesAndRecommendedAccounts() throws Exception {
		main.findViewById(R.id.tab_find_layout).performClick();
		assertEquals(main.getString(R.string.found), MainActivity.titleText.getText().toString());
		ViewGroup tabs = (ViewGroup) tab(3).findViewById(android.R.id.tabs);
		ViewGroup content = (ViewGroup) tab(3).findViewById(android.R.id.tabcontent);
		// Both inner tabs load into this one WebView, so web stays valid after switching tabs.
		WebView web = ((PullToRefreshWebView) content.getChildAt(0)).getRefreshableView();
		assertPage(web, "snap/type/list?");
		// Entry 31 passes its id whole as the id extra, category number and name alike.
		tap(web, "31", "2:科技数码");
		assertOpened(main, WeiXinClassDetail.class, "2:科技数码");
		tap(web, "11", "a4");
		assertOpened(main, WeiXinDetialNew.class, "a4");

		tabs.getChildAt(1).performClick();
		assertPage(web, "snap/choice/weihao/list?");
		tap(web, "21", "e3");
		assertOpened(main, WeiXinNewsDetialNew.class, "e3");
		assertReloads(web);
		tabs.getChildAt(0).performClick();
		assertPage(web, "snap/type/list?");
	}

	private View tab(int index) {
		// Indexes used here: 0 recommend, 1 my, 3 found.
		return main.fragments.get(index).getView();
	}

	private static WebView mySubscribePage(MySubscribe sub) {
		return ((PullToRefreshWebView) sub.findViewById(R.id.webview)).getRefreshableView();
	}

	/** Subscribes (1) or cancels (2) for this device; true when the server's state changed. */
	private static boolean subscribe(String type, String account) throws Exception {
		// Only a reply containing the quoted code "000" counts as a change; any other reply gives
		// false, and nothing is undone.
		return HttpUtil.getWeihaoSubscribe(RuntimeEnvironment.getApplication(), type, account)
				.contains("\"000\"");
	}

	static void assertPage(WebView web, String path) {
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL is also the assertion message, so a failure shows what was actually loaded.
		assertTrue(url, url.startsWith(Stub.server().base() + "serviceWS/" + path));
	}

	/** Taps an entry of the page the WebView shows, after checking that the page lists it. */
	static void tap(WebView web, String type, String id) throws Exception {
		// The shadow WebView only records URLs, so the page's HTML is fetched again over HTTP. For
		// example, tap(web, "11", "a3") needs jscallback.CallBack('11','a3') in it.
		String page = HttpUtils.getRequest(shadowOf(web).getLastLoadedUrl());
		assertTrue(type + " " + id, page.contains("jscallback.CallBack('" + type + "','" + id + "')"));
		Stub.page(web, "CallBack", type, id);
	}

	/** The page's reload entry (100) asks for the same page again. */
	static void assertReloads(WebView web) throws Exception {
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(HttpUtils.getRequest(page).contains("jscallback.CallBack('100','')"));
		// As in the pull test, the blank load proves that entry 100 loads the saved URL again.
		web.loadUrl("about:blank");
		Stub.page(web, "CallBack", "100", "");
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}

	static void assertOpened(Activity from, Class<?> screen, String id) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("id"));
	}

	static void touch(View view, int action, float y) {
		// The event uses down and event time 0, x 50 and no meta state. recycle gives it back to
		// the pool once it has been dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 50, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}
}
