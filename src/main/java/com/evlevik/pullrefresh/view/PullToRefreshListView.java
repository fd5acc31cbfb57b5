/*
 * Uses UserListView as the refreshable child and registers itself as that list's scroll listener.
 * A pull-down is allowed only while the list shows its very top. Load-more is requested when
 * scrolling stops with the last item visible and scroll loading is enabled.
 */
package com.evlevik.pullrefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.evlevik.weixin.newui.UserListView;

/**
 * 可以下拉刷新的列表；开启滚动加载时，停在最后一项即加载更多
 */
public class PullToRefreshListView extends PullToRefreshBase<UserListView> implements OnScrollListener {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected UserListView createRefreshableView(Context context, AttributeSet attrs) {
		UserListView listView = new UserListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		UserListView listView = getRefreshableView();
		// An empty list counts as being at the top.
		if (listView.getCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View firstChild = listView.getChildAt(0);
		// The first row must not be scrolled under the top padding; if no child has been laid out
		// yet, the list is taken to be at the top.
		return firstChild == null || firstChild.getTop() >= listView.getPaddingTop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This is checked only when scrolling goes idle, and startLoading in the base class
		// ignores repeats until the load completes.
		if (isScrollLoadEnabled() && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
