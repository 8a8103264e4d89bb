/*
 * Serializable article entry that ArticleFragment lists and opens using its id, type, title and
 * desc.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class WordItem implements Serializable {

	public int id;
	public int type;
	public String title;
	public String desc;
	public String icon_url;
	public String smallicon_url;
	public String tag;
	public int readtime;
	public String createtime;
	public String publishtime;
	public int talknumber;

}
