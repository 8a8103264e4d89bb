/*
 * Parses a page of comments into a CommentListResponse. After the datastate check, it stores the
 * raw text, page number and total. It then builds one CommentItem per entry of the required msgs
 * array, taking author details from a nested author object. The nested word and book objects are
 * optional: each sits in its own try block, so a missing one is printed and skipped while the
 * entry is still added.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.CommentItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListHandler extends AbstractStringHandleable {

	//common
	private final String DATASTATE = "datastate";
	private final String TOTAL = "total";
	private final String NO = "no";
	private final String MSGS = "msgs";
	private final String MSG = "msg"; // 内容
	private final String AUTHOR = "author"; // 作者
	private final String NAME = "name"; // 姓名
	private final String CREATETIME = "createtime";
	private final String WORD = "word";
	private final String WORD_TITLE="title";
	private final String TALKNUMBER = "talknumber";
	private final String ID = "id";
	private final String TYPE = "type";
	private final String ICON_URL = "icon_url";
	private final String C_NUM = "c_num";
	private final String M_CAN = "m_can";
	private final String BOOK = "book";
	
	
	
	@Override
	public Object handle(int requestId, String content) {
		CommentListResponse response = new CommentListResponse();
		
		try {
			JSONObject json = new JSONObject(content);
			response.mDataState = json.getInt(DATASTATE);

			if (!response.isSuccess()) return response;
			
			response.content = content;
			response.no = json.getInt(NO);
			response.total = json.getInt(TOTAL);
			
			JSONArray array = json.getJSONArray(MSGS);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				CommentItem ci = new CommentItem();
				
				ci.msg = obj.getString(MSG);
				ci.m_id = obj.getInt(ID);
				// The author object is required; without it the entry throws, and the outer catch
				// ends the loop.
				ci.author_id=obj.getJSONObject(AUTHOR).getInt(ID);
				
				try {
					// If word is missing, getJSONObject throws a JSONException that the catch
					// below handles, which leaves the word fields and type unset.
					if (obj.getJSONObject(WORD) != null) {
						ci.word_id = obj.getJSONObject(WORD).getInt(ID);
						ci.word_talknumber = obj.getJSONObject(WORD).getInt(TALKNUMBER);
						ci.word_title = obj.getJSONObject(WORD).getString(WORD_TITLE);
						
						// 0 maps to 4099, and any other value maps to 4100.
						int type = obj.getJSONObject(WORD).getInt(TYPE);
						if ( type == 0 ) {
							ci.type = 4099;
						} else {
							ci.type = 4100;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					if (obj.getJSONObject(BOOK) != null) {
						ci.book_id = obj.getJSONObject(BOOK).getInt(ID);
						ci.book_name=obj.getJSONObject(BOOK).getString(NAME);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				ci.createtime = obj.getString(CREATETIME);
				ci.authorName=obj.getJSONObject(AUTHOR).getString(NAME);
				ci.url=obj.getJSONObject(AUTHOR).getString(ICON_URL);
				ci.c_num=obj.getInt(C_NUM);
				// m_can is inverted into a boolean: 0 gives true and any other number gives false,
				// so 1 gives false.
				int m_can=obj.getInt(M_CAN);
				ci.m_can=m_can==0?true:false;
				
				response.mList.add(ci);
			}
			
		} catch (JSONException e) {
			// Only JSONException is caught here; other runtime errors reach the caller.
			e.printStackTrace();
		}
		
		return response;
	}
}
