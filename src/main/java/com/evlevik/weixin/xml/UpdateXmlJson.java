/*
 * Fills a CheckUpdateInfoBean from an update-check JSON response. The header fields are always
 * set; isUp, targetUrl, version and content come from the "data" object only when status is "000".
 */
package com.evlevik.weixin.xml;

import com.evlevik.pullrefresh.bean.CheckUpdateInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateXmlJson {
	
	public static CheckUpdateInfoBean parseJson(String jsonData) {
		CheckUpdateInfoBean mCheckUpdateInfoBean;
		try {
			JSONObject json = new JSONObject(jsonData);
			// Unlike the other parsers, this one writes into the object returned by
			// getStaticBean() instead of a new bean. On a status other than "000" the four data
			// fields keep whatever that object already held.
			mCheckUpdateInfoBean = CheckUpdateInfoBean.getStaticBean();
			mCheckUpdateInfoBean.setExpand1(json.getString("expand1"));
			mCheckUpdateInfoBean.setExpand2(json.getString("expand2"));
			mCheckUpdateInfoBean.setExpand3(json.getString("expand3"));
			mCheckUpdateInfoBean.setStatus(json.getString("status"));
			
			if (mCheckUpdateInfoBean.getStatus().equals("000")) {
				JSONObject json_data = json.getJSONObject("data");
				mCheckUpdateInfoBean.setIsUp(json_data.getString("isUp"));
				mCheckUpdateInfoBean.setTargetUrl(json_data.getString("targetUrl"));
				mCheckUpdateInfoBean.setVersion(json_data.getString("version"));
				mCheckUpdateInfoBean.setContent(json_data.getString("content"));
			}
			return mCheckUpdateInfoBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// By this point, header setters that ran before the failing key have already changed the
		// object from getStaticBean().
		return null;
	}

}
