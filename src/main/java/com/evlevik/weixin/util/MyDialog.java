/*
 * A dialog with no system title whose whole layout is built in code. onCreate stacks a title head
 * from dialog_title, any content given by layout id or View, and a row of up to two buttons from
 * dialog_button, then wraps them in a padded ScrollView over a transparent, dimmed window. The
 * setters only store fields that onCreate reads, so they take effect only when called before the
 * dialog is first created. A button set without a listener dismisses the dialog.
 */
package com.evlevik.weixin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlevik.weixin.R;

public class MyDialog extends Dialog {

	/**
	 * Name of the private SharedPreferences file that holds the fallback window width and height.
	 */
	private static final String WINDOW = "window";
	private Context mc;
	private int contentId = 0;
	private View contentView = null;
	private String mtitle = null;
	private String firstButton = null;
	private String secondButton = null;
	private View.OnClickListener firstListener = null;
	private View.OnClickListener secondListener = null;
	/**
	 * Shared by every button shown without its own listener, so such a button only closes the
	 * dialog.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	/**
	 * Window size in pixels; a value of 0 or less makes onCreate fall back to the stored
	 * preference.
	 */
	private int width;
	private int heigth;

	public MyDialog(Context context, int width, int height) {
		super(context);
		mc = context;
		this.width = width;
		this.heigth = height;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout linearLayoutContent = new LinearLayout(mc);
		linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
		linearLayoutContent.setBackgroundColor(Color.WHITE);
		linearLayoutContent.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayoutContent.setPadding(4, 4, 4, 4);
		linearLayoutContent.addView(setHead());
		// When both a layout id and a View are set, both are shown, with the inflated layout
		// first, between the head and the buttons.
		if (contentId != 0) {
			View.inflate(mc, contentId, linearLayoutContent);

		}
		if (contentView != null) {
			linearLayoutContent.addView(contentView);
		}
		linearLayoutContent.addView(setBottom());
		// The ScrollView lets content taller than the fixed window height scroll, and its
		// transparent padding leaves a margin around the white panel.
		ScrollView root = new ScrollView(mc);
		root.addView(linearLayoutContent);
		root.setPadding(20, 30, 20, 30);
		root.setBackgroundColor(Color.TRANSPARENT);
		setContentView(root);
		Window win = getWindow();
		WindowManager.LayoutParams wl = win.getAttributes();
		SharedPreferences sp = mc.getSharedPreferences(WINDOW, Context.MODE_PRIVATE);
		// A size given to the constructor wins; 0 reads it from the "window" preferences, and 480 by
		// 480 pixels when a key is missing.
		int h = heigth > 0 ? heigth : sp.getInt("height", 480);
		int w = width > 0 ? width : sp.getInt("width", 480);
		wl.height = h;
		wl.width = w;
		wl.dimAmount = (float) 0.5;
		win.setAttributes(wl);
		// Clears the default dialog frame, so only the white panel is drawn over the half-dimmed
		// screen behind it.
		win.setBackgroundDrawableResource(android.R.color.transparent);

	}

	public void setTitle(String title) {
		mtitle = title;
	}

	public void setDialogView(int id) {
		contentId = id;
	}

	public void setDialogView(View v) {
		contentView = v;
	}

	public void setFirstButton(String word, View.OnClickListener listener) {
		firstButton = word;
		firstListener = listener;

	}

	public void setSecondButton(String word, View.OnClickListener listener) {
		secondButton = word;
		secondListener = listener;

	}

	public void setOneCancelButton() {

	}

	/**
	 * Gives the first button the label word and a click that dismisses; a null word hides the
	 * button instead.
	 */
	public void setOneCancelButton(String word) {
		setFirstButton(word, null);
	}

	private RelativeLayout setHead() {
		RelativeLayout head = new RelativeLayout(mc);
		View.inflate(mc, R.layout.dialog_title, head);
		// With no title set, the text view keeps whatever the inflated layout gave it.
		if (mtitle != null) {
			((TextView) head.findViewById(R.id.dialog_title_text))
					.setText(mtitle);
		}
		((ImageView) head.findViewById(R.id.dialog_title_image))
				.setBackgroundResource(R.drawable.dialog_sign);
		head.findViewById(R.id.dialog_title_image).refreshDrawableState();
		return head;
	}

	private LinearLayout setBottom() {
		LinearLayout bottom = new LinearLayout(mc);
		View.inflate(mc, R.layout.dialog_button, bottom);
		Button second = ((Button) bottom.findViewById(R.id.dialog_second_button));
		Button first = ((Button) bottom.findViewById(R.id.dialog_first_button));
		// A null label hides the button with GONE, so it takes no space in the row.
		if (firstButton != null) {
			first.setText(firstButton);
			if (firstListener != null) {
				first.setOnClickListener(firstListener);
			} else {
				first.setOnClickListener(cancelListener);
			}
		} else {
			first.setVisibility(View.GONE);
		}
		if (secondButton != null) {
			second.setVisibility(View.VISIBLE);
			second.setText(secondButton);
			second.setOnClickListener(cancelListener);
			if (secondListener != null) {
				second.setOnClickListener(secondListener);
			} else {
				second.setOnClickListener(cancelListener);
			}
		} else {
			second.setVisibility(View.GONE);
		}
		return bottom;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

}
