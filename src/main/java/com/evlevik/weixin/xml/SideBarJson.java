/*
 * Parses sidebar items into a SideBarListBean whose entries are SideBar inner-class instances.
 * Each entry is therefore created through the owning bean, not on its own. Header fields are
 * copied first, and the "data" array is read only for status "000".
 */
package com.evlevik.weixin.xml;

import com.evlevik.pullrefresh.bean.SideBarListBean;
import com.evlevik.pullrefresh.bean.SideBarListBean.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SideBarJson {
	
	private static final String TAG = "JsonUtils";
	
	public static SideBarListBean parseJson(String jsonData){
		
		try {
			JSONObject json = new JSONObject(jsonData);
			SideBarListBean mSideBarListBean=new SideBarListBean();
			mSideBarListBean.setExpand1(json.getString("expand1"));
			mSideBarListBean.setExpand2(json.getString("expand2"));
			mSideBarListBean.setExpand3(json.getString("expand3"));
			mSideBarListBean.setStatus(json.getString("status"));
			
			// The list is built before the status check and set unconditionally, so a status other
			// than "000" yields an empty list rather than none.
			List<SideBar> list=new ArrayList<SideBar>();
			
			if (mSideBarListBean.getStatus().equals("000")) {
				//解析数组对象
				JSONArray array=json.getJSONArray("data");
				SideBar mSideBar;
				//从array中获取json对象
				for (int i = 0; i < array.length(); i++) {
					JSONObject arrJson=array.getJSONObject(i);
					
					// SideBar is an inner class, so it needs the enclosing bean instance to be
					// constructed.
					mSideBar=mSideBarListBean.new SideBar();
					
					mSideBar.setIcon(arrJson.getString("icon"));
					mSideBar.setId(arrJson.getString("id"));
					// This is the item's own status, separate from the response-level status
					// checked above.
					mSideBar.setStatus(arrJson.getString("status"));
					mSideBar.setTitle(arrJson.getString("title"));
					mSideBar.setUrl(arrJson.getString("url"));
					mSideBar.setVersion(arrJson.getString("version"));
					list.add(mSideBar);
				}
			}
			mSideBarListBean.setList(list);
			
			return mSideBarListBean;
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		return null;
	}
}
