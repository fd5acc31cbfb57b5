/*
 * Shows a pull-to-refresh list of photo-word entries fetched with HttpUtil.getPhotoWordList.
 * Loading runs on a background thread from getRequestInfoThread, which parses the response with
 * PhotoWordJson and posts either the bean or the exception to mHandler. The handler hides the
 * spinner, installs a new WordPhotoAdapter when the status is "000", and ends the refresh
 * indicators. initData starts the first load and each pull-down starts another; the handler also
 * has codes that open detail screens.
 */
package com.evlevik.weixin.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.PhotoWordBean;
import com.evlevik.pullrefresh.view.PullToRefreshBase;
import com.evlevik.pullrefresh.view.PullToRefreshListView;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.ui.MyCollection;
import com.evlevik.weixin.ui.TabHostMain;
import com.evlevik.weixin.ui.WeiXinClassDetail;
import com.evlevik.weixin.ui.WeiXinDetialNew;
import com.evlevik.weixin.ui.WeiXinNewsDetialNew;
import com.evlevik.weixin.xml.PhotoWordJson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * [功能] 图片微语页面
 */
public class FragmentTabHostPhotoWord extends Fragment implements
		View.OnClickListener {

	private Context mContext;
	private View fragmentView;
	/**
	 * The most recently parsed response, replaced on each message 0.
	 */
	private PhotoWordBean bean;
	private WordPhotoAdapter adapter;
	private PullToRefreshListView mPullListView;
	private UserListView listView;
	private ProgressBar progressBar;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private boolean mIsStart = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragmentView = inflater.inflate(R.layout.layout_tabhost_photo_word,
				container, false);
		mContext = getActivity();
		initView();
		initData();
		return fragmentView;
	}

	private void initView() {
		mPullListView = (PullToRefreshListView) fragmentView
				.findViewById(R.id.list_view);
		progressBar = (ProgressBar) fragmentView
				.findViewById(R.id.progressBar);
		// Turns off pull-up loading and turns on loading when the list is scrolled to its end.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		listView = mPullListView.getRefreshableView();

		// An invisible footer 50 pixels high pads the end of the list; INVISIBLE keeps its space,
		// unlike GONE.
		TextView footerView = new TextView(mContext);
		footerView.setHeight(50);
		footerView.setVisibility(View.INVISIBLE);
		listView.addFooterView(footerView);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<UserListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<UserListView> refreshView) {
						// Shows the spinner and starts a new fetch thread on every pull.
						progressBar.setVisibility(View.VISIBLE);
						getRequestInfoThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<UserListView> refreshView) {

					}

				});
	}

	private void initData() {
		progressBar.setVisibility(View.VISIBLE);
		getRequestInfoThread().start();

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, whether success, failure or navigation, hides the spinner first.
			if (progressBar.getVisibility() == View.VISIBLE)
				progressBar.setVisibility(View.GONE);
			Intent intent;
			switch (msg.what) {
			// 32 opens TabHostMain at index 2; 11, 21 and 31 pass msg.obj as the id string to
			// their detail screens.
			case 32:
				intent = new Intent(mContext, TabHostMain.class);
				intent.putExtra("index", 2);
				startActivity(intent);

				break;
			case 11:// 跳转到文字图片

				intent = new Intent(mContext, WeiXinDetialNew.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);

				break;
			case 21:// 跳转到图片新闻

				intent = new Intent(mContext, WeiXinNewsDetialNew.class);
				intent.putExtra("id", (String) msg.obj);
				startActivity(intent);

				break;
			case 31:// 跳转到微语分类对应详情
				intent = new Intent(mContext, WeiXinClassDetail.class);
				intent.putExtra("id", (String)msg.obj);
				startActivity(intent);

				break;
			case 0:// 加载图片微语数据

				bean = (PhotoWordBean) msg.obj;
				if (bean != null) {
					// Only status "000" rebuilds the list; any other status leaves the old adapter
					// and the refresh indicators as they were.
					if(bean.getStatus().equals("000")){
					// Each success builds a new adapter from bean.getBean() and drops the previous
					// one.
					adapter = new WordPhotoAdapter(mContext, bean.getBean());
					listView.setAdapter(adapter);
					listView.scrollTo(1, 1);
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					setLastUpdateTime();
					}

				}
				break;
			case 1:// 请求失败, 结束下拉刷新
				// On failure only the pull-down indicator is closed, and the list keeps its old
				// data.
				mPullListView.onPullDownRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.collection_but:
			intent = new Intent(mContext, MyCollection.class);
			((Activity) mContext).startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns a new, unstarted thread on each call; the caller must start() it, and a thread can
	 * be started only once.
	 */
	public Thread getRequestInfoThread() {
		return new Thread() {

			public void run() {
				super.run();
				// The message is always sent: code 0 with the bean, or code 1 with the exception.
				Message msg = new Message();
				String xml;
				try {
					// The network request and the parsing run off the UI thread, and an exception
					// from either one goes to the catch.
					xml = HttpUtil.getPhotoWordList(mContext);
					PhotoWordBean bean = PhotoWordJson.parseJson(xml);
					msg.what = 0;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}

			}

		};
	}

	/**
	 * Stamps the pull header with the current time, for example "03-05 14:07".
	 */
	private void setLastUpdateTime() {

		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp gives an empty label.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause for analytics page timing.
		MobclickAgent.onPageStart("FragmentTabHostPhotoWord"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentTabHostPhotoWord");
	}
}
