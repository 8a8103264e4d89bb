/*
 * Serializable item holding an id, title, description, talk count and date strings.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class SongDuItem implements Serializable {
	public int id;
	public String title;
	public String desc; 
	public int talknumber;
	public String retime;
	public String chinadate;
}
