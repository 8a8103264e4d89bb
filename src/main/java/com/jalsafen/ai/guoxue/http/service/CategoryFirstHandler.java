/*
 * Parses the category front-page reply into a CategortFirstResponse. After the datastate check, it
 * stores the raw text, page number and total. It then reads four optional arrays in turn (banners,
 * categories, SongDuItem entries and authors) and appends each, in array order, to its own list. A
 * section whose key is absent is skipped, but a missing field inside an entry throws and ends
 * parsing, so later sections stay empty.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.data.SongDuItem;
import com.jalsafen.ai.guoxue.http.core.AbstractStringHandleable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFirstHandler extends AbstractStringHandleable {

	//common
	private final String DATASTATE = "datastate";
	private final String TOTAL = "total";
	private final String NO = "no";
	
	//categort data
	private final String BANNERLIST = "bannerlist"; // 背景图
	private final String ID = "id";
	private final String TITEL = "title"; // 标题
	private final String DESC = "desc"; // 摘要
	private final String RETIME = "retime"; // 时间
	/**
	 * Banner images are looked up under this exact key, which differs from the name of the
	 * image_url field it fills.
	 */
	private final String IMAGE_URL = "iamge_url"; // 外部图标
	private final String TALKNUMBER = "talknumber"; // 说说量
	private final String READTIME = "readtime"; // 阅读量
	
	private final String CATERGORYLIST = "catergorylist";
	
	private final String SDLIST = "sdlist";
	
	private final String AUTHORLIST = "authorlist"; // 大家
	private final String RANK = "rank"; // 头衔
	private final String NAME = "name"; // 姓名
	private final String ICON_URL = "icon_url"; // 头像
	private final String LV = "lv"; // 等级
	private final String TYPE = "type";
	private final String INFO = "info"; // 简概
	
	private final String C_NAME = "c_name";
	
	private final String URL = "url";
	private final String W_PROPERTY = "w_property";
	
	@Override
	public Object handle(int requestId, String content) {
		CategortFirstResponse response = new CategortFirstResponse();
		
		try {
			JSONObject json = new JSONObject(content);
			response.mDataState = json.getInt(DATASTATE);

			if (!response.isSuccess()) return response;
			
			response.content = content;
			
			response.no = json.getInt(NO);
			response.total = json.getInt(TOTAL);
		
			if ( json.has(BANNERLIST)) {
				JSONArray array = json.getJSONArray(BANNERLIST);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					CategortFirstResponse.BannerItem bi = new CategortFirstResponse.BannerItem();
					bi.id = obj.getInt(ID);
					bi.title = obj.getString(TITEL);
					bi.desc = obj.getString(DESC);
					// The literal text "null" in desc is replaced by an empty string for banners
					// only; category and SongDuItem descriptions are kept as read.
					if ("null".equals(bi.desc)) {
						bi.desc = "";
					}
					bi.retime = obj.getString(RETIME);
					bi.image_url = obj.getString(IMAGE_URL);
					// 0 becomes 4099 and any other value becomes 4100, the same mapping the
					// categories use below.
					int type = obj.getInt(TYPE);
					if ( type == 0 ) {
						bi.type = 4099;
					} else {
						bi.type = 4100;
					}
					// url is optional; without it the banner's url stays null.
					if (obj.has(URL)) {
						bi.url = obj.getString(URL);
					}
					bi.talknumber = obj.getInt(TALKNUMBER);
					response.mBanners.add(bi);
				}
			}
			
			if ( json.has(CATERGORYLIST)) {
				JSONArray array = json.getJSONArray(CATERGORYLIST);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					CategoryItem ci = new CategoryItem();
					
					ci.id = obj.getInt(ID);
					ci.title = obj.getString(TITEL);
					ci.desc = obj.getString(DESC);
					ci.retime = obj.getString(RETIME);
					ci.talknumber = obj.getInt(TALKNUMBER);
					ci.readtime = obj.getInt(READTIME);

					// w_property and c_name are optional and leave the item's defaults when
					// absent, while type and icon_url are required here.
					if(obj.has(W_PROPERTY)){
						ci.m_property=obj.getInt(W_PROPERTY);
					}
					
					int type = obj.getInt(TYPE);
					if ( type == 0 ) {
						ci.type = 4099;
					} else {
						ci.type = 4100;
					}
					
					if(obj.has(C_NAME)) {
						ci.c_name = obj.getString(C_NAME);
					}
					ci.icon_url = obj.getString(ICON_URL);
					
					response.mList.add(ci);
				}
			}
			
			// SongDuItem entries carry only id, title, desc, retime and talknumber, and no type
			// mapping is done.
			if ( json.has(SDLIST)) {
				JSONArray array = json.getJSONArray(SDLIST);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					SongDuItem sd = new SongDuItem();
					sd.id = obj.getInt(ID);
					sd.title = obj.getString(TITEL);
					sd.desc = obj.getString(DESC);
					sd.retime = obj.getString(RETIME);
					sd.talknumber = obj.getInt(TALKNUMBER);
					response.mSDList.add(sd);
				}
			}
			
			// Authors here are read without the isAttention field that the single-author handler
			// reads.
			if ( json.has(AUTHORLIST)) {
				JSONArray array = json.getJSONArray(AUTHORLIST);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					AuthorItem au = new AuthorItem();
					au.id = obj.getInt(ID);
					au.icon_url = obj.getString(ICON_URL);
					au.rank = obj.getString(RANK);
					au.name = obj.getString(NAME);
					au.lv = obj.getString(LV);
					au.type = obj.getInt(TYPE);
					au.info = obj.getString(INFO);
					response.mAList.add(au);
				}
			}
			
		} catch (Exception e) {
			// Failures are only printed; the lists filled so far are returned with the response.
			e.printStackTrace();
		}
		
		return response;
	}

}
