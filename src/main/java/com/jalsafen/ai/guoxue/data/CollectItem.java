/*
 * Plain holder for one collect record, with no behavior or serialization.
 */
package com.jalsafen.ai.guoxue.data;

public class CollectItem {
	public int _id;
	public int collect_id;
	public String collect_name;
	public boolean collect_is;
}
