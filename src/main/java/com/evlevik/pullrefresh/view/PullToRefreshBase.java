/*
 * Stacks a zero-height header above a child view made by the subclass, and turns vertical drags
 * into header height. onInterceptTouchEvent claims a downward drag once the child is at its top.
 * onTouchEvent then grows the header by the finger distance divided by the friction. Releasing
 * past the header's content height enters REFRESHING and calls the listener; otherwise the header
 * collapses. The caller must end a refresh with onPullDownRefreshComplete and a load-more with
 * onPullUpRefreshComplete, or neither can start again.
 */
package com.evlevik.pullrefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlevik.pullrefresh.view.ILoadingLayout.State;

/**
 * 下拉刷新的容器：上面是头部（平时高度为 0，看不到），下面是可刷新的 View。
 * 可刷新的 View 在顶部时向下拖动，头部随手指拉出；超过头部内容高度后松手即刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新的回调
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉松手后调用 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 加载更多时调用 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 阻尼系数：手指移动的距离除以它才是头部拉出的距离 */
	private static final float FRICTION = 2.5f;

	private HeaderLoadingLayout mHeaderLayout;
	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mPullUpLoading = false;
	private boolean mIsBeingDragged = false;
	/**
	 * Last touch position; Y is moved when a drag starts and on every move, so each delta covers
	 * one event.
	 */
	private float mLastMotionX, mLastMotionY;
	/**
	 * Header height kept as a float, so small deltas left after friction add up instead of being
	 * truncated on each event.
	 */
	private float mPullDistance = 0;
	private int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// Minimum finger movement before a gesture counts as a drag, scaled to the screen density.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		// The header starts at height 0, so it takes no space until it is pulled.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Runs from the base constructor, so fields declared in the subclass are not yet
		// initialised when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 创建可以刷新的 View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的 View 是否在顶部（可以下拉）
	 */
	protected abstract boolean isReadyForPullDown();

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * 拖动上拉加载的开关。本控件只有头部，上拉加载由滚动加载（setScrollLoadEnabled）完成，这里只记下开关。
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * 滚动到底部时自动加载更多
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * 下拉刷新结束：头部复位并收起
	 */
	public void onPullDownRefreshComplete() {
		mPullDistance = 0;
		mIsBeingDragged = false;
		setHeaderHeight(0);
		mHeaderLayout.setState(State.RESET);
	}

	/**
	 * 加载更多结束，之后可以再次加载
	 */
	public void onPullUpRefreshComplete() {
		mPullUpLoading = false;
	}

	/**
	 * 子类在滚动到底部时调用：加载更多，直到 onPullUpRefreshComplete 之前只调用一次
	 */
	protected void startLoading() {
		// With no listener set it returns before setting the flag, so a listener added later can
		// still start a load.
		if (mPullUpLoading || null == mRefreshListener) {
			return;
		}
		mPullUpLoading = true;
		mRefreshListener.onPullUpToRefresh(this);
	}

	private boolean isRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Masking drops the pointer-index bits, so the multi-touch forms of down and up actions
		// still match these cases.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			float deltaX = ev.getX() - mLastMotionX;
			// 竖直向下拖动且已在顶部时才拦截
			if (!mIsBeingDragged && !isRefreshing() && deltaY > mTouchSlop
					&& Math.abs(deltaY) > Math.abs(deltaX) && isReadyForPullDown()) {
				// The Y origin moves to this point, so the header grows from 0 instead of jumping
				// by the slop distance.
				mIsBeingDragged = true;
				mLastMotionY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture away from the child and routes it to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			// Reached when no child consumed the down event; the drag is accepted at once if the
			// child is at its top and no refresh is running.
			mIsBeingDragged = !isRefreshing() && isReadyForPullDown();
			return mIsBeingDragged;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				return false;
			}
			float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			// Example: a 50 px finger move adds 20 px of header.
			pullHeader(deltaY / FRICTION);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsBeingDragged) {
				return false;
			}
			mIsBeingDragged = false;
			onRelease();
			return true;
		}
		return false;
	}

	// 拉出头部
	private void pullHeader(float delta) {
		// Pushing back up can shrink the header, but never below 0.
		mPullDistance = Math.max(0, mPullDistance + delta);
		setHeaderHeight((int) mPullDistance);
		int contentSize = mHeaderLayout.getContentSize();
		// An unmeasured header with a size of 0 reports no rotation instead of dividing by zero.
		mHeaderLayout.onPull(contentSize > 0 ? mPullDistance / contentSize : 0);
		// With a 60 px header, 59 px shows the pull hint and 60 px or more shows the release hint.
		if (mPullDistance >= contentSize) {
			mHeaderLayout.setState(State.RELEASE_TO_REFRESH);
		} else {
			mHeaderLayout.setState(State.PULL_TO_REFRESH);
		}
	}

	// 松手：超过头部高度则刷新，否则收起
	private void onRelease() {
		if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
			// While refreshing, the header snaps back to exactly its content height, however far
			// it was pulled.
			mPullDistance = mHeaderLayout.getContentSize();
			setHeaderHeight((int) mPullDistance);
			mHeaderLayout.setState(State.REFRESHING);
			if (null != mRefreshListener) {
				mRefreshListener.onPullDownToRefresh(this);
			}
		} else {
			// A pull that was too short gets the same reset as a finished refresh.
			onPullDownRefreshComplete();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderLayout.getLayoutParams();
		// Layout params are set only when the height changes, so unchanged move events do not
		// request a new layout.
		if (params.height != height) {
			params.height = height;
			mHeaderLayout.setLayoutParams(params);
		}
	}
}
