package com.evlevik.weixin.util;

//视图切换时的回调接口
public interface OnViewChangeListener {
	/**
	 * Called on each switch with an int identifying the view switched to.
	 */
	public void OnViewChange(int view);
}
