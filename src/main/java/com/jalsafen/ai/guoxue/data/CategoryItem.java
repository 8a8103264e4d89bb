/*
 * Serializable entry in a category list, which AskView reads from CategoryListResponse; author
 * starts as an empty AuthorItem, so it is non-null unless reassigned.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class CategoryItem implements Serializable {
	public int id;
	public int type;
	public String title;
	public String desc;
	public String icon_url;
	public String tag;
	public int readtime;
	public String createtime;
	public String publishtime;
	public String retime;
	public int talknumber;
	public AuthorItem author = new AuthorItem();
	public int isteacher;
	public String a_url;

	public String c_name;
	public int m_property;
	public String mp3_url;
}
