/*
 * Serializable subscription record. AskView reads its id and ask fields, then resets ask_new and
 * stamps ask_lastupdate in milliseconds after a successful load.
 */
package com.jalsafen.ai.guoxue.data;

import java.io.Serializable;

public class SubscribeItem implements Serializable {
	private static final long serialVersionUID = 398784090011061805L;
	public int _id;
	public int id;
	public String name;
	public String desc;
	public String pic;
	public int type;
	public int readtime;
	public int seq;
	public int ask_new;
	public int study_new;
	public int level;
    public long ask_lastupdate;
    public long study_lastupdate;
	public boolean isLocal;
}
