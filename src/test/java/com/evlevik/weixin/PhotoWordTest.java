// The photo-word tab (FragmentTabHostPhotoWord, WordPhotoAdapter, PullToRefreshListView): cards, taps, paging to 007, pull-to-refresh states.
package com.evlevik.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevik.pullrefresh.view.PullToRefreshListView;
import com.evlevik.weixin.newui.MainActivity;
import com.evlevik.weixin.ui.WeiXinClassDetail;
import com.evlevik.weixin.ui.WeiXinDetialNew;
import com.evlevik.weixin.ui.WeiXinNewsDetialNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests of the photo-word tab. Each list row is a class with a ViewPager of article
 * cards. Swiping past the last card fetches the next page until the server reports no more, and a
 * pull-to-refresh header reloads the whole list.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoWordTest {

	static {
		Stub.server();
	}

	/**
	 * Built fresh by open() before every test, so no state carries over between tests.
	 */
	private MainActivity main;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_photo_word_layout).performClick();
		// Index 2 of main.fragments is the photo-word tab.
		pull = (PullToRefreshListView) main.fragments.get(2).getView().findViewById(R.id.list_view);
		list = pull.getRefreshableView();
		// The list's adapter is set only once the tab's data has arrived, so every test starts
		// after the first load.
		Stub.waitFor(() -> list.getAdapter() != null);
	}

	@Test
	public void rowPerClassWithCardsThatOpenAccountArticleAndClass() throws Exception {
		assertEquals(main.getString(R.string.photo_word), MainActivity.titleText.getText().toString());
		// Three classes plus one footer row counted by the wrapping adapter.
		assertEquals(3 + 1, list.getAdapter().getCount()); // three classes and the footer
		ViewPager pager = pager(0);
		assertEquals(2, pager.getAdapter().getCount());
		// Only pages the pager has created exist as children, so the card is found by its title
		// among them.
		View card = card(pager, "早起一杯温水的好处");
		assertEquals("健康养生", text(card, R.id.account_type_txt));
		assertEquals("2014-06-20 08:30", text(card, R.id.account_time_txt));

		card.findViewById(R.id.account_name_txt).performClick();
		// assertOpened checks that the given class was started with the given id extra. Name,
		// title and type open the account, the article and the class respectively.
		TabsTest.assertOpened(main, WeiXinDetialNew.class, "a1");
		card.findViewById(R.id.account_title_txt).performClick();
		TabsTest.assertOpened(main, WeiXinNewsDetialNew.class, "e1");
		card.findViewById(R.id.account_type_txt).performClick();
		TabsTest.assertOpened(main, WeiXinClassDetail.class, "1:健康养生");
	}

	@Test
	public void swipingPastLastCardLoadsNextPageUntilServerHasNoMore() throws Exception {
		pager(1).setCurrentItem(1, false); // 科技数码: three articles, two in the first answer
		// the row is rebuilt (scrolled off and back): its pager comes back on the last card
		((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		// The row's pager is looked up again each time, because after the rebuild the row may be a
		// new view.
		Stub.waitFor(() -> pager(1).getCurrentItem() == 1);
		final ViewPager pager = pager(1);
		swipeLeft(pager);
		// The next page adds one article, taking the count from 2 to 3.
		Stub.waitFor(() -> pager.getAdapter().getCount() == 3);
		pager.setCurrentItem(2, false);
		View card = card(pager, "二维码登录是怎么回事");
		assertEquals("科技日报", text(card, R.id.account_name_txt)); // page 2's card
		card.findViewById(R.id.account_type_txt).performClick();
		TabsTest.assertOpened(main, WeiXinClassDetail.class, "2:科技数码");

		// the adapter ignores swipes for 3 s (wall clock) after a load: swipe until page 3 is answered
		Stub.waitFor(() -> {
			// Each attempt is a fresh fake drag; the loop ends only once the no-more-data toast
			// has appeared.
			swipeLeft(pager);
			return "暂无更多数据".equals(ShadowToast.getTextOfLatestToast());
		});
		// The empty answer adds no card, so the count stays at 3.
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void pullDownStatesAndRefetch() throws Exception {
		TextView hint = (TextView) pull.findViewById(R.id.pull_to_refresh_header_hint_textview);
		// The pull header is the first child of the PullToRefreshListView; its height tracks the
		// drag.
		View header = pull.getChildAt(0);
		View progress = main.fragments.get(2).getView().findViewById(R.id.progressBar);
		// A completed refresh installs a new adapter instance, so identity shows when the reload
		// has finished.
		ListAdapter before = list.getAdapter();

		// The Y values give drags of 80 px (10 to 90), which leaves the hint at "normal", and 280
		// px (10 to 290), which reaches "ready".
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 40);
		touch(MotionEvent.ACTION_MOVE, 90); // short of the header's size
		assertEquals(main.getString(R.string.pull_to_refresh_header_hint_normal), hint.getText().toString());
		assertTrue(header.getLayoutParams().height > 0);
		// Releasing below the threshold collapses the header to height 0 and starts no load.
		touch(MotionEvent.ACTION_UP, 90);
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(View.GONE, progress.getVisibility());

		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 40);
		touch(MotionEvent.ACTION_MOVE, 290);
		assertEquals(main.getString(R.string.pull_to_refresh_header_hint_ready), hint.getText().toString());
		touch(MotionEvent.ACTION_UP, 290);
		// Releasing past the threshold shows the loading hint and progress bar, but the old
		// adapter stays until the reply arrives.
		assertEquals(main.getString(R.string.pull_to_refresh_header_hint_loading), hint.getText().toString());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertSame(before, list.getAdapter());

		Stub.waitFor(() -> list.getAdapter() != before);
		assertEquals(main.getString(R.string.pull_to_refresh_header_hint_normal), hint.getText().toString());
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(View.GONE, progress.getVisibility());
		// The refetch gives the same three classes plus the footer.
		assertEquals(4, list.getAdapter().getCount());

		// the server fails: the refresh still ends
		Stub.up(false);
		try {
			touch(MotionEvent.ACTION_DOWN, 10);
			touch(MotionEvent.ACTION_MOVE, 40);
			touch(MotionEvent.ACTION_MOVE, 290);
			touch(MotionEvent.ACTION_UP, 290);
			// With the server failing, the header must still collapse to 0 and the hint return to
			// normal.
			Stub.waitFor(() -> header.getLayoutParams().height == 0);
		} finally {
			// Turns the server back on even if the wait fails, so later tests aren't affected.
			Stub.up(true);
		}
		assertEquals(main.getString(R.string.pull_to_refresh_header_hint_normal), hint.getText().toString());
	}

	/**
	 * The row index is a ListView child index, so it works only for rows currently laid out.
	 */
	private ViewPager pager(int row) {
		return (ViewPager) list.getChildAt(row).findViewById(R.id.pager);
	}

	private static View card(ViewPager pager, String title) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (title.equals(text(pager.getChildAt(i), R.id.account_title_txt))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no card " + title);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A finger drag to the left on the pager's current (last) card. */
	private static void swipeLeft(ViewPager pager) {
		// Drags 40 px to the left on the current card through ViewPager's fake-drag API.
		pager.beginFakeDrag();
		pager.fakeDragBy(-40);
		pager.endFakeDrag();
	}

	/**
	 * Passes the pull view's touches to TabsTest.touch at the given Y.
	 */
	private void touch(int action, float y) {
		TabsTest.touch(pull, action, y);
	}
}
