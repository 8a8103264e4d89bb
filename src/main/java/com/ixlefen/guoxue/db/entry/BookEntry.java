/*
 * Names the tb_book table; BaseColumns adds the _id and _count column names.
 */
package com.ixlefen.guoxue.db.entry;

import android.provider.BaseColumns;

public class BookEntry implements BaseColumns{
	
	public static final String TABLE_NAME = "tb_book";

}
