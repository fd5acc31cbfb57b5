/*
 * Shows one fragment of a list at a time inside one container, for tab switching. The constructor
 * adds the first fragment; onChanged adds a target fragment the first time it is chosen, and after
 * that only hides the current one and shows the target, so fragments keep their views and state
 * between switches. currentTab records which list entry is on screen. Every onChanged call ends by
 * passing the index to the optional listener.
 */
package com.evlevik.weixin.newui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部标签切换 Fragment：第一次切到时添加，其余时候隐藏当前的、显示选中的
 */
public class FragmentTabAdapter {

	/**
	 * Indexed by tab number. It must hold at least one entry, because the constructor shows entry
	 * 0.
	 */
	private List<Fragment> fragments;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	/**
	 * Starts at 0 to match the fragment the constructor adds.
	 */
	private int currentTab = 0;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId) {
		this.fragments = fragments;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

		// 默认显示第一页
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		ft.add(fragmentContentId, fragments.get(0));
		ft.commitAllowingStateLoss();
	}

	/**
	 * 切换到第 index 个 Fragment
	 */
	public void onChanged(int index) {
		if (index != currentTab) {
			FragmentManager fm = fragmentActivity.getSupportFragmentManager();
			// 先执行尚未执行的事务，isAdded 才可靠
			fm.executePendingTransactions();
			Fragment current = fragments.get(currentTab);
			Fragment fragment = fragments.get(index);
			boolean added = fragment.isAdded();

			// 隐藏的页面暂停（统计页面）
			if (current.isResumed()) {
				// The outgoing fragment is paused by hand because hide changes only visibility,
				// not lifecycle state; a fragment that is not resumed is left alone.
				current.onPause();
			}
			FragmentTransaction ft = fm.beginTransaction();
			if (!added) {
				ft.add(fragmentContentId, fragment);
			}
			ft.hide(current);
			ft.show(fragment);
			ft.commitAllowingStateLoss();
			// Runs the transaction now so that isResumed below reflects the state after the show.
			// A fragment added just now gets its lifecycle from the manager, so the added check
			// skips the manual onResume for it.
			fm.executePendingTransactions();
			if (added && fragment.isResumed()) {
				fragment.onResume();
			}
			// Updated only after a real switch, so selecting the current index again skips the
			// transaction.
			currentTab = index;
		}

		// 没有 RadioGroup，只告诉选中的序号
		if (null != onRgsExtraCheckedChangedListener) {
			// Runs even when index equals currentTab, so re-selecting a tab is still reported.
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(null, View.NO_ID, index);
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * 切换标签时的额外回调
	 */
	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
