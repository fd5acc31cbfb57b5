/*
 * Lays its children side by side, each sized to the container, and pages between them
 * horizontally. Touches are intercepted only after a horizontal move beyond the touch slop, so
 * taps still reach the children. While dragging, onTouchEvent scrolls with the finger; on release
 * it picks the previous, next or nearest page by fling speed. snapToScreen starts a Scroller
 * animation that computeScroll advances frame by frame, and reports each chosen page to the
 * listener.
 */
package com.evlevik.weixin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动切换的页面容器：子视图并排摆放，一次翻一页
 */
public class MyScrollLayout extends ViewGroup {

	// 翻页所需的最小速度
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page shown or being animated to; onLayout and the fling checks read it.
	 */
	private int mCurScreen = 0;
	private float mLastMotionX;
	private float mDownX;
	private int mTouchSlop;
	private boolean mDragging = false;
	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context) {
		this(context, null);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child is forced to exactly the container's size, so one page fills the view.
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// Realigns to the current page after a layout, such as after a size change. It skips this
		// while an animation runs, which would otherwise cut the animation short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * getWidth(), 0);
		}
	}

	/**
	 * 滑到离当前位置最近的一页
	 */
	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			snapToScreen(mCurScreen);
			return;
		}
		// Rounds to the nearest page: with width 480, scrollX 300 gives (300+240)/480 = 1, and
		// scrollX 200 gives 440/480 = 0.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	/**
	 * 切换到指定页
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps to a valid page; with no children, getChildCount() - 1 is -1 and the result
		// becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// Duration is twice the distance in milliseconds; a full 480-pixel page takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			invalidate();
		}
		mCurScreen = whichScreen;
		// The listener is notified even when the page does not change.
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastMotionX = mDownX;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过阈值才拦截，点击仍交给子视图（开始按钮）
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true once dragging starts hands the rest of the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastMotionX was set on the down event in onInterceptTouchEvent, so the first move
			// handled here also covers the slop distance.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// 不越过第一页和最后一页
			int maxX = (getChildCount() - 1) * getWidth();
			// With three pages of width 480, maxX is 960, so scrolling stays within 0 to 960.
			int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
			scrollTo(newX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 make velocityX pixels per second; a positive value means the finger
			// moved right.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				// 向右快滑：上一页
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				// 向左快滑：下一页
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is recycled after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}
