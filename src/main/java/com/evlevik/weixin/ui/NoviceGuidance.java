/*
 * Runs the first-launch guide: pages in a MyScrollLayout with a row of indicator dots. Swipes and
 * dot taps both end in snapToScreen, which reports the page through OnViewChange, and setCurPoint
 * then highlights the matching dot. The start button opens MainActivity and closes the guide.
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlevik.weixin.R;
import com.evlevik.weixin.newui.MainActivity;
import com.evlevik.weixin.util.MyScrollLayout;
import com.evlevik.weixin.util.OnViewChangeListener;
import com.evlevik.weixin.util.WindowUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 新手引导页
 */
public class NoviceGuidance extends Activity implements OnViewChangeListener,
		View.OnClickListener {

	private Context mContext;
	private MyScrollLayout mScrollLayout;
	// 指示点
	private ImageView[] mImgs;
	/**
	 * Index of the highlighted dot; setCurPoint uses it to unhighlight the old dot.
	 */
	private int mCurSel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		WindowUtil.setFullScreen(mContext);
		setContentView(R.layout.novice_guidance);
		initView();
	}

	private void initView() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		LinearLayout pointLayout = (LinearLayout) findViewById(R.id.llayout);
		// One dot per child of the dot row. Each dot gets its own index as tag, so onClick knows
		// which page to show.
		int count = pointLayout.getChildCount();
		mImgs = new ImageView[count];
		for (int i = 0; i < count; i++) {
			mImgs[i] = (ImageView) pointLayout.getChildAt(i);
			mImgs[i].setTag(i);
			mImgs[i].setOnClickListener(this);
		}
		// Set before setCurPoint(0), so the first call unhighlights and highlights the same dot.
		mCurSel = 0;
		setCurPoint(0);
		// Registered after the first dot is set; from here on, page changes drive the dots.
		mScrollLayout.SetOnViewChangeListener(this);

		Button startBtn = (Button) findViewById(R.id.startBtn);
		startBtn.setOnClickListener(this);
	}

	// 切换指示点
	private void setCurPoint(int index) {
		// Pages without a matching dot are ignored, and the previously lit dot stays lit.
		if (index < 0 || index >= mImgs.length) {
			return;
		}
		mImgs[mCurSel].setImageResource(R.drawable.page_indicator_unfocused);
		mImgs[index].setImageResource(R.drawable.page_indicator_focused);
		mCurSel = index;
	}

	@Override
	public void OnViewChange(int index) {
		setCurPoint(index);
	}

	@Override
	public void onClick(View v) {
		// Only the dots carry an Integer tag, so the start button is matched by id before any tag
		// is unboxed.
		if (v.getId() == R.id.startBtn) {
			// 进入主界面并关闭引导页
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		} else {
			mScrollLayout.snapToScreen((Integer) v.getTag());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NoviceGuidance");
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NoviceGuidance");
		MobclickAgent.onPause(mContext);
	}
}
