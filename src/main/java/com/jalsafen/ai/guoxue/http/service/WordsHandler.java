/*
 * Parses a JSON reply for a paged word list into a WordsResponse. The data state is read first.
 * Only when isSuccess accepts it are the raw text, page number and total copied, and each element
 * of the words array is turned into a WordItem. Any exception is printed and swallowed, so the
 * caller always gets a response object, possibly only partly filled.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordsHandler extends AbstractStringHandleable {

	/**
	 * JSON keys read from the reply. getInt and getString throw when a key is missing, which ends
	 * parsing through the catch below.
	 */
	private final String DATASTATE = "datastate";
	private final String TOTAL = "total";
	private final String NO = "no";
	private final String ICON_URL= "icon_url";
	private final String WORDS= "words";
	private final String ID = "id";
	private final String TITLE= "title";
	private final String TAG= "tag";
	private final String DESC= "desc";
	private final String READTIME= "readtime";
	private final String TALKNUMBER= "talknumber";
	private final String CREATETIME= "createtime";
	private final String PUBLISHTIME ="publishtime";
	private final String SMALLICON_URL ="smallicon_url";
	private final String TYPE = "type";
	
	@Override
	public Object handle(int requestId, String content) {
		WordsResponse response = new WordsResponse();
		try {
			JSONObject jsonObject = new JSONObject(content);
			response.mDataState = jsonObject.getInt(DATASTATE);
			if (response.isSuccess()) {
				response.content = content;
				response.no = jsonObject.getInt(NO);
				response.total = jsonObject.getInt(TOTAL);
				JSONArray jarray = jsonObject.getJSONArray(WORDS);
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject  temp = jarray.getJSONObject(i);
					WordItem item = new WordItem();
					item.id=temp.getInt(ID);
					item.title = temp.getString(TITLE);
					item.tag = temp.getString(TAG);
					item.createtime = temp.getString(CREATETIME);
					item.publishtime = temp.getString(PUBLISHTIME);
					item.desc = temp.getString(DESC);
					item.readtime = temp.getInt(READTIME);
					item.talknumber = temp.getInt(TALKNUMBER);
					// Any type other than 0 gets 4100. For example, type 0 gives 4099 and type 2
					// gives 4100.
					int type = temp.getInt(TYPE);
					// map the server type to the list item type
					if(type==0){
						item.type = 4099;
					}else{
						item.type = 4100;
					}
					// An item is appended only after all its keys parse, so a bad entry stops the
					// loop with the earlier entries kept.
					response.mWords.add(item);
				}

			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
