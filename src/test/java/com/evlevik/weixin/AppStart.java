/*
 * Walks the app from launch to the main screen the way a user would, printing what each part shows
 * rather than asserting it. StartPage is built first, and the wait holds until the update check
 * has filled CheckUpdateInfoBean and the side-bar JSON is saved under StartPage.SIDE_BAR. Two
 * seconds of main-looper time then let the splash timer start the guide. Each later screen is
 * built from the intent the previous one started, so the steps must run in this order.
 */
package com.evlevik.weixin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;
import com.evlevik.pullrefresh.bean.SideBarListBean;
import com.evlevik.weixin.http.HttpUtils;
import com.evlevik.weixin.newui.FragmentTabHostRecommend;
import com.evlevik.weixin.newui.LeftGridAdapter;
import com.evlevik.weixin.newui.MainActivity;
import com.evlevik.weixin.ui.NoviceGuidance;
import com.evlevik.weixin.ui.StartPage;
import com.evlevik.weixin.util.MyScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start: Robolectric is the host. Starts the stub content server, launches StartPage (the
 * launcher) through MyApplication, lets the splash timer run, taps the guide's start button and
 * prints what the main screen shows. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("content server: " + Stub.server().base());
		final StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CheckUpdateInfoBean.getStaticBean().getVersion() != null
						&& start.getSharedPreferences(StartPage.SIDE_BAR, Context.MODE_PRIVATE).contains("xml");
			}
		});
		// idleFor advances the main looper's clock by two seconds, running the splash timer's
		// delayed work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		Intent guide = shadowOf(start).getNextStartedActivity();
		NoviceGuidance guidance = Robolectric.buildActivity(NoviceGuidance.class, guide).setup().get();
		MyScrollLayout pages = (MyScrollLayout) guidance.findViewById(R.id.ScrollLayout);
		// Snapping to the last page mimics a user swiping through the guide before pressing start.
		pages.snapToScreen(pages.getChildCount() - 1);
		guidance.findViewById(R.id.startBtn).performClick();

		Intent main = shadowOf(guidance).getNextStartedActivity();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Runs the main-thread tasks queued during setup before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("title: " + text(activity, R.id.title_text));
		StringBuilder tabs = new StringBuilder();
		int[] tabIds = { R.id.tab_recommend_layout, R.id.tab_my_layout, R.id.tab_photo_word_layout,
				R.id.tab_find_layout, R.id.tab_setting_layout };
		// Each tab is a layout, so texts joins the text of every TextView inside it.
		for (int id : tabIds) {
			tabs.append(texts(activity.findViewById(id))).append(" | ");
		}
		System.out.println("tabs: " + tabs);
		GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		StringBuilder menu = new StringBuilder();
		for (SideBarListBean.SideBar bar : ((LeftGridAdapter) grid.getAdapter()).getListData()) {
			menu.append(bar.getTitle()).append(" | ");
		}
		System.out.println("side menu: " + menu);
		String page = FragmentTabHostRecommend.sUrls[FragmentTabHostRecommend.sUrls.length - 1];
		System.out.println("recommend page: " + page);
		// Removes script and head blocks, then every tag, then collapses whitespace, leaving the
		// page's visible words on one line. (?s) lets . cross newlines so multi-line blocks are
		// removed too.
		System.out.println("  shows: " + HttpUtils.getRequest(page).replaceAll("(?s)<script.*?</script>|<head>.*?</head>", "")
				.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
		System.out.println("update offered: " + CheckUpdateInfoBean.getStaticBean().getVersion()
				+ " " + CheckUpdateInfoBean.getStaticBean().getContent());
		// Stops the stub server once the walk is done.
		Stub.server.stop();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first: a TextView gives its text, a ViewGroup concatenates its children's text in
	 * order, and any other view gives an empty string.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
