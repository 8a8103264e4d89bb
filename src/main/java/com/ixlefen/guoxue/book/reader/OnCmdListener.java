/*
 * Declares the integer command codes that the reader hands to onCmdHandle so it can act on each
 * one; FIRST and FIRST2 share the value 3.
 */
package com.ixlefen.guoxue.book.reader;

public interface OnCmdListener {

	int CMD_BOOKMARK = -1;
	int CMD_0 = 0;
	int CMD_1 = 1;
	int LAST = 2;
	int FIRST = 3;
	int ENDBOOK = 4;
	int STARTBOOK = 5;
	int ERROR_REFRESH = 6;
	int BEGIN_FRESH=8;
	
	int ASK_END_READ = 23;
	int FIRST2 = 3;
	int BOOK_START = 16;
	
	int BOOk_END = 17;
	int PAGE_START = 18;
	int PAGE_END = 19;
	int PAGE_START_NO_CACHE = 20;
	int PAGE_END_NO_CACHE = 21;
	int PAGE_END_ASK_NO_CACHE = 22;
	int PAGE_START2 = 24;
	
	void onCmdHandle(int cmdType);
}
