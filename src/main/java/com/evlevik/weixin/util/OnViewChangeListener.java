package com.evlevik.weixin.util;

//视图切换时的回调接口
public interface OnViewChangeListener {
	/**
	 * Called on each switch with the index of the view switched to.
	 */
	public void OnViewChange(int index);
}
