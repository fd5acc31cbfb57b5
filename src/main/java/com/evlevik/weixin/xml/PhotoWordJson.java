/*
 * Parses a JSON response into a PhotoWordBean that holds two levels: a list of AccTypeBean groups,
 * each with its own list of AccountBean entries. parseJson first copies the four header fields.
 * Only when status is "000" does it walk the "data" array, and for each group its nested "list"
 * array. Every value is read with getString, so one missing key anywhere throws JSONException, and
 * the caller gets null rather than a partly filled bean.
 */
package com.evlevik.weixin.xml;

import com.evlevik.pullrefresh.bean.AccTypeBean;
import com.evlevik.pullrefresh.bean.AccountBean;
import com.evlevik.pullrefresh.bean.PhotoWordBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWordJson {
	
	private static final String TAG = "JsonUtils";
	
	public static PhotoWordBean parseJson(String jsonData){
		
		try {
			JSONObject json = new JSONObject(jsonData);
			PhotoWordBean mPhotoWordBean=new PhotoWordBean();
			mPhotoWordBean.setExpand1(json.getString("expand1"));
			mPhotoWordBean.setExpand2(json.getString("expand2"));
			mPhotoWordBean.setExpand3(json.getString("expand3"));
			mPhotoWordBean.setStatus(json.getString("status"));
			
			// For any other status the bean is returned with only the header fields set, and
			// setBean is never called.
			if (mPhotoWordBean.getStatus().equals("000")) {
				
				JSONArray arrJson=json.getJSONArray("data");
				
				List<AccTypeBean> accTypeList=new ArrayList<AccTypeBean>();
				
				for (int i = 0; i < arrJson.length(); i++) {
					
					AccTypeBean mAccTypeBean= new AccTypeBean();
					JSONObject accTypeJson=arrJson.getJSONObject(i);
					
					mAccTypeBean.setAccTypeid(accTypeJson.getString("accTypeid"));
					mAccTypeBean.setTypeUrl(accTypeJson.getString("typeUrl"));
					mAccTypeBean.setTypecount(accTypeJson.getString("typecount"));
					mAccTypeBean.setTypename(accTypeJson.getString("typename"));
					// Each group must carry its own "list" array; a group without it aborts the
					// whole parse.
					JSONArray listJson=accTypeJson.getJSONArray("list");
					
					// A fresh list for each group keeps the entries apart. For example, a data
					// array with groups of 2 and 3 accounts yields two AccTypeBeans holding 2 and
					// 3 entries.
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
						accountBean.setType(obj.getString("type"));
						// These type fields are read from each account's own object, not copied
						// from the enclosing group.
						accountBean.setTypeUrl(obj.getString("typeUrl"));
						accountBean.setTypecount(obj.getString("typecount"));
						accountBean.setTypename(obj.getString("typename"));
						
						accountBean.setWicon(obj.getString("wicon"));
						accountBean.setWname(obj.getString("wname"));
						
						listAccount.add(accountBean);
					}
					mAccTypeBean.setAccountList(listAccount);
					accTypeList.add(mAccTypeBean);
				}
				mPhotoWordBean.setBean(accTypeList);
			}
			return mPhotoWordBean;
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		// Reached only after a JSONException, even when it happens in the last account of the last
		// group.
		return null;
	}

}
