/*
 * Parses a reply holding one author and that author's articles into an AuthorWordsResponse. Once
 * datastate is 1, it stores the raw text, page number and total. It fills the preset author from
 * the optional user object, then appends one WordItem per entry of the optional words array. Each
 * entry's numeric type is folded into one of two fixed codes.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorWordsHandler extends AbstractStringHandleable {

	//common
	private final String DATASTATE = "datastate";
	private final String TOTAL = "total";
	private final String NO = "no";
	
	//author words data
	private final String USER = "user"; // 大家
	private final String NAME = "name"; // 姓名
	private final String WORDS = "words"; // 文章
	private final String INFO = "info"; // 简概
	private final String RANK = "rank"; // 头衔
	private final String ICON_URL = "icon_url"; // 头像
	private final String TYPE = "type";
	private final String LV = "lv"; // 等级
	
	private final String ID = "id";
	private final String TITLE = "title";
	private final String TAG = "tag"; // 标签
	private final String DESC = "desc"; // 简介
	private final String READTIME = "readtime"; // 阅读量
	private final String TALKNUMBER = "talknumber";
	private final String CREATETIME = "createtime"; // 创建时间
	private final String PUBLISHTIME = "publishtime"; // 发布时间
	private final String SMALLICON_URL = "smallicon_url"; // 小头像
	
	@Override
	public Object handle(int requestId, String content) {
		AuthorWordsResponse response = new AuthorWordsResponse();
		
		try {
			JSONObject json = new JSONObject(content);
			response.mDataState = json.getInt(DATASTATE);

			if (!response.isSuccess()) return response;
			
			response.content = content;
			
			response.no = json.getInt(NO);
			response.total = json.getInt(TOTAL);
		
			// The user object is optional; without it the author keeps the defaults its AuthorItem
			// was created with.
			if ( json.has(USER)) {
				JSONObject user = json.getJSONObject(USER);
				response.author.id = user.getInt(ID);
				response.author.rank = user.getString(RANK);
				response.author.lv = user.getString(LV);
				response.author.name = user.getString(NAME);
				response.author.icon_url = user.getString(ICON_URL);
				response.author.info = user.getString(INFO);
				response.author.type = user.getInt(TYPE);
			}

			if ( json.has(WORDS)) {
				JSONArray array = json.getJSONArray(WORDS);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					WordItem ci = new WordItem();
					ci.id = obj.getInt(ID);
					ci.title = obj.getString(TITLE);
					ci.tag = obj.getString(TAG);
					ci.createtime = obj.getString(CREATETIME);
					ci.publishtime = obj.getString(PUBLISHTIME);
					ci.desc = obj.getString(DESC);
					ci.readtime = obj.getInt(READTIME);
					ci.talknumber = obj.getInt(TALKNUMBER);
					// Only zero maps to 4099, and every other value, negatives included, maps to
					// 4100; for example, 0 gives 4099 and 2 gives 4100.
					int type = obj.getInt(TYPE);
					if ( type == 0 ) {
						ci.type = 4099;
					} else {
						ci.type = 4100;
					}
					// A missing field in any entry throws before this add, which ends the loop and
					// keeps only the entries already parsed.
					response.mWords.add(ci);
				}
			}
			
		} catch (Exception e) {
			// Failures are printed, and the partly filled response is still returned.
			e.printStackTrace();
		}
		
		return response;
	}

}
