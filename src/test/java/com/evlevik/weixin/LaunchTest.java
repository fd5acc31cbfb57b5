// Launch (StartPage, MyApplication) and the first-run guide (NoviceGuidance).
package com.evlevik.weixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;
import com.evlevik.pullrefresh.bean.SideBarListBean;
import com.evlevik.weixin.newui.MainActivity;
import com.evlevik.weixin.ui.NoviceGuidance;
import com.evlevik.weixin.ui.StartPage;
import com.evlevik.weixin.util.DeviceInfo;
import com.evlevik.weixin.util.ImageUtils;
import com.evlevik.weixin.util.MyScrollLayout;
import com.evlevik.weixin.xml.SideBarJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static {
		Stub.server();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Points at the same cache location ImagesTest deletes from: the weixin/image folder in the
	 * temp directory, with each file named by the URL's hashCode.
	 */
	private static File cached(String url) {
		return new File(System.getProperty("java.io.tmpdir"), "weixin/image/" + url.hashCode());
	}

	@Test
	public void launchFetchesInfoSendsFixAndOpensGuide() throws Exception {
		final String imei = DeviceInfo.getDeviceId(app());
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		// Random coordinates make this run's position fix distinguishable from fixes sent by
		// earlier launches.
		final double lon = 100 + Math.random(), lat = 20 + Math.random();
		loc.setLongitude(lon);
		loc.setLatitude(lat);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		final String ws = Stub.server.base() + "serviceWS/";
		final String[] icons = { ws + "img/side_1.png", ws + "img/side_4.png" };
		// The side icons are deleted first, so finding them cached later proves this launch
		// downloaded them.
		for (String icon : icons) {
			cached(icon).delete();
		}
		// A null version marks the update check as not yet done, and the wait below needs it to
		// become non-null.
		CheckUpdateInfoBean.getStaticBean().setVersion(null);
		final int fixes = Stub.server.positionsOf(imei).size();

		// With no start image cached yet, the splash shows the built-in start_page drawable.
		final StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
		assertEquals(R.drawable.start_page, background(start.findViewById(R.id.start_page_img)));
		// Waits for all the asynchronous launch work: a new fix with this run's longitude, the
		// saved start image URL, the update info and both cached side icons.
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<String[]> pos = Stub.server.positionsOf(imei);
				return pos.size() > fixes && Double.parseDouble(pos.get(pos.size() - 1)[0]) == lon
						&& !prefs("first_page").getString("imgUrl", "").isEmpty()
						&& CheckUpdateInfoBean.getStaticBean().getVersion() != null
						&& ImageUtils.isSurvival(icons[0].hashCode()) && ImageUtils.isSurvival(icons[1].hashCode());
			}
		});
		// The new fix is stored as longitude and latitude strings, at the first index past the
		// earlier count.
		assertArrayEquals(new String[] { String.valueOf(lon), String.valueOf(lat) }, Stub.server.positionsOf(imei).get(fixes));
		assertEquals(ws + "img/start.png", prefs("first_page").getString("imgUrl", ""));
		assertEquals("1.0.0.2", CheckUpdateInfoBean.getStaticBean().getVersion());
		assertEquals("http://www.appserver.example/download/weixin.apk", CheckUpdateInfoBean.getStaticBean().getTargetUrl());
		// The side-bar version "3" is saved along with JSON that parses back to the expected
		// titles.
		assertEquals("3", prefs(StartPage.SIDE_BAR).getString("version", ""));
		SideBarListBean bar = SideBarJson.parseJson(prefs(StartPage.SIDE_BAR).getString("xml", ""));
		assertEquals("健康养生", bar.getList().get(1).getTitle());

		// Nothing starts before the splash timer fires. Two seconds of looper time then open the
		// guide and finish the splash.
		assertNull(shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(NoviceGuidance.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
		assertTrue(prefs("window").getInt("real_width", 0) > 0);

		// launched again in the same app run: the fix is sent once more, not once per launch so far
		Robolectric.buildActivity(StartPage.class).setup();
		// Waits for the second fix. After Stub.settle the count must be exactly two more than
		// before, not one more per launch in the run.
		Stub.waitFor(() -> Stub.server.positionsOf(imei).size() > fixes + 1);
		Stub.settle();
		assertEquals(fixes + 2, Stub.server.positionsOf(imei).size());
	}

	@Test
	public void splashTimerWaitsWhileAwayAndOpensGuideOnce() {
		// While paused, three seconds pass without starting the guide. After resume, pause and
		// resume, another three seconds start it exactly once, so repeated resumes do not add
		// timers.
		ActivityController<StartPage> page = Robolectric.buildActivity(StartPage.class).setup();
		page.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(page.get()).getNextStartedActivity());
		page.resume().pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(NoviceGuidance.class.getName(),
				shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(page.get()).getNextStartedActivity());
	}

	@Test
	public void cachedStartImageShownNextTimeAndSameSidebarVersionKept() throws Exception {
		final String url = Stub.server.base() + "serviceWS/img/start.png";
		cached(url).delete();
		// Presets the start image URL and side-bar version 3 with placeholder JSON, as if an
		// earlier launch had saved them.
		prefs("first_page").edit().putString("imgUrl", url).commit();
		prefs(StartPage.SIDE_BAR).edit().putString("version", "3").putString("xml", "kept").commit();

		// The first launch still shows the built-in image because the file is not cached yet, and
		// it downloads the image.
		StartPage first = Robolectric.buildActivity(StartPage.class).setup().get();
		assertEquals(R.drawable.start_page, background(first.findViewById(R.id.start_page_img)));
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ImageUtils.isSurvival(url.hashCode());
			}
		});
		// The second launch finds the cached file and shows it instead of the built-in drawable.
		StartPage second = Robolectric.buildActivity(StartPage.class).setup().get();
		assertNotEquals(R.drawable.start_page, background(second.findViewById(R.id.start_page_img)));
		// The server's side-bar version is also 3, so the saved JSON must stay "kept" rather than
		// be replaced.
		Stub.settle();
		assertEquals("kept", prefs(StartPage.SIDE_BAR).getString("xml", ""));
	}

	@Test
	public void guideDotsFollowPageAndStartOpensMain() throws Exception {
		NoviceGuidance guide = Robolectric.buildActivity(NoviceGuidance.class).setup().get();
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.llayout);
		MyScrollLayout pages = (MyScrollLayout) guide.findViewById(R.id.ScrollLayout);
		// The dots track the scroll position, and clicking a dot moves to its page.
		int last = pages.getChildCount() - 1;
		assertFocused(dots, 0);
		pages.snapToScreen(last);
		assertFocused(dots, last);
		dots.getChildAt(1).performClick();
		assertFocused(dots, 1);

		guide.findViewById(R.id.startBtn).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/**
	 * Only the dot at index may use the focused drawable, and every other dot must use the
	 * unfocused one.
	 */
	private static void assertFocused(LinearLayout dots, int index) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == index ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused, res);
		}
	}
}
