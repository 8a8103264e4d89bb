/*
 * Declares the paging contract that a book-format reader fulfils. A reader is bound to a book,
 * opens a chapter at a saved position, pages forward and backward within it, moves across
 * chapters, and exposes the current page's lines and progress.
 */
package com.ixlefen.guoxue.book.formates;

import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.book.LocalChapter;

import java.util.Vector;

public abstract class ReaderPlugin {
	
	public LocalBook mBook;
	
	/**
	 * These are the lines of the page currently laid out, and subclasses replace or refill them as
	 * they page.
	 */
	protected Vector<String> mLines = new Vector<String>();

	public abstract boolean nextPage();

	public abstract boolean previousPage();
	
	public abstract boolean setBook(LocalBook book);
	
	public abstract boolean openBook();
	
	//方便分层调用toc地址定位用
	public abstract boolean relocation(LocalChapter chapter, int pos);

	/**
	 * 打开当前章节
	 */
	public abstract boolean openChapter();

	public abstract boolean openNextChapter();

	public abstract boolean openPreviousChapter();

	public abstract boolean refreshTexts();

	public abstract boolean generatedCatalog(String text);

	public abstract boolean isBookStart();

	public abstract boolean isBookEnd();

	public abstract boolean isFirstPage();

	public abstract boolean isLastPage();

	public abstract Vector<String> getTexts();

	public abstract boolean previousChapterLastPage();
	
	public abstract float percentage();
}
