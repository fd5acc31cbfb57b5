// The account page (WeiXinDetialNew), the article page (WeiXinNewsDetialNew) and HttpPostRequest.getWeiXinInfo.
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.WeiXinNewDetialBean;
import com.evlevik.pullrefresh.view.PullToRefreshWebView;
import com.evlevik.weixin.http.HttpPostRequest;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.http.HttpUtils;
import com.evlevik.weixin.ui.WeiXinDetialNew;
import com.evlevik.weixin.ui.WeiXinNewsDetialNew;
import com.evlevik.weixin.xml.WeiXinNewDetialJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountArticleTest {

	static {
		// Started in the static initializer so that the stub server is up before any test builds
		// an activity that fetches from it.
		Stub.server();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The activity is built through create, start and resume in one step, and the account or
	 * article id is carried under the extra key "id".
	 */
	static <T extends Activity> T open(Class<T> c, String id) {
		return Robolectric.buildActivity(c, new Intent(app(), c).putExtra("id", id)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The content view is either the pull-to-refresh wrapper or a plain WebView. For the wrapper,
	 * the inner WebView is the one whose loads are recorded.
	 */
	static WebView web(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshWebView ? ((PullToRefreshWebView) v).getRefreshableView() : (WebView) v;
	}

	/**
	 * Robolectric's shadow records the last URL passed to loadUrl, so this reads what the page
	 * asked to load, not anything that was rendered.
	 */
	static String url(WebView w) {
		return shadowOf(w).getLastLoadedUrl();
	}

	/** Taps the view, then waits until the label's text changes or a toast/popup appears. */
	static void tap(final Activity a, int viewId, final int labelId) throws Exception {
		// The label and the latest popup are captured before the click, so any later change counts
		// as the tap's answer. Resetting toasts lets an error toast count as well.
		final String before = text(a, labelId);
		final PopupWindow pw = popup();
		ShadowToast.reset();
		a.findViewById(viewId).performClick();
		Stub.waitFor(() -> !text(a, labelId).equals(before) || ShadowToast.shownToastCount() > 0
				|| popup() != pw);
	}

	/**
	 * Robolectric keeps the most recently created PopupWindow for the whole app, so tap compares
	 * identities to detect a new one.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String popupText() {
		return ((TextView) popup().getContentView().findViewById(R.id.is_like_dialog_text)).getText().toString();
	}

	/**
	 * Pops the next started intent and fails unless it targets the given class. With no started
	 * activity, getComponent is called on null and throws.
	 */
	static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A finger pulls the list down past the header and lets go. */
	static void pullDown(PullToRefreshWebView p) {
		// All three events share one timestamp. Only y changes, from 0 to 2000, so the release
		// happens far below where the touch began.
		long t = SystemClock.uptimeMillis();
		p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 2000, 0));
		p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 2000, 0));
	}

	@Test
	public void accountPageShowsDetailAndSubscribes() throws Exception {
		HttpUtil.getWeihaoSubscribe(app(), "2", "a4"); // start unsubscribed
		final WeiXinDetialNew a = open(WeiXinDetialNew.class, "a4");
		// The account title arrives asynchronously, so the check waits for it before reading the
		// WebView's URL.
		Stub.waitFor(() -> text(a, R.id.weixin_news_detial_text).equals("数码圈"));
		WebView w = web(a, R.id.weixin_news_detial_content);
		String list = HttpUtil.HTTP_STR_OUT + "snap/essay/history/list?";
		assertTrue(url(w).startsWith(list) && url(w).contains("account=a4"));
		// Kept so it can be compared with the reload triggered later by the page's CallBack with
		// "100".
		String first = url(w);
		assertEquals(View.VISIBLE, a.findViewById(R.id.weixin_news_detial_img_layout).getVisibility());
		assertEquals(a.getString(R.string.add_subscribe), text(a, R.id.weixin_news_detial_add_text));

		// The first tap subscribes: the label switches to the subscribed text and a popup confirms
		// it.
		tap(a, R.id.weixin_news_detial_layout, R.id.weixin_news_detial_add_text);
		assertEquals(a.getString(R.string.add_subscribe_is_ok), text(a, R.id.weixin_news_detial_add_text));
		assertEquals("添加订阅成功！", popupText());
		Stub.waitFor(() -> !popup().isShowing()); // the popup's timer closes it
		// The server's account detail now reports the subscription, which shows the state was
		// stored and not only displayed.
		assertTrue(HttpUtil.getNewWeiHaoDetial("a4", app()).contains("\"isExistSub\":\"1\""));
		tap(a, R.id.weixin_news_detial_layout, R.id.weixin_news_detial_add_text);
		assertEquals(a.getString(R.string.add_subscribe), text(a, R.id.weixin_news_detial_add_text));
		assertEquals("取消订阅成功！", popupText());

		// subscribed elsewhere meanwhile: the server answers 008
		HttpUtil.getWeihaoSubscribe(app(), "1", "a4");
		// The server is already subscribed, so the tap's request is refused. A toast appears and
		// the label keeps the unsubscribed text.
		tap(a, R.id.weixin_news_detial_layout, R.id.weixin_news_detial_add_text);
		assertEquals(a.getString(R.string.subscribe_error), ShadowToast.getTextOfLatestToast());
		assertEquals(a.getString(R.string.add_subscribe), text(a, R.id.weixin_news_detial_add_text));
		// Resets the server to unsubscribed so later steps and later runs begin from the same
		// state.
		HttpUtil.getWeihaoSubscribe(app(), "2", "a4");

		// The served list page calls CallBack with "21" and the article id "e5". Passing the same
		// arguments through Stub.page must start the article page with that id.
		assertTrue(HttpUtils.getRequest(url(w)).contains("CallBack('21','e5')"));
		Stub.page(w, "CallBack", "21", "e5");
		assertEquals("e5", started(a, WeiXinNewsDetialNew.class).getStringExtra("id"));
		// The WebView is blanked first, so the next URL assertion can only pass if the callback
		// makes a fresh load.
		w.loadUrl("about:blank");
		Stub.page(w, "CallBack", "100", "");
		assertEquals(first, url(w));
		assertTrue(HttpUtils.getRequest(url(w)).contains("新手选购平板指南"));
		// Blanked again, so the pull gesture has to load the list URL on its own for the assertion
		// to pass.
		w.loadUrl("about:blank");
		pullDown((PullToRefreshWebView) a.findViewById(R.id.weixin_news_detial_content));
		assertTrue(url(w).startsWith(list) && url(w).contains("account=a4"));
	}

	@Test
	public void articlePageLikesSubscribesFollowsShares() throws Exception {
		// Clears the like and the subscription to a3 on the server, so the page opens unliked and
		// unsubscribed.
		HttpUtil.getLike("2", app(), "e8");
		HttpUtil.getWeihaoSubscribe(app(), "2", "a3");
		final WeiXinNewsDetialNew a = open(WeiXinNewsDetialNew.class, "e8");
		Stub.waitFor(() -> text(a, R.id.weixin_news_detial_text).equals("科技日报"));
		WebView w = web(a, R.id.weixin_news_detial_content);
		assertEquals(HttpUtil.HTTP_STR_OUT + "essay/e8.html", url(w));
		View like = a.findViewById(R.id.like_but);
		assertEquals(View.VISIBLE, like.getVisibility());
		// getCreatedFromResId tells which drawable resource the background came from. like_but_up
		// marks the unliked state and like_but_down the liked one.
		assertEquals(R.drawable.like_but_up, shadowOf(like.getBackground()).getCreatedFromResId());

		tap(a, R.id.like_but, R.id.weixin_news_detial_add_text);
		assertEquals("添加喜欢成功！", popupText());
		assertEquals(R.drawable.like_but_down, shadowOf(like.getBackground()).getCreatedFromResId());
		assertTrue(HttpUtil.getWeiXinNewDetial("e8", app()).contains("\"islike\":\"1\""));
		// The collect button toggles the same like state as like_but: right after the like above,
		// it removes it.
		tap(a, R.id.weixin_news_shoucang_but, R.id.weixin_news_detial_add_text);
		assertEquals("取消喜欢成功！", popupText());
		assertEquals(R.drawable.like_but_up, shadowOf(like.getBackground()).getCreatedFromResId());
		HttpUtil.getLike("1", app(), "e8"); // liked elsewhere meanwhile: 008
		tap(a, R.id.weixin_news_shoucang_but, R.id.weixin_news_detial_add_text);
		assertEquals(a.getString(R.string.like_error), ShadowToast.getTextOfLatestToast());
		HttpUtil.getLike("2", app(), "e8");

		// On the article page the subscribe area targets the article's account and toggles just as
		// on the account page.
		tap(a, R.id.weixin_news_detial_layout, R.id.weixin_news_detial_add_text);
		assertEquals(a.getString(R.string.add_subscribe_is_ok), text(a, R.id.weixin_news_detial_add_text));
		assertEquals("添加订阅成功！", popupText());
		tap(a, R.id.weixin_news_detial_layout, R.id.weixin_news_detial_add_text);
		assertEquals(a.getString(R.string.add_subscribe), text(a, R.id.weixin_news_detial_add_text));

		// Without the required package installed, the focus button only shows a toast and starts
		// nothing.
		ShadowToast.reset();
		a.findViewById(R.id.weixin_news_focus_but).performClick();
		assertEquals(a.getString(R.string.no_wei_xin), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		PackageInfo mm = new PackageInfo();
		mm.packageName = "com.tencent.mm";
		// Once the package is installed, the button copies the account code to the clipboard,
		// shows a toast and starts that package.
		shadowOf(a.getPackageManager()).installPackage(mm);
		a.findViewById(R.id.weixin_news_focus_but).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("techdaily", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(a.getString(R.string.copy_to_shear_plate), ShadowToast.getTextOfLatestToast());
		assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

		// Sharing opens a chooser that wraps an ACTION_SEND intent. Its text must carry both the
		// summary and the loaded article URL.
		a.findViewById(R.id.share_but).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("扫一扫就登录的原理。") && text.contains(url(w)));

		// The article page's title link calls CallBackToTitle, which must open the account page
		// for the article's account, a3.
		assertTrue(HttpUtils.getRequest(url(w)).contains("jscallback.CallBackToTitle()"));
		Stub.page(w, "CallBackToTitle");
		assertEquals("a3", started(a, WeiXinDetialNew.class).getStringExtra("id"));
	}

	@Test
	public void unknownOrUnloadedArticleShowsNoActions() throws Exception {
		// "e404" is an unknown article. Once the progress bar is gone, neither the like button nor
		// the subscribe area may be shown.
		final WeiXinNewsDetialNew a = open(WeiXinNewsDetialNew.class, "e404");
		Stub.waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.like_but).getVisibility());
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.weixin_news_detial_layout).getVisibility());

		// the detail request failed: follow and collect do nothing
		PackageInfo mm = new PackageInfo();
		mm.packageName = "com.tencent.mm";
		shadowOf(a.getPackageManager()).installPackage(mm);
		// Stub.up(false) makes the detail request for e8 fail. The finally turns it back on even
		// when an assertion throws, because the server is shared through static state by every
		// test class.
		Stub.up(false);
		try {
			WeiXinNewsDetialNew b = open(WeiXinNewsDetialNew.class, "e8");
			b.findViewById(R.id.weixin_news_focus_but).performClick();
			b.findViewById(R.id.weixin_news_shoucang_but).performClick();
			assertNull(shadowOf(b).getNextStartedActivity());
		} finally {
			Stub.up(true);
		}
	}

	@Test
	public void postRequestGetsArticleJson() throws Exception {
		// The POST request returns article JSON. Status "000" comes back for a known id and a
		// different status for "e404".
		WeiXinNewDetialBean bean = WeiXinNewDetialJson.parseJson(HttpPostRequest.getInstance().getWeiXinInfo("e2"));
		assertEquals("000", bean.getStatus());
		assertEquals("手机续航的五个小技巧", bean.getTitle());
		assertNotEquals("000", WeiXinNewDetialJson.parseJson(HttpPostRequest.getInstance().getWeiXinInfo("e404")).getStatus());
	}
}
