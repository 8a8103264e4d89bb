/*
 * Turns a JSON page of authors into an AuthorListResponse. Once the datastate check passes, it
 * records the raw text, the page number and the total. It then builds one AuthorItem per entry of
 * the users array, keeping array order.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorListHandler extends AbstractStringHandleable {

	//common
	private final String DATASTATE = "datastate";
	private final String TOTAL = "total";
	private final String NO = "no";
	
	//author data
	private final String USERS = "users"; // 大家
	private final String ID = "id";
	private final String RANK = "rank"; // 头衔
	private final String NAME = "name"; // 姓名
	private final String INFO = "info"; // 简概
	private final String TYPE = "type";
	private final String ICON_URL = "icon_url"; // 头像
	private final String LV = "lv"; // 等级
	
	@Override
	public Object handle(int requestId, String content) {
		AuthorListResponse response = new AuthorListResponse();
		
		try {
			JSONObject json = new JSONObject(content);
			response.mDataState = json.getInt(DATASTATE);

			if (!response.isSuccess()) return response;
			
			response.content = content;
			
			response.no = json.getInt(NO);
			response.total = json.getInt(TOTAL);
		
			// The users array is not guarded by has(), so a reply without it throws and leaves
			// mList empty.
			JSONArray array = json.getJSONArray(USERS);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AuthorItem au = new AuthorItem();
				au.id = obj.getInt(ID);
				au.rank = obj.getString(RANK);
				au.name = obj.getString(NAME);
				au.icon_url = obj.getString(ICON_URL);
				au.info = obj.getString(INFO);
				au.type = obj.getInt(TYPE);
				au.lv = obj.getString(LV);
				// An entry missing any field throws before it is added, so entries parsed earlier
				// stay in the list and later ones are dropped.
				response.mList.add(au);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

}
