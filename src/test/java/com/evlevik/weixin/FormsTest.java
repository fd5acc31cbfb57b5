// FeedBack, SendWeiHao, AboutUs and the WebView cache-mode rule (NetworkUtils).
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evlevik.weixin.http.HttpUtils;
import com.evlevik.weixin.ui.AboutUs;
import com.evlevik.weixin.ui.FeedBack;
import com.evlevik.weixin.ui.SendWeiHao;
import com.evlevik.weixin.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	static {
		// Brings up the stub server before the first test builds an activity.
		Stub.server();
	}

	@Test
	public void feedbackIsPostedThenScreenCloses() throws Exception {
		final FeedBack feedBack = Robolectric.buildActivity(FeedBack.class).setup().get();
		// nanoTime makes the text unique, so the server-side lookup cannot match feedback left by
		// an earlier run.
		String text = "test feedback " + System.nanoTime();
		submit(feedBack, text);
		// The screen finishes only after a post succeeds, so finishing marks the end of the
		// request.
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return feedBack.isFinishing();
			}
		});
		assertEquals(feedBack.getString(R.string.feed_back_ok), ShadowToast.getTextOfLatestToast());
		// feedbackOf returns what the stub server received for this device id, showing that the
		// text reached it.
		assertTrue(Stub.server.feedbackOf(DeviceInfo.getDeviceId(feedBack)).contains(text));
	}

	@Test
	public void feedbackEmptyOrRefusedKeepsScreenOpen() throws Exception {
		FeedBack feedBack = Robolectric.buildActivity(FeedBack.class).setup().get();
		// Counted first, so the end can show that neither refused submission was stored.
		int before = Stub.server.feedbackOf(DeviceInfo.getDeviceId(feedBack)).size();
		// Empty text is rejected by the screen itself with a toast. The unchanged count at the end
		// shows no post was stored.
		submit(feedBack, "");
		assertEquals(feedBack.getString(R.string.feed_back_not_null), ShadowToast.getTextOfLatestToast());
		// blank text passes the screen's check, the server answers 001
		submit(feedBack, "   ");
		// The screen stays open on refusal, so the progress bar hiding is what marks the end of
		// the request.
		final View progress = feedBack.findViewById(R.id.progressBar);
		Stub.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
		assertEquals(feedBack.getString(R.string.feed_back_no), ShadowToast.getTextOfLatestToast());
		assertFalse(feedBack.isFinishing());
		assertEquals(before, Stub.server.feedbackOf(DeviceInfo.getDeviceId(feedBack)).size());
	}

	@Test
	public void sendWeiHaoLoadsTheSendPageAndReloadsIt() throws Exception {
		SendWeiHao send = Robolectric.buildActivity(SendWeiHao.class).setup().get();
		assertEquals(send.getString(R.string.send_weihao), ((TextView) send.findViewById(R.id.title_text)).getText());
		// The send page URL carries the device id as imei, followed by further parameters after
		// the &.
		String url = shadowOf((WebView) send.findViewById(R.id.send_weihao_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Stub.server.base() + "serviceWS/site/wating.jsp?imei="
				+ DeviceInfo.getDeviceId(send) + "&"));
		TabsTest.assertReloads((WebView) send.findViewById(R.id.send_weihao_webview));
	}

	@Test
	public void aboutOpensTheSiteInTheBrowser() throws Exception {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		assertEquals(about.getString(R.string.about_us), ((TextView) about.findViewById(R.id.title_text)).getText());
		WebView webView = (WebView) about.findViewById(R.id.about_us_webview);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals(Stub.server.base() + "serviceWS/site/about.html", url);
		// The about page embeds a CallBack("39", site) call, and the regex pulls out its site
		// argument.
		Matcher m = Pattern.compile("CallBack\\('39','([^']*)'\\)").matcher(HttpUtils.getRequest(url));
		assertTrue(m.find());
		String site = m.group(1);
		assertFalse(site.startsWith("http"));
		Stub.page(webView, "CallBack", "39", site);
		Intent browse = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://" + site, browse.getDataString());
		// a link that carries its scheme is kept
		Stub.page(webView, "CallBack", "39", "https://" + site);
		assertEquals("https://" + site, shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void webViewCacheModeFollowsTheNetwork() {
		// With Robolectric's default connected network, the page keeps the normal cache mode.
		AboutUs online = Robolectric.buildActivity(AboutUs.class).setup().get();
		assertEquals(WebSettings.LOAD_DEFAULT,
				((WebView) online.findViewById(R.id.about_us_webview)).getSettings().getCacheMode());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, NetworkUtils reports false, and a page built afterwards loads
		// from the cache first.
		shadowOf(cm).setActiveNetworkInfo(null);
		AboutUs offline = Robolectric.buildActivity(AboutUs.class).setup().get();
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK,
				((WebView) offline.findViewById(R.id.about_us_webview)).getSettings().getCacheMode());
	}

	/**
	 * Types the text and taps send without waiting, so callers must wait for any asynchronous
	 * result themselves.
	 */
	private static void submit(Activity feedBack, String text) {
		((EditText) feedBack.findViewById(R.id.feed_back_edit)).setText(text);
		feedBack.findViewById(R.id.feed_back_but).performClick();
	}
}
