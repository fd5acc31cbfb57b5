/* Stand-in for the SlidingMenu UI library's SlidingMenu: a small working replacement. A FrameLayout holding the menu (behind) under the content (above); showMenu reveals the menu by moving the content right, showContent hides it. No drag, fade or shadow drawing. */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mBehindWidth;
	private float mBehindScrollScale;
	private float mFadeDegree;
	private boolean mFadeEnabled;
	private int mShadowDrawableRes;
	private int mTouchModeAbove;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		mBehindWidth = context.getResources().getDisplayMetrics().widthPixels;
		addView(mBehind, new FrameLayout.LayoutParams(mBehindWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mAbove, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 设置菜单(下层)内容 */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 设置主界面(上层)内容 */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Stored only: the menu is always on the left, whereas the library also supports right and
	 * both sides.
	 */
	public void setMode(int mode) {
		mMode = mode;
	}

	/** 菜单打开时主界面留在屏幕上的宽度 */
	public void setBehindOffset(int offset) {
		setBehindWidth(getContext().getResources().getDisplayMetrics().widthPixels - offset);
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		ViewGroup.LayoutParams params = mBehind.getLayoutParams();
		params.width = width;
		mBehind.setLayoutParams(params);
		if (mBehind.getVisibility() == View.VISIBLE) {
			mAbove.setTranslationX(width);
		}
	}

	/**
	 * These settings are stored but never drawn or applied, unlike the library.
	 */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawableRes = resId;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** 显示菜单: 主界面右移菜单宽度 */
	public void showMenu(boolean animate) {
		// animate is ignored and the menu appears at once, whereas the library slides it in when
		// animate is true.
		mBehind.setVisibility(View.VISIBLE);
		mAbove.setTranslationX(mBehindWidth);
	}

	/** 收起菜单 */
	public void showContent() {
		mAbove.setTranslationX(0);
		mBehind.setVisibility(View.GONE);
	}
}
