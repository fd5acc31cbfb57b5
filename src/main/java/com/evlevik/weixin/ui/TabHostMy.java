/*
 * Hosts two tabs in a TabActivity: tab "A" runs MySubscribe and tab "B" runs MyCollection, each
 * with its own inflated indicator view. When the user switches tabs, onTabChanged swaps the
 * background drawables of the two indicator labels, so the label in the selected tab's indicator
 * gets tab_bg_down and the other gets tab_bg_up.
 */
package com.evlevik.weixin.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlevik.weixin.R;

public class TabHostMy extends TabActivity implements TabHost.OnTabChangeListener {
	private TabHost myTabhost;

	/**
	 * Refers to the same TabHost as myTabhost, since both come from getTabHost().
	 */
	private TabHost mTabHost;

	private TextView subscribe_text;
	private TextView collection_text;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_my);
		
		myTabhost = this.getTabHost();
		myTabhost.setup();
		// 获取TabWidget和Resources对象
		myTabhost.getTabWidget();
		getResources();
		mTabHost = this.getTabHost();
		
		View subscribeTab = LayoutInflater.from(this).inflate(R.layout.tab_text1, null);
		// This label lives in tab A's indicator, so onTabChanged gives it tab_bg_down when "A" is
		// selected.
		collection_text = (TextView) subscribeTab.findViewById(R.id.collection_text);
		
		View collectionTab = LayoutInflater.from(this).inflate(R.layout.tab_text2, null);
		// This label lives in tab B's indicator.
		subscribe_text = (TextView) collectionTab.findViewById(R.id.subscribe_text);
		
		TabHost.TabSpec spec;
		Intent intent = new Intent().setClass(this, MySubscribe.class);
		// The tags "A" and "B" must match the strings onTabChanged compares against.
		spec = myTabhost.newTabSpec("A").setIndicator(subscribeTab)
				.setContent(intent);
		myTabhost.addTab(spec);
		
		intent = new Intent().setClass(this, MyCollection.class);
		spec = myTabhost.newTabSpec("B").setIndicator(collectionTab)
				.setContent(intent);
		myTabhost.addTab(spec);
		
		// Runs before the listener is attached, so this first selection does not reach
		// onTabChanged.
		mTabHost.setCurrentTab(0);

		myTabhost.setOnTabChangedListener(this);
		
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// A tag other than "A" or "B" leaves both backgrounds unchanged.
		if (tabId.equals("A")) {  
			mTabHost.setCurrentTab(0);
			collection_text.setBackgroundResource(R.drawable.tab_bg_down);
			subscribe_text.setBackgroundResource(R.drawable.tab_bg_up);
		}else if(tabId.equals("B")){
			mTabHost.setCurrentTab(1);
			collection_text.setBackgroundResource(R.drawable.tab_bg_up);
			subscribe_text.setBackgroundResource(R.drawable.tab_bg_down);
		}
	}
	
}
