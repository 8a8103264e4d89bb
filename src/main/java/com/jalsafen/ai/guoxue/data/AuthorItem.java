/*
 * Serializable author record; its two boolean helpers derive flags from the type and isAttention
 * fields.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class AuthorItem implements Serializable {
	public String name;
	public String info;
	public int type;
	public int id;
	public String lv;
	public String rank;
	public String icon_url;
	public String isAttention; //是否关注  1已关注  ，0没关注
	
	public boolean isDeay(){
		return type == 2;
	}
	public boolean isAttention(){
		// Calling equals on the literal makes a null isAttention read as false instead of
		// throwing.
		return "1".equals(isAttention);
	}

	public String getIconUrl() {
		return icon_url;
	}

	public String getName() {
		return name;
	}

	public String getLv() {
		return lv;
	}
}
