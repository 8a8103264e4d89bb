/*
 * Parses a JSON author-detail reply into an AuthorResponse. It reads the datastate code first and
 * stops there unless the code equals 1. Otherwise it keeps the raw text and copies the fields of
 * the optional author object into the AuthorItem the response already holds.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONObject;

public class AuthorHandler extends AbstractStringHandleable {

	//common
	private final String DATASTATE = "datastate";
	
	//author data
	private final String USER = "author"; // 大家
	private final String NAME = "name"; // 姓名
	private final String INFO = "info"; // 简概
	private final String RANK = "rank"; // 头衔
	private final String ICON_URL = "icon_url"; // 头像
	private final String TYPE = "type";
	private final String LV = "lv"; // 等级
	private final String ID = "id";
	private final String ISATTENTION = "isAttention";
	
	@Override
	public Object handle(int requestId, String content) {
		AuthorResponse response = new AuthorResponse();
		
		try {
			JSONObject json = new JSONObject(content);
			// If datastate is missing or not a number, this throws before assignment, so
			// mDataState stays 0 and isSuccess reports false.
			response.mDataState = json.getInt(DATASTATE);

			if (!response.isSuccess()) return response;
			
			response.content = content;
		
			if ( json.has(USER)) {
				JSONObject user = json.getJSONObject(USER);
				response.author.id = user.getInt(ID);
				response.author.rank = user.getString(RANK);
				response.author.lv = user.getString(LV);
				response.author.name = user.getString(NAME);
				response.author.icon_url = user.getString(ICON_URL);
				response.author.info = user.getString(INFO);
				response.author.type = user.getInt(TYPE);
				response.author.isAttention = user.getString(ISATTENTION);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A parse failure is only printed, and the caller gets whatever fields were set before it.
		return response;
	}

}
