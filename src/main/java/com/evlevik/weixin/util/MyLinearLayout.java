package com.evlevik.weixin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * TabHostMain 右侧滑出面板里的 LinearLayout (布局中的 mylaout), 宽度由 TabHostMain 设置.
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
