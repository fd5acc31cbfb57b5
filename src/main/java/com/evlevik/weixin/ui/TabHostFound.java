/*
 * Shows two tabs, one hosting the NumberClassification activity under tag "Article" and one
 * hosting NumberRecommend under tag "Number". Each tab uses a custom indicator inflated from its
 * own layout. On every tab switch, onTabChanged marks the selected indicator with white text and a
 * visible image, and the other indicator gets the normal tab color and a hidden image.
 */
package com.evlevik.weixin.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlevik.weixin.R;

/**
 * 首页发现
 */
public class TabHostFound extends TabActivity implements TabHost.OnTabChangeListener {
	private ImageView collectionImg, subscribeImg;
	private TextView collection_text, subscribe_text;

	/**
	 * mTabHost and myTabhost both hold the host returned by getTabHost, so either can be used.
	 */
	private TabHost mTabHost;
	private Context mContext;
	private TabHost myTabhost;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_tab_host_recommend);
		myTabhost = this.getTabHost();
		myTabhost.setup();
		myTabhost.getTabWidget();

		mContext = this;
		getResources();// 获取Resources
		mTabHost = getTabHost();
		View collectionView = LayoutInflater.from(this).inflate(
				R.layout.recommend_tab_text1, null);
		collectionImg = (ImageView) collectionView
				.findViewById(R.id.collection_img);
		collection_text = (TextView) collectionView
				.findViewById(R.id.collection_text);

		View subscribeView = LayoutInflater.from(this).inflate(
				R.layout.recommend_tab_text2, null);
		subscribeImg = (ImageView) subscribeView
				.findViewById(R.id.subscribe_img);
		subscribe_text = (TextView) subscribeView
				.findViewById(R.id.subscribe_text);

		Intent intent = new Intent().setClass(this, NumberClassification.class);
		TabHost.TabSpec spec = myTabhost.newTabSpec("Article")
				.setIndicator(collectionView).setContent(intent);
		myTabhost.addTab(spec);

		intent = new Intent().setClass(this, NumberRecommend.class);
		spec = myTabhost.newTabSpec("Number").setIndicator(subscribeView)
				.setContent(intent);
		myTabhost.addTab(spec);

		// The listener is registered only after this, so this first selection does not run
		// onTabChanged.
		mTabHost.setCurrentTab(0);
		myTabhost.setOnTabChangedListener(this);
		// Sets the starting indicator state by hand, because onTabChanged was not called for tab
		// 0.
		subscribeImg.setVisibility(View.GONE);

	}

	/**
	 * 参数为选项卡所对应的标签名
	 */
	@Override
	public void onTabChanged(String tag) {
		// Tags must match the strings passed to newTabSpec; any other tag leaves the indicators
		// unchanged.
		if (tag.equals("Article")) {
			mTabHost.setCurrentTab(0);
			collection_text.setTextColor(mContext.getResources().getColor(
					R.color.white));
			subscribe_text.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color));
			subscribeImg.setVisibility(View.GONE);
			collectionImg.setVisibility(View.VISIBLE);
		} else if (tag.equals("Number")) {
			mTabHost.setCurrentTab(1);
			collection_text.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color));
			subscribe_text.setTextColor(mContext.getResources().getColor(
					R.color.white));
			subscribeImg.setVisibility(View.VISIBLE);
			collectionImg.setVisibility(View.GONE);

		}
	}
}
