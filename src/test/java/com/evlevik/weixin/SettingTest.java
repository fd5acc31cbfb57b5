// The setting tab (FragmentTabHostSetting) and the old UI's TabHostSetting: actions 33-37, 40, 41, 100 and the version check 34.
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.newui.MainActivity;
import com.evlevik.weixin.ui.AboutUs;
import com.evlevik.weixin.ui.FeedBack;
import com.evlevik.weixin.ui.MipcaActivityCapture;
import com.evlevik.weixin.ui.MyCollection;
import com.evlevik.weixin.ui.SendWeiHao;
import com.evlevik.weixin.ui.TabHostSetting;
import com.evlevik.weixin.xml.UpdateXmlJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the same action checks on the settings page of both UIs: the new MainActivity fragment and
 * the old TabHostSetting activity. Code 34, the version check, is tested on both as well.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	static {
		Stub.server();
	}

	@Test
	public void settingTabOpensEveryAction() throws Exception {
		MainActivity main = settingTab();
		assertEquals(main.getString(R.string.setting), MainActivity.titleText.getText().toString());
		Intent browse = assertActions(main, page(main));
		// Only the new UI's site link is also checked for the BROWSABLE category.
		assertTrue(browse.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	@Test
	public void oldSettingTabOpensEveryAction() throws Exception {
		TabHostSetting old = oldSettingTab();
		assertActions(old, (WebView) old.findViewById(R.id.tab_setting_webview));
	}

	@Test
	public void versionCheckOffersUpdateOnlyForNewerVersion() throws Exception {
		// The static bean is shared across tests, so its three fields are saved here and restored
		// in finally.
		CheckUpdateInfoBean bean = CheckUpdateInfoBean.getStaticBean();
		String version = bean.getVersion(), content = bean.getContent(), url = bean.getTargetUrl();
		try {
			MainActivity main = settingTab();
			checkVersion(main, page(main));
			TabHostSetting old = oldSettingTab();
			checkVersion(old, (WebView) old.findViewById(R.id.tab_setting_webview));
		} finally {
			bean.setVersion(version);
			bean.setContent(content);
			bean.setTargetUrl(url);
		}
	}

	private static MainActivity settingTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_setting_layout).performClick();
		return main;
	}

	private static WebView page(MainActivity main) {
		// Index 4 of main.fragments is the setting tab; its WebView holds the page.
		return (WebView) main.fragments.get(4).getView().findViewById(R.id.tab_setting_webview);
	}

	/** TabHostMain's setting tab content, started with the intent that TabHostMain gives that tab. */
	private static TabHostSetting oldSettingTab() {
		// The intent carries only the component, as the tab intent would.
		Intent tab = new Intent().setClass(RuntimeEnvironment.getApplication(), TabHostSetting.class);
		return Robolectric.buildActivity(TabHostSetting.class, tab).setup().get();
	}

	/** Taps every entry of the settings page; returns the browser intent of the site link (41). */
	private static Intent assertActions(Activity host, WebView web) throws Exception {
		// The page must be the site/detail page before any entry is tapped.
		TabsTest.assertPage(web, "site/detail?");
		// codes and screens run in parallel: each code must start the class at the same index.
		String[] codes = { "33", "35", "36", "37", "40" };
		Class<?>[] screens = { SendWeiHao.class, MyCollection.class, AboutUs.class, FeedBack.class,
				MipcaActivityCapture.class };
		for (int i = 0; i < codes.length; i++) {
			TabsTest.tap(web, codes[i], "");
			// The code is the assertion message, so a failure names the entry.
			assertEquals(codes[i], screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		}
		// Code 41 carries the link as its id and opens it with ACTION_VIEW.
		TabsTest.tap(web, "41", "http://www.app.example");
		Intent browse = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.app.example", browse.getDataString());
		// Code 100 must reload the same page.
		TabsTest.assertReloads(web);
		return browse;
	}

	/** 34: a newer version (here in part 2) gives the update dialog; the same or no version the toast. */
	private static void checkVersion(Activity host, WebView web) throws Exception {
		CheckUpdateInfoBean bean = UpdateXmlJson.parseJson(HttpUtil.getUpDataVersion(host));
		bean.setVersion("1.0.1.1");
		// The latest dialog and the toast count before the tap tell what this one tap produced.
		Dialog before = ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		TabsTest.tap(web, "34", "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotSame(before, dialog);
		assertTrue(dialog.isShowing());
		assertEquals(host.getString(R.string.check_version_title),
				((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString());
		// The dialog path shows no toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
		dialog.dismiss();

		// The installed version itself (equal) and an empty version both give the no_version toast
		// and no new dialog.
		for (String version : new String[] { HttpUtil.getVersion(host), "" }) {
			bean.setVersion(version);
			TabsTest.tap(web, "34", "");
			assertSame(dialog, ShadowDialog.getLatestDialog());
			// Exactly one toast per tap.
			assertEquals(++toasts, ShadowToast.shownToastCount());
			assertEquals(host.getString(R.string.no_version), ShadowToast.getTextOfLatestToast());
		}
		Stub.installed("1.0.5"); // three parts on both sides, the same version
		bean.setVersion("1.0.5");
		TabsTest.tap(web, "34", "");
		assertEquals(host.getString(R.string.no_version), ShadowToast.getTextOfLatestToast());
		Stub.installed("1.0.0.1");
	}
}
