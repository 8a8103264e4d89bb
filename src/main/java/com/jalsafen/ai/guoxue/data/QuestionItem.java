/*
 * Serializable question entry; type defaults to 4100, so a new instance carries that value until
 * the field is assigned.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class QuestionItem implements Serializable {
	public int id;
	public int type = 4100;
	public String title;
	public String desc;
	public String icon_url;
	public String tag;
	public int readtime;
	public String createtime;
	public String publishtime;
	public int talknumber;
}
