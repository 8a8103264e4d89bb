/*
 * Parses one category's article list into a CategoryListResponse. Past the datastate check, it
 * stores the raw text, page number and total. It copies the name, type and w_desc of the required
 * catergory object as strings, then turns each entry of the required words array into a
 * CategoryItem. The numeric type of an entry is mapped to 4099 or 4100 only when that entry has
 * one.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListHandler extends AbstractStringHandleable {

	//common
	private final String DATASTATE = "datastate";
	private final String TOTAL = "total";
	private final String NO = "no";
	
	//category list data
	private final String CATERGORY = "catergory";
	private final String W_DESC = "w_desc";
	private final String NAME = "name"; // 姓名
	private final String TYPE = "type";
	private final String WORDS = "words"; // 文章
	private final String ID = "id";
	private final String CREATETIME = "createtime";
	private final String TITLE = "title";
	private final String PUBLISHTIME = "publishtime";
	private final String TAG = "tag";
	private final String ICON_URL = "icon_url";
	private final String USER = "user"; // 大家
	private final String INFO = "info"; // 简概
	private final String RANK = "rank";
	private final String LV = "lv";
	private final String C_NAME = "c_name";
	private final String ISTEATCHER = "isteacher";
	private final String DESC="desc";
	private final String W_PROPERTY="w_property";
	private final String TALKNUMBER="talknumber";
	private final String READTIME="readtime";
	
	@Override
	public Object handle(int requestId, String content) {
		CategoryListResponse response = new CategoryListResponse();
		
		try {
			JSONObject json = new JSONObject(content);
			response.mDataState = json.getInt(DATASTATE);

			if (!response.isSuccess()) return response;
			
			response.content = content;
			
			response.no = json.getInt(NO);
			response.total = json.getInt(TOTAL);
		
			JSONObject catergory = json.getJSONObject(CATERGORY);
			response.catergory_name = catergory.getString(NAME);
			// Here type is kept as text from the category object, whereas the per-entry type below
			// is mapped to an int.
			response.catergory_type = catergory.getString(TYPE);
			response.catergory_w_desc = catergory.getString(W_DESC);
			
			JSONArray array = json.getJSONArray(WORDS);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				CategoryItem ci = new CategoryItem();
				
				// The user object is read from the top-level reply rather than from the entry, so
				// every item's author gets the same values; it is read again for each entry.
				if ( json.has(USER)) {
					JSONObject user = json.getJSONObject(USER);
					ci.author.id = user.getInt(ID);
					ci.author.rank = user.getString(RANK);
					ci.author.lv = user.getString(LV);
					ci.author.name = user.getString(NAME);
					ci.author.icon_url = user.getString(ICON_URL);
					ci.author.info = user.getString(INFO);
					ci.author.type = user.getInt(TYPE);
				}
				
				ci.createtime = obj.getString(CREATETIME);
				ci.id = obj.getInt(ID);
				ci.title = obj.getString(TITLE);
				ci.publishtime = obj.getString(PUBLISHTIME);
				ci.tag = obj.getString(TAG);
				ci.isteacher = obj.getInt(ISTEATCHER);
				ci.desc = obj.getString(DESC);
				ci.talknumber = obj.getInt(TALKNUMBER);
				ci.readtime = obj.getInt(READTIME);
				
				// Turns the literal text "null" into an empty description.
				if ("null".equals(ci.desc)) ci.desc = "";

				if(obj.has(W_PROPERTY)){
					ci.m_property = obj.getInt(W_PROPERTY);
				}
				if ( obj.has(ICON_URL)) {
					ci.icon_url = obj.getString(ICON_URL);
				}
				// When type is absent, the item keeps its default type; otherwise 0 gives 4099 and
				// any other number gives 4100.
				if ( obj.has(TYPE)) {
					int type = obj.getInt(TYPE);
					if ( type == 0 ) {
						ci.type = 4099;
					} else {
						ci.type = 4100;
					}
				}
				if ( obj.has(C_NAME)) {
					ci.c_name = obj.getString(C_NAME);
				}
				// An entry missing a required field, such as isteacher, throws before this add, so
				// that entry and all later ones are dropped.
				response.mList.add(ci);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

}
