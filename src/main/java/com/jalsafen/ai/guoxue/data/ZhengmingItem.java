/*
 * Serializable entry holding article text fields plus a_id, a_url and a_name, with no behavior.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class ZhengmingItem implements Serializable {

	public int id;
	public String title;
	public String desc;
	public String publishtime;
	public int talknumber;
	public int isteacher;
	public int readtime;
	public String createtime;
	public int a_id;
	public String a_url;
	public String a_name;

}
