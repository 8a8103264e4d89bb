/*
 * Parses a JSON reply for a categorized list into a ZhengmingListResponse. After the data state is
 * read, and only when isSuccess accepts it, the raw text, page number and total are copied. Then
 * name, type and w_desc are read from the nested catergory object, and each element of the words
 * array becomes a ZhengmingItem. Any exception is printed and swallowed, so fields not yet reached
 * keep their initial values.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.ZhengmingItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhengmingListHandler extends AbstractStringHandleable {

	private final String DATASTATE = "datastate";
	private final String TOTAL = "total";
	private final String NO = "no";
	private final String CATERGORY = "catergory";
	private final String W_DESC = "w_desc";
	private final String NAME = "name";
	private final String TYPE = "type";
	private final String WORDS= "words";
	private final String ID = "id";
	private final String A_URL= "a_url";
	private final String A_NAME= "a_name";
	private final String A_ID= "a_id";
	private final String DESC= "desc";

	private final String CREATETIME= "createtime";
	private final String TITLE= "title";
	private final String PUBLISHTIME= "publishtime";
	private final String TALKNUMBER= "talknumber";
	private final String READTIME= "readtime";
	
	@Override
	public Object handle(int requestId, String content) {
		ZhengmingListResponse response = new ZhengmingListResponse();
		try {
			JSONObject jsonObject = new JSONObject(content);
			response.mDataState = jsonObject.getInt(DATASTATE);
			if (response.isSuccess()) {
				response.content = content;
				response.no = jsonObject.getInt(NO);
				response.total = jsonObject.getInt(TOTAL);
				// The category object is read before the array, so a missing catergory key leaves
				// the list empty even when words is present.
				JSONObject tCatergory = jsonObject.getJSONObject(CATERGORY);
				response.catergory_name = tCatergory.getString(NAME);
				response.catergory_type = tCatergory.getString(TYPE);
				response.catergory_w_desc = tCatergory.getString(W_DESC);
				JSONArray jarray = jsonObject.getJSONArray(WORDS);
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject  temp = jarray.getJSONObject(i);
					ZhengmingItem item = new ZhengmingItem();
					item.createtime=temp.getString(CREATETIME);
					item.id = temp.getInt(ID);
					item.title = temp.getString(TITLE);
					item.publishtime = temp.getString(PUBLISHTIME);
					item.a_id = temp.getInt(A_ID);
					item.a_name = temp.getString(A_NAME);
					item.a_url = temp.getString(A_URL);  
					item.desc = temp.getString(DESC);
					item.talknumber = temp.getInt(TALKNUMBER);
					item.readtime = temp.getInt(READTIME);
					// Items are appended one at a time, so an entry missing a key stops parsing
					// with the earlier entries already in the list.
					response.mList.add(item);
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
