/*
 * Serializable message record; the TYPE_ constants supply the values 1 to 6 for its type field,
 * and w_id with title identify the related work.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class MessageItem implements Serializable{
	private static final long serialVersionUID = 1834595282317526849L;

	public static final int TYPE_WM = 1;
	public static final int TYPE_WMH = 2;
	public static final int TYPE_QM = 3;
	public static final int TYPE_QMZ = 4;
	public static final int TYPE_GZ = 5;
	public static final int TYPE_ = 6;
	
	public String title;//作品题目
	public String createtime;
	public int type;
	public String msg;
	public int w_id;//作品id
}
