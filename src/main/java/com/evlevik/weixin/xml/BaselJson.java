/*
 * Turns a JSON string into a BaseBean carrying only the top-level fields expand1, expand2, expand3
 * and status. If any of those keys is missing, JSONException is thrown, so parseJson prints the
 * stack trace and returns null.
 */
package com.evlevik.weixin.xml;

import com.evlevik.pullrefresh.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaselJson {
	private static final String TAG = "JsonUtils";
	
	public static BaseBean parseJson(String jsonData){
		
		try {
			JSONObject json = new JSONObject(jsonData);
			BaseBean mBaseBean=new BaseBean();
			mBaseBean.setExpand1(json.getString("expand1"));
			mBaseBean.setExpand2(json.getString("expand2"));
			mBaseBean.setExpand3(json.getString("expand3"));
			mBaseBean.setStatus(json.getString("status"));
			return mBaseBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}	
	
}
