/*
 * Result of the category front-page reply, with separate lists for SongDuItem entries, categories,
 * banners and authors, all created empty by the constructor.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.data.SongDuItem;

import java.util.ArrayList;
import java.util.List;

public class CategortFirstResponse extends BaseResponse {
	public String content;
	public int no;
	public int total;
	public List<SongDuItem> mSDList;
	public List<CategoryItem> mList;
	public List<BannerItem> mBanners;
	public List<AuthorItem> mAList;
	
	public CategortFirstResponse(){
		mSDList = new ArrayList<SongDuItem>();
		mAList = new ArrayList<AuthorItem>();
		mList = new ArrayList<CategoryItem>();
		mBanners = new ArrayList<BannerItem>();
	}
	
	/**
	 * One banner entry; type holds the handler's mapped code (4099 or 4100), not the raw reply
	 * value, and url stays null when the reply has none.
	 */
	public static class  BannerItem {
		
		public static int ARICLE = 0;
		
		public int id;
		public String title;
		public String retime; // 发布时间
		public String desc; // 描述
		public String image_url;
		public int type;
		public int talknumber; // 说说量
		
		public String url;
		
	}
	
}
