/*
 * Builds the left sliding menu, a grid of content categories. The category list comes from JSON
 * stored in shared preferences, or from a built-in default when nothing is stored. Creating the
 * view parses the list, opens the first category in TabHostRecommend and binds the grid to a
 * LeftGridAdapter. Tapping a cell marks it in the adapter and opens its URL, with device and
 * channel parameters, in FragmentTabHostRecommend. It then sets the title on MainActivity and
 * closes the side bar.
 */
package com.evlevik.weixin.newui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evlevik.pullrefresh.bean.SideBarListBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.ui.TabHostRecommend;
import com.evlevik.weixin.util.DeviceInfo;
import com.evlevik.weixin.util.JsonDefault;
import com.evlevik.weixin.xml.SideBarJson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LeftSlidingMenuFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private LeftGridAdapter adapter;
	private GridView mGridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.main_left_fragment, container, false);
		mGridView = (GridView) view.findViewById(R.id.grid_view);
		initData();
		return view;
	}

	private void initData() {
		SharedPreferences pref = mContext.getSharedPreferences(
				"sind_bar", Context.MODE_WORLD_READABLE);
		// The key "xml" holds JSON text. A missing key and an empty stored value both come back as
		// "" and switch to JsonDefault.json.
		String json = pref.getString("xml", "");
		if(json.equals("")){
			json = JsonDefault.json;
		}
		// The parsed list needs at least one entry, since the first is opened at once. Its URL is
		// expected to have a query already, because imei is joined with "&".
		SideBarListBean bean = SideBarJson.parseJson(json);
		// 默认打开第一个栏目
		TabHostRecommend.openUrl(bean.getList().get(0).getUrl() + "&imei=" + DeviceInfo.getDeviceId(mContext));
		adapter = new LeftGridAdapter(mContext, bean.getList());
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LeftSlidingMenuFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LeftSlidingMenuFragment");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records the tapped position and redraws the grid before navigating.
		adapter.setPosition(position);
		adapter.notifyDataSetChanged();
		List<SideBarListBean.SideBar> list = adapter.getListData();
		SideBarListBean.SideBar mSideBar = list.get(position);
		// The recommend entry's URL has no query of its own, so its parameters start with "?" and
		// add type=1. Every other entry's URL gets imei, channel and companyid joined with "&"
		// instead.
		if(mSideBar.getTitle().equals(mContext.getResources().getString(R.string.recommend))){
			FragmentTabHostRecommend.openMenu(
					mSideBar.getUrl() + "?imei=" + DeviceInfo.getDeviceId(mContext) + "&type=1" + "&channel=" + HttpUtil.channel_id + "&companyid=" + HttpUtil.company_id);
			System.out.println("url :" + mSideBar.getUrl() + "?imei=" + DeviceInfo.getDeviceId(mContext) + "&type=1" + "&channel=" + HttpUtil.channel_id + "&companyid=" + HttpUtil.company_id);
		}else{
			FragmentTabHostRecommend.openMenu(mSideBar.getUrl() + "&imei=" + DeviceInfo.getDeviceId(mContext) + "&channel=" + HttpUtil.channel_id + "&companyid=" + HttpUtil.company_id);	
			System.out.println("url :" +mSideBar.getUrl() + "&imei=" + DeviceInfo.getDeviceId(mContext) + "&channel=" + HttpUtil.channel_id + "&companyid=" + HttpUtil.company_id);
		}
		MainActivity.setTile(mSideBar.getTitle());
		// The cast requires the hosting activity to be a MainActivity.
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.colseSideBar();
	}
}
