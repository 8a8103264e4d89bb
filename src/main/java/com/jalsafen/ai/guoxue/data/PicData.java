/*
 * Serializable picture descriptor. Its four private fields are reached only through matching
 * getters and setters, which store and return values unchanged, with no validation.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class PicData implements Serializable{
	private static final long serialVersionUID = 2529435357667758060L;
	private String icon_url;
	private String md5_token;
	private String iconname;
	private String icon;
	
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	/**
	 * md5_token is kept exactly as given; nothing here computes or checks it.
	 */
	public String getMd5_token() {
		return md5_token;
	}
	public void setMd5_token(String md5_token) {
		this.md5_token = md5_token;
	}
	public String getIconname() {
		return iconname;
	}
	public void setIconname(String iconname) {
		this.iconname = iconname;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
