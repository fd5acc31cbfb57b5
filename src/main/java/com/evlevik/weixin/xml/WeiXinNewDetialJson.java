/*
 * Converts an article-detail response into a WeiXinNewDetialBean. The header fields come first;
 * then, only for status "000", thirteen values are read from the "data" object, such as title,
 * sendTime, essayUrl, digest and the flags islike, isShow and isSub. All values are stored as
 * strings.
 */
package com.evlevik.weixin.xml;

import com.evlevik.pullrefresh.bean.WeiXinNewDetialBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinNewDetialJson {
	
	private static final String TAG = "JsonUtils";
	
	public static WeiXinNewDetialBean parseJson(String jsonData){
		try {
			JSONObject json = new JSONObject(jsonData);
			WeiXinNewDetialBean mWeiXinNewDetialBean=new WeiXinNewDetialBean();
			mWeiXinNewDetialBean.setExpand1(json.getString("expand1"));
			mWeiXinNewDetialBean.setExpand2(json.getString("expand2"));
			mWeiXinNewDetialBean.setExpand3(json.getString("expand3"));
			mWeiXinNewDetialBean.setStatus(json.getString("status"));
			
			// Any other status leaves every detail field unset and returns the header-only bean.
			if (mWeiXinNewDetialBean.getStatus().equals("000")) {
				
				JSONObject json_data = json.getJSONObject("data");
				
				mWeiXinNewDetialBean.setTitle(json_data.getString("title"));
				mWeiXinNewDetialBean.setWname(json_data.getString("wname"));
				mWeiXinNewDetialBean.setWid(json_data.getString("wid"));
				mWeiXinNewDetialBean.setSendTime(json_data.getString("sendTime"));
				mWeiXinNewDetialBean.setNumber(json_data.getString("number"));
				mWeiXinNewDetialBean.setEssayUrl(json_data.getString("essayUrl"));
				mWeiXinNewDetialBean.setDigest(json_data.getString("digest"));
				mWeiXinNewDetialBean.setOneUrl(json_data.getString("oneUrl"));
				// Flags stay as the strings sent; no boolean conversion happens here.
				mWeiXinNewDetialBean.setIslike(json_data.getString("islike"));
				
				mWeiXinNewDetialBean.setIsShow(json_data.getString("isShow"));
				
				mWeiXinNewDetialBean.setIsSub(json_data.getString("isSub"));
				mWeiXinNewDetialBean.setAccount(json_data.getString("account"));
				// The JSON key "wicon" feeds setIcon, so key and setter names differ here. A
				// response without "wicon" throws, and the whole parse returns null.
				mWeiXinNewDetialBean.setIcon(json_data.getString("wicon"));
				
			}
			return mWeiXinNewDetialBean;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after any JSONException, including one from a missing "data" object.
		return null;
	}

}
