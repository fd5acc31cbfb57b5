// The old account page (WeiXinDetial), the old article page (WeiXinNewsDetial), WeiXinInfoList, WeiXinClassDetail, NumberClassification, NumberRecommend and MyCollection.
package com.evlevik.weixin;

import static com.evlevik.weixin.AccountArticleTest.open;
import static com.evlevik.weixin.AccountArticleTest.started;
import static com.evlevik.weixin.AccountArticleTest.tap;
import static com.evlevik.weixin.AccountArticleTest.text;
import static com.evlevik.weixin.AccountArticleTest.url;
import static com.evlevik.weixin.AccountArticleTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.http.HttpUtils;
import com.evlevik.weixin.ui.MyCollection;
import com.evlevik.weixin.ui.NumberClassification;
import com.evlevik.weixin.ui.NumberRecommend;
import com.evlevik.weixin.ui.WeiXinClassDetail;
import com.evlevik.weixin.ui.WeiXinDetial;
import com.evlevik.weixin.ui.WeiXinDetialNew;
import com.evlevik.weixin.ui.WeiXinInfoList;
import com.evlevik.weixin.ui.WeiXinNewsDetial;
import com.evlevik.weixin.ui.WeiXinNewsDetialNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests of the old detail and list screens. Each screen loads a server page into a
 * WebView, and the page's CallBack(type, id) entries start other screens with an "id" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	static {
		// Runs once when the class loads, before any screen is opened.
		Stub.server();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The page the screen loaded, as the server serves it; it must list the entry. */
	private static WebView page(Activity a, int id, String title, String entry) throws Exception {
		WebView w = web(a, id);
		// Fetches the WebView's current URL directly over HTTP. The check therefore covers what
		// the server serves for that URL, not what the WebView rendered.
		String html = HttpUtils.getRequest(url(w));
		// The html is the assertion message, so a failing check prints the whole page.
		assertTrue(html, html.contains("<h3>" + title + "</h3>") && html.contains(entry));
		return w;
	}

	/** The page entry 100 loads the same page again. */
	private static void reloads(WebView w) throws Exception {
		String before = url(w);
		// Blanking first means an unchanged URL afterwards proves that code 100 really reloaded
		// the page.
		w.loadUrl("about:blank");
		Stub.page(w, "CallBack", "100", "");
		assertEquals(before, url(w));
	}

	private static String entry(Activity a, WebView w, String type, String id, Class<?> opens) throws Exception {
		// Runs CallBack(type, id) on the page and returns the "id" extra of the activity that must
		// have been started, which must be of class opens.
		Stub.page(w, "CallBack", type, id);
		return started(a, opens).getStringExtra("id");
	}

	@Test
	public void oldAccountPage() throws Exception {
		WeiXinDetial a = open(WeiXinDetial.class, "a2");
		assertEquals(a.getString(R.string.weixin_detial), text(a, R.id.title_text));
		WebView w = page(a, R.id.weixin_detial_webview, "养生堂", "CallBack('22','a2')");
		// On the old account page, code 11 reopens WeiXinDetial, 21 opens an article and 22 opens
		// the account's article list, each carrying the given id.
		assertEquals("a1", entry(a, w, "11", "a1", WeiXinDetial.class));
		assertEquals("e4", entry(a, w, "21", "e4", WeiXinNewsDetial.class));
		assertEquals("a2", entry(a, w, "22", "a2", WeiXinInfoList.class));
		reloads(w);
	}

	@Test
	public void oldArticlePage() throws Exception {
		HttpUtil.getLike("1", app(), "e9"); // one like: the count shows
		// Sent with "2" for a2 so the account starts unsubscribed; the button then shows the
		// subscribe label.
		HttpUtil.getWeihaoSubscribe(app(), "2", "a2");
		final WeiXinNewsDetial a = open(WeiXinNewsDetial.class, "e9");
		// The article's text fields fill in after the page is opened, so the test waits for the
		// title before reading the rest.
		Stub.waitFor(() -> text(a, R.id.weixin_news_detial_text).equals("喝茶的讲究"));
		// The content WebView loads HTTP_STR_OUT plus "essay/<id>.html", here for e9.
		assertEquals(HttpUtil.HTTP_STR_OUT + "essay/e9.html", url(web(a, R.id.weixin_news_detial_content)));
		assertEquals("养生堂", text(a, R.id.weixin_news_detial_cp));
		assertEquals("2014-06-16 12:00", text(a, R.id.weixin_news_detial_time));
		assertEquals("1", text(a, R.id.weixin_news_detial_like_time));
		assertEquals(View.VISIBLE, a.findViewById(R.id.like_img).getVisibility());
		assertEquals("订    阅", text(a, R.id.weixin_news_detial_but));

		// The article is already liked, so the first collect tap undoes the like (no_like_ok) and
		// the second likes it again (like_ok).
		tap(a, R.id.weixin_news_shoucang_but, R.id.weixin_news_detial_but);
		assertEquals(a.getString(R.string.no_like_ok), ShadowToast.getTextOfLatestToast());
		tap(a, R.id.weixin_news_shoucang_but, R.id.weixin_news_detial_but);
		assertEquals(a.getString(R.string.like_ok), ShadowToast.getTextOfLatestToast());
		// Sent with "2" to undo this test's like on e9 on the server.
		HttpUtil.getLike("2", app(), "e9");

		// Subscribe and unsubscribe alternate on the same button; the label becomes "已订阅" after
		// subscribing.
		tap(a, R.id.weixin_news_detial_but, R.id.weixin_news_detial_but);
		assertEquals(a.getString(R.string.subscribe_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("已订阅", text(a, R.id.weixin_news_detial_but));
		tap(a, R.id.weixin_news_detial_but, R.id.weixin_news_detial_but);
		assertEquals(a.getString(R.string.no_subscribe_ok), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.weixin_news_share_but).performClick();
		// The started intent wraps the send intent in EXTRA_INTENT, as Intent.createChooser does,
		// so the text is read from the inner intent.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text starts with the article summary followed directly by the content page's
		// URL.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("不同季节喝不同的茶。......" + url(web(a, R.id.weixin_news_detial_content))));
		reloads(web(a, R.id.weixin_news_detial_content));
	}

	@Test
	public void articleList() throws Exception {
		WeiXinInfoList a = open(WeiXinInfoList.class, "a6");
		assertEquals(a.getString(R.string.weixin_info_list), text(a, R.id.weixin_info_list_title));
		WebView w = page(a, R.id.weixin_info_list_webview, "旅行家", "CallBack('21','e6')");
		assertEquals("e6", entry(a, w, "21", "e6", WeiXinNewsDetial.class));
		reloads(w);
	}

	@Test
	public void classDetail() throws Exception {
		// The id has the form "typeId:name"; the title shows only the name part.
		WeiXinClassDetail a = open(WeiXinClassDetail.class, "2:科技数码");
		assertEquals("科技数码", text(a, R.id.title_text));
		WebView w = page(a, R.id.weixin_class_singer_webview, "科技数码", "CallBack('11','a4')");
		// From the class detail page, entries open the new-style account and article screens, not
		// the old ones.
		assertEquals("a4", entry(a, w, "11", "a4", WeiXinDetialNew.class));
		assertEquals("e5", entry(a, w, "21", "e5", WeiXinNewsDetialNew.class));
	}

	@Test
	public void classList() throws Exception {
		// Started with no intent, so no id is needed.
		NumberClassification a = Robolectric.buildActivity(NumberClassification.class).setup().get();
		WebView w = page(a, R.id.article_recommend_webview, "分类", "CallBack('31','3:美食旅游')");
		// Code 31 passes the "id:name" string through unchanged to WeiXinClassDetail.
		assertEquals("3:美食旅游", entry(a, w, "31", "3:美食旅游", WeiXinClassDetail.class));
		assertEquals("a6", entry(a, w, "11", "a6", WeiXinDetialNew.class));
		reloads(w);
	}

	@Test
	public void recommendedAccounts() throws Exception {
		NumberRecommend a = Robolectric.buildActivity(NumberRecommend.class).setup().get();
		WebView w = page(a, R.id.number_recommend_webview, "推荐公众号", "CallBack('11','a5')");
		assertEquals("a5", entry(a, w, "11", "a5", WeiXinDetialNew.class));
		reloads(w);
	}

	@Test
	public void myCollectionListsLikedArticles() throws Exception {
		// Liked before the screen opens, so e11 is listed on the collection page.
		HttpUtil.getLike("1", app(), "e11");
		MyCollection a = Robolectric.buildActivity(MyCollection.class).setup().get();
		assertEquals(a.getString(R.string.my_love), text(a, R.id.title_text));
		WebView w = page(a, R.id.webview, "我的收藏", "CallBack('21','e11')");
		// Unliked after the page has loaded; the entry stays on the page, and tapping it still
		// opens the article.
		HttpUtil.getLike("2", app(), "e11");
		assertEquals("e11", entry(a, w, "21", "e11", WeiXinNewsDetialNew.class));
		reloads(w);
	}
}
