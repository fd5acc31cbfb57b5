/*
 * Builds and shows dialogs through one lazily created shared instance. checkVersionDialog fills a
 * MyDialog with a title, a text body and two buttons, shows it, and returns it so the caller can
 * keep or dismiss it.
 */
package com.evlevik.weixin.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * 弹出框管理
 */
public class DialogManager {

	private static DialogManager instance = null;

	public static synchronized DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/**
	 * 版本升级提示框: 显示标题和升级内容, "立即更新" 用浏览器打开下载地址, "以后再说" 关闭.
	 */
	public MyDialog checkVersionDialog(final Context context, String title,
			String content, final String targetUrl) {
		// Both buttons dismiss the dialog themselves; the first also opens targetUrl in whatever
		// app handles ACTION_VIEW for it.
		final MyDialog dialog = new MyDialog(context, 0, 0);
		dialog.setTitle(title);

		TextView contentText = new TextView(context);
		contentText.setText(content);
		contentText.setTextColor(Color.BLACK);
		contentText.setPadding(20, 20, 20, 20);
		dialog.setDialogView(contentText);

		dialog.setFirstButton("立即更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setSecondButton("以后再说", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
}
