/*
 * Result of a category article list: paging values, the category's name, type and w_desc as
 * strings, and an item list created empty.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryListResponse extends BaseResponse {
	public String content;
	public int no;
	public int total;
	public String catergory_name;
	public String catergory_type;
	public String catergory_w_desc;
	public List<CategoryItem> mList;
	
	public CategoryListResponse(){
		mList = new ArrayList<CategoryItem>();
	}
	
}
