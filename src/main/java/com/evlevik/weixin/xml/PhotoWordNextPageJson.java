/*
 * Parses one page of account entries into a PhotoWordPageNextBean. After the four header fields,
 * and only for status "000", it reads the "data" object's paging values (countNumber, page and
 * pageSize), then turns each element of data's "list" array into an AccountBean. Unlike the
 * entries in PhotoWordJson, these read no type, typeUrl, typecount or typename, so those
 * AccountBean fields are never set here.
 */
package com.evlevik.weixin.xml;

import com.evlevik.pullrefresh.bean.AccountBean;
import com.evlevik.pullrefresh.bean.PhotoWordPageNextBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWordNextPageJson {
	
	private static final String TAG = "JsonUtils";
	
	public static PhotoWordPageNextBean parseJson(String jsonData){
		
		try {
			JSONObject json = new JSONObject(jsonData);
			PhotoWordPageNextBean mPhotoWordNextPageBean=new PhotoWordPageNextBean();
			mPhotoWordNextPageBean.setExpand1(json.getString("expand1"));
			mPhotoWordNextPageBean.setExpand2(json.getString("expand2"));
			mPhotoWordNextPageBean.setExpand3(json.getString("expand3"));
			mPhotoWordNextPageBean.setStatus(json.getString("status"));
			
			// Any other status returns only the header; the paging values and the list stay unset.
			if (mPhotoWordNextPageBean.getStatus().equals("000")) {
				JSONObject dataJson=json.getJSONObject("data");
				// The paging values are stored as the strings read, so no numeric check happens
				// here; a count such as "25" is kept as text.
				mPhotoWordNextPageBean.setCountNumber(dataJson.getString("countNumber"));
				mPhotoWordNextPageBean.setPage(dataJson.getString("page"));
				mPhotoWordNextPageBean.setPageSize(dataJson.getString("pageSize"));
				
				JSONArray listJson=dataJson.getJSONArray("list");
				
				List<AccountBean> listAccount=new ArrayList<AccountBean>();
				
				for (int j = 0; j < listJson.length(); j++) {
					
					JSONObject obj=listJson.getJSONObject(j);
					
					AccountBean accountBean=new AccountBean();
					
					accountBean.setAccount(obj.getString("account"));
					accountBean.setEssay(obj.getString("essay"));
					accountBean.setEssayUrl(obj.getString("essayUrl"));
					accountBean.setMsgid(obj.getString("msgid"));
					accountBean.setOneUrl(obj.getString("oneUrl"));
					accountBean.setPublishTime(obj.getString("publishTime"));
				
					accountBean.setTitle(obj.getString("title"));
					accountBean.setWicon(obj.getString("wicon"));
					accountBean.setWname(obj.getString("wname"));
					
					listAccount.add(accountBean);
				}
				mPhotoWordNextPageBean.setList(listAccount);
			
			}
			return mPhotoWordNextPageBean;
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		// A missing key anywhere, even in the final list element, discards the whole page, and
		// null is returned.
		return null;
	}

}
