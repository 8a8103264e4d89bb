/*
 * Serializable comment record of public fields; the fixed serialVersionUID keeps the stream
 * version from being recomputed when the class changes.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class CommentItem implements Serializable{
	private static final long serialVersionUID = -1097538970500769502L;	
	public String url;
	public String msg;
	public String createtime;
	public int c_num;
	public String authorName;
	public int book_id;
	public String book_name;
	public int author_id;
	public int type;
	public int word_id;
	public String word_title;
	public int word_talknumber;
	public int m_id;
	public boolean m_can;
}
