/*
 * Maps lowercase file extensions to the integer format codes the reader switches on; the codes run
 * from 1 to 6, which leaves 0 free to mean unknown.
 */
package com.ixlefen.guoxue.book;

import java.util.Hashtable;

public class BookFormat
{
	public static final int FORMATE_VALUE_SBN = 1;
	public static final int FORMATE_VALUE_TXT = 2;
	public static final int FORMATE_VALUE_EPUB = 3;
	public static final int FORMATE_VALUE_UMD = 4;
	public static final int FORMATE_VALUE_SBNT = 5;
	public static final int FORMATE_VALUE_SBN2 = 6;
	public static final String FORMAT_SBN = "sbn";
	public static final String FORMAT_TXT = "txt";
	public static final String FORMAT_UMD = "umd";
	public static final String FORMAT_EPUB = "epub";
	public static final String FORMAT_SBNT = "sbnt";
	public static final String FORMAT_SBN2 = "sbn2";

	/**
	 * Keys are lowercase and lookups are case-sensitive, so callers lowercase the extension first;
	 * the table is public and mutable, so any code can add entries.
	 */
	public static Hashtable<String, Integer> TAB_FORMATS = new Hashtable<String, Integer>();
	static
	{
		TAB_FORMATS.put(FORMAT_SBN, FORMATE_VALUE_SBN);
		TAB_FORMATS.put(FORMAT_TXT, FORMATE_VALUE_TXT);
		TAB_FORMATS.put(FORMAT_EPUB, FORMATE_VALUE_EPUB);
		TAB_FORMATS.put(FORMAT_UMD, FORMATE_VALUE_UMD);
		TAB_FORMATS.put(FORMAT_SBNT, FORMATE_VALUE_SBNT);
		TAB_FORMATS.put(FORMAT_SBN2, FORMATE_VALUE_SBN2);
	}
}
