/*
 * Converts a detail response into a WeiHaoNewDetialBean. The four header fields come first; then,
 * only for status "000", nine values are read from the nested "data" object, among them account,
 * qr, wid, wname and isExistSub. Every value, including flags such as included and isExistSub, is
 * kept as the string read.
 */
package com.evlevik.weixin.xml;

import com.evlevik.pullrefresh.bean.WeiHaoNewDetialBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiHaoNewDetialJson {
	
	private static final String TAG = "JsonUtils";
	
	public static WeiHaoNewDetialBean parseJson(String jsonData){
		try {
			
			JSONObject json = new JSONObject(jsonData);
			WeiHaoNewDetialBean mWeiHaoNewDetialBean=new WeiHaoNewDetialBean();
			mWeiHaoNewDetialBean.setExpand1(json.getString("expand1"));
			mWeiHaoNewDetialBean.setExpand2(json.getString("expand2"));
			mWeiHaoNewDetialBean.setExpand3(json.getString("expand3"));
			mWeiHaoNewDetialBean.setStatus(json.getString("status"));
			
			// With any other status the bean comes back with only header fields, so the detail
			// fields are meaningful only after checking status.
			if (mWeiHaoNewDetialBean.getStatus().equals("000")) {
				
				JSONObject json_data = json.getJSONObject("data");
				
				mWeiHaoNewDetialBean.setAccount(json_data.getString("account"));
				mWeiHaoNewDetialBean.setIcon(json_data.getString("icon"));
				mWeiHaoNewDetialBean.setIncluded(json_data.getString("included"));
				mWeiHaoNewDetialBean.setQr(json_data.getString("qr"));
				mWeiHaoNewDetialBean.setTypeName(json_data.getString("typeName"));
				mWeiHaoNewDetialBean.setWdesc(json_data.getString("wdesc"));
				mWeiHaoNewDetialBean.setWid(json_data.getString("wid"));
				mWeiHaoNewDetialBean.setWname(json_data.getString("wname"));
				mWeiHaoNewDetialBean.setIsExistSub(json_data.getString("isExistSub"));
				
			}
			return mWeiHaoNewDetialBean;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned when any key is missing, in the header or inside data; no partly filled bean
		// escapes.
		return null;
	}

}
