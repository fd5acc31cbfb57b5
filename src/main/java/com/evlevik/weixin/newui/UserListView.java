/*
 * A plain ListView subclass whose two constructors only pass their arguments on to ListView.
 */
package com.evlevik.weixin.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 图片微语页面的列表，每行是一个分类的卡片
 */
public class UserListView extends ListView {

	public UserListView(Context context) {
		super(context);
	}

	public UserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
