/*
 * Holds only public fields: the settings popup matches mKey, finds theme buttons by mTag, and
 * casts the mValue fields.
 */
package com.ixlefen.guoxue.book.reader;

/**
 * 存放一项阅读设置
 */

public class ReaderAttribute {

	public int mKey;
	public String mTag;
	public Object mValue;
	public Object mValue2;
	public Object mValue3;
	public int mStch;
	public int mId;
}
