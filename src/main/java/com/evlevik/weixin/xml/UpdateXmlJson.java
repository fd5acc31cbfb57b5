package com.evlevik.weixin.xml;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateXmlJson {
	
	/**
	 * Returns null when the text is not JSON or a key is missing.
	 */
	public static CheckUpdateInfoBean parseJson(String jsonData) {
		CheckUpdateInfoBean mHuoDongListBean;
		try {
			JSONObject json = new JSONObject(jsonData);
			// The bean comes from getStaticBean rather than a new instance. Fields not set below
			// keep whatever that bean already held.
			mHuoDongListBean = CheckUpdateInfoBean.getStaticBean();
			mHuoDongListBean.setExpand1(json.getString("expand1"));
			mHuoDongListBean.setExpand2(json.getString("expand2"));
			mHuoDongListBean.setExpand3(json.getString("expand3"));
			mHuoDongListBean.setStatus(json.getString("status"));
			
			if (mHuoDongListBean.getStatus().equals("000")) {
				JSONObject json_data = json.getJSONObject("data");
				mHuoDongListBean.setIsUp(json_data.getString("isUp"));
				mHuoDongListBean.setTargetUrl(json_data.getString("targetUrl"));
				mHuoDongListBean.setVersion(json_data.getString("version"));
				mHuoDongListBean.setContent(json_data.getString("content"));
			}
			return mHuoDongListBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
