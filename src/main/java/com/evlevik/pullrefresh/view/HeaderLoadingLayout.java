/*
 * Draws the pull-to-refresh header and swaps its arrow, spinner and hint text by state. The
 * container calls setState as a pull crosses the content height. It calls onPull with the pulled
 * fraction to turn the arrow, and reads getContentSize to learn how far a pull must go before
 * release refreshes. The last-updated text is set from outside through setLastUpdatedLabel.
 */
package com.evlevik.pullrefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevik.weixin.R;

/**
 * 下拉刷新的头部：箭头、进度条、提示文字和上次更新时间。
 * 内容贴在底部，容器改变本布局的高度时内容从上方逐渐露出。
 */
public class HeaderLoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	/**
	 * Starts at NONE, which no case in setState handles, so the first RESET call still passes the
	 * equality check and redraws the views.
	 */
	private State mState = State.NONE;

	public HeaderLoadingLayout(Context context) {
		this(context, null);
	}

	public HeaderLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, true);
		mContent = findViewById(R.id.pull_to_refresh_header_content);
		mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTimeTextView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeTextView.setText(label);
	}

	@Override
	public void setState(State state) {
		// A repeated state returns at once, so the container can call this on every move event
		// without resetting the hint text each time.
		if (mState == state) {
			return;
		}
		mState = state;
		switch (state) {
		case RESET:
			// Only RESET clears the rotation; PULL_TO_REFRESH keeps whatever angle onPull last
			// set.
			mArrowImageView.setRotation(0);
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
			break;
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
			break;
		case RELEASE_TO_REFRESH:
			// The arrow is left as is, since onPull has already turned it to 180 degrees once the
			// pull reaches the content height.
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
			break;
		case REFRESHING:
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		default:
			break;
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	/**
	 * 头部内容的高度：拉出这么多后松手即刷新
	 */
	@Override
	public int getContentSize() {
		int height = mContent.getHeight();
		// Before the first layout the measured height is 0, so the declared layout height is used
		// instead.
		return height > 0 ? height : mContent.getLayoutParams().height;
	}

	/**
	 * 箭头随拉出的比例转动，拉够时朝上
	 */
	@Override
	public void onPull(float scaleOfLayout) {
		// The fraction is clamped at 1: pulling 30 of 60 px gives 90 degrees, and pulling 90 of 60
		// px still gives 180.
		mArrowImageView.setRotation(180 * Math.min(scaleOfLayout, 1f));
	}
}
