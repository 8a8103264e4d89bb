/*
 * Holds a parsed category-list reply: the raw text, page number and total, the category's name,
 * type and description, and its items.
 */
package com.jalsafen.ai.guoxue.http.service;

import com.jalsafen.ai.guoxue.data.ZhengmingItem;

import java.util.ArrayList;
import java.util.List;

public class ZhengmingListResponse extends BaseResponse {

	public String content;
	public int no;
	public int total;
	public String catergory_name;
	public String catergory_type;
	public String catergory_w_desc;
	public List<ZhengmingItem> mList = new ArrayList<ZhengmingItem>();
}
