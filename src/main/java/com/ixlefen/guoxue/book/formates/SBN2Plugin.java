/*
 * Pages one chapter of a book that is stored as a plain text file. openChapter decodes the whole
 * file as UTF-8 into memory, and each page is then a range of character offsets, mBufBegin to
 * mBufEnd, into that text. Forward layout reads newline-ended paragraphs from mBufEnd and wraps
 * them with the shared Paint and page width from ABookFactory's ReadFormat until the page's line
 * count is reached. Backward paging walks whole paragraphs back from mBufBegin, then lays the page
 * out forward again. Chapter moves and jumps rewrite the reading info on mBook and the offsets,
 * and the text itself is read in openChapter.
 */
package com.ixlefen.guoxue.book.formates;

import com.ixlefen.guoxue.book.ABookFactory;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.book.LocalChapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

public class SBN2Plugin extends ReaderPlugin {

	/**
	 * Character offset in mContent of the current page's first char; getTexts saves it as the
	 * reading mark.
	 */
	private int mBufBegin;
	/**
	 * Offset just past the last char laid out; the next forward page starts here.
	 */
	private int mBufEnd;
	private String mContent;
	/**
	 * Char count of mContent; openChapter briefly holds the file's byte size here before decoding.
	 */
	private int mContentLength = 0;
	private static Object[] mArgs;
	private static String mMethodName;

	public static void setSBNdecoding(String clsName, String methodName,
			Object[] arges) {
		mMethodName = methodName;
		mArgs = arges;
	}

	public boolean generatedCatalog(String fname) {
		return false;
	}

	public Vector<String> getTexts() {
		mBook.mReaderingInfo.mMarkPos = mBufBegin;
		return mLines;
	}

	public boolean isBookEnd() {
		// A neighbour serial of "" or "0" counts as none, and the end test also needs mBufEnd at
		// the last char index.
		return (("".equals(mBook.mReaderingInfo.mChapter.mNextChapterSerial) || "0"
				.equals(mBook.mReaderingInfo.mChapter.mNextChapterSerial)) && (mBufEnd + 1 >= mContentLength));
	}

	public boolean isBookStart() {
		return (("".equals(mBook.mReaderingInfo.mChapter.mPreviousChapterSerial) || "0"
				.equals(mBook.mReaderingInfo.mChapter.mPreviousChapterSerial)) && (mBufBegin <= 0));
	}

	public boolean isFirstPage() {
		return mBufBegin <= 0;
	}

	public boolean isLastPage() {
		return mBufEnd + 1 >= mContentLength;
	}

	public SBN2Plugin() {

	}

	public boolean nextPage() {
		// For example, in a 100-char chapter, paging stops once mBufEnd reaches 99.
		if (mBufEnd >= mBook.mReaderingInfo.mChapter.mChapterLength - 1) {
			return false;
		}
		mLines.clear();
		// The new page begins where the previous one ended.
		mBufBegin = mBufEnd;
		mLines = getNextPageTexts();

		return true;

	}

	/**
	 * 打开当前章节并读取章节内容
	 */
	public boolean openChapter() {

		// Both offsets start at the saved mark, so the next layout resumes there.
		mBufBegin = mBook.mReaderingInfo.mMarkPos;
		mBufEnd = mBook.mReaderingInfo.mMarkPos;
		LocalChapter mChapter = mBook.mReaderingInfo.mChapter;
		File mChapterFile = new File(mChapter.mChapterPath);
		long lLen = mChapterFile.length();
		mContentLength = (int) lLen;

		byte[] buffer = new byte[(int) mChapterFile.length()];

		FileInputStream f = null;
		try {
			f = new FileInputStream(mChapterFile);
			f.read(buffer);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		mContent = EncodingUtils.getString(buffer, "utf-8");

		// Recounted in chars: UTF-8 Chinese text takes 3 bytes per char, so 300 bytes become 100
		// chars.
		mContentLength = mContent.length();
		mChapter.mChapterLength = mContentLength; 
		return false;
	}

	public boolean openNextChapter() {
		LocalChapter mChapter = mBook.mReaderingInfo.mChapter;
		if (mChapter.mNextChapterSerial == null
				|| mChapter.mNextChapterSerial.equals("")) {
			return false;
		}
		// The fresh chapter holds only the next serial, and the mark resets to 0 so reading starts
		// at its top.
		mBook.mReaderingInfo.mChapter = new LocalChapter();
		mBook.mReaderingInfo.mChapterSerial = mChapter.mNextChapterSerial;
		mBook.mReaderingInfo.mChapter.mChapterSerial = (mBook.mReaderingInfo.mChapterSerial);
		mBook.mReaderingInfo.mMarkPos = 0;
		return true;
	}

	public boolean openPreviousChapter() {
		LocalChapter mChapter = mBook.mReaderingInfo.mChapter;
		if (mChapter.mPreviousChapterSerial == null
				|| mChapter.mPreviousChapterSerial.equals(""))
			return false;
		mBook.mReaderingInfo.mChapter = new LocalChapter();
		mBook.mReaderingInfo.mChapter.mChapterName = mChapter.mPreviousChapterName;
		mBook.mReaderingInfo.mChapterSerial = mChapter.mPreviousChapterSerial;
		mBook.mReaderingInfo.mChapter.mChapterSerial = (mBook.mReaderingInfo.mChapterSerial);
		mBook.mReaderingInfo.mMarkPos = 0;
		return false;
	}

	private int point;
	private int pos;

	public boolean previousChapterLastPage() {

		mLines = new Vector<String>();
		// Lays out pages forward from mBufEnd until one comes back empty, keeping the last
		// non-empty page in mLines.
		while (true) {
			pos = mBufBegin;
			mBufBegin = mBufEnd;
			Vector<String> lines = getNextPageTexts();

			if (lines.size() <= 0) {
				// An empty page leaves mBufEnd unchanged at the text end, and mBufBegin returns to
				// the start of the last non-empty page, which is held in pos.
				mBufEnd = mBufBegin;
				mBufBegin = pos;
				break;
			} else {
				mLines = lines;
			}
		}
		return true;
	}

	public boolean previousPage() {
		if (mBufBegin <= 0)
			return false;

		mLines.clear();
		// Moves mBufBegin back about one page and sets mBufEnd to it; the lines it returns are
		// discarded, and the page is laid out forward from there.
		getPreviousPageTexts();
		mLines = getNextPageTexts();

		return true;
	}

	@Override
	public boolean refreshTexts() {
		// TODO 是否需要更新
		point = mBufBegin;
		mBufEnd = point;
		Vector<String> lines = new Vector<String>();
		// point equals mBufBegin and neither changes inside the loop, so the current page is laid
		// out once, from its own start.
		do {
			lines = getNextPageTexts();
		} while (point > mBufBegin);
		mLines = lines;
		return false;
	}

	public boolean setBook(LocalBook book) {
		this.mBook = book;
		return false;
	}

	@Override
	public boolean openBook() {

		// Only picks the chapter and the end offset; the text is not read until openChapter.
		LocalChapter chapter = mBook.mChapters.get(mBook.mReaderingInfo.mChapterIndex);
		mBook.mReaderingInfo.mChapter = chapter;
		mBufEnd = mBook.mReaderingInfo.mMarkPos;
		return false;
	}

	@Override
	public boolean relocation(LocalChapter chapter, int pos) {
		mBook.mReaderingInfo.mChapter = chapter;
		mBook.mReaderingInfo.mChapterIndex = chapter.mChapterIndex;
		mBook.mReaderingInfo.mChapterSerial = chapter.mChapterSerial;
		mBook.mReaderingInfo.mMarkPos = pos;
		mBufEnd = pos;
		return false;
	}

	/**
	 * 根据mBufEnd获得下一屏的内容
	 */
	private Vector<String> getNextPageTexts() {
		Vector<String> lines = new Vector<String>();
		int lineMax = ABookFactory.getInstance().getReadFormate().mLineCount;;
		// At a chapter's start only half the lines are used, so 21 lines become 10 by integer
		// division.
		if(mBufEnd == 0) {
			lineMax = lineMax/2;
		}

		while (lines.size() < lineMax) {

			if (mBufEnd >= mContentLength) {
				break;
			}

			StringBuffer sbuf = new StringBuffer();
			char[] paraBuf = readParagraphNext(mBufEnd); // 读取一个段落
			// The paragraph includes its newline, so mBufEnd moves past it.
			mBufEnd += paraBuf.length;

			String strReturn = "";
			sbuf.append(paraBuf);
			String strParagraph = sbuf.toString();
			// The terminator is stripped for layout, but its length is kept for the rewind below.
			if (strParagraph.indexOf("\r\n") != -1) {
				strReturn = "\r\n";
				strParagraph = strParagraph.replaceAll("\r\n", "");
			} else if (strParagraph.indexOf("\n") != -1) {
				strReturn = "\n";
				strParagraph = strParagraph.replaceAll("\n", "");
			}

			// A blank paragraph still takes one empty line.
			if (strParagraph.length() == 0) {
				lines.add(strParagraph);
			}
			while (strParagraph.length() > 0) {

				// breakText counts how many chars, measured forward, fit in the page width.
				int nSize = ABookFactory.getInstance().getReadFormate().mPaint.breakText(strParagraph, true, ABookFactory
						.getInstance().getReadFormate().mPageW, null);
				lines.add(strParagraph.substring(0, nSize));
				strParagraph = strParagraph.substring(nSize);
				if (lines.size() >= lineMax) {
					break;
				}
			}
			if (strParagraph.length() != 0) {
				// Gives back the unplaced tail. A 50-char paragraph plus "\n" advanced mBufEnd by
				// 51; with 30 chars placed, it moves back 21, onto the first unplaced char.
				mBufEnd -= (strParagraph.length() + strReturn.length());
			}
		}
		return lines;
	}

	private Vector<String> getPreviousPageTexts() {
		// 首先取得前面的若干行
		if (mBufBegin < 0) {
			mBufBegin = 0;
		}

		Vector<String> lines = new Vector<String>();
		// At offset 0 each pass reads an empty paragraph and adds a blank line, so the loop still
		// ends at the line count.
		while (lines.size() < ABookFactory.getInstance().getReadFormate().mLineCount && mBufBegin >= 0) { 
														
			Vector<String> paraLines = new Vector<String>();
			char[] paraBuf = readParagraphPrevious(mBufBegin);
			// Steps back over the whole paragraph, its newline included.
			mBufBegin -= paraBuf.length;
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(paraBuf);
			String strParagraph = sbuf.toString();
			strParagraph = strParagraph.replaceAll("\r\n", "");
			strParagraph = strParagraph.replaceAll("\n", "");
			if (strParagraph.length() == 0) {
				paraLines.add(strParagraph);
			}
			while (strParagraph.length() > 0) {
				int nSize = ABookFactory.getInstance().getReadFormate().mPaint.breakText(strParagraph, true, ABookFactory
						.getInstance().getReadFormate().mPageW, null);
				paraLines.add(strParagraph.substring(0, nSize));
				strParagraph = strParagraph.substring(nSize);
			}
			// Earlier paragraphs go in front.
			lines.addAll(0, paraLines);

		}

		// The last paragraph read can overshoot. With 20 lines allowed and 25 gathered, the top 5
		// are dropped and mBufBegin advances by their lengths.
		while (lines.size() > ABookFactory.getInstance().getReadFormate().mLineCount) {
			mBufBegin = mBufBegin + lines.get(0).length();
			lines.remove(0);
		}

		// Lets getNextPageTexts lay the page out forward from the new start.
		mBufEnd = mBufBegin;
		return lines;
	}

	/**
	 * 读取下一个段落（包含结尾的换行符）
	 */
	private char[] readParagraphNext(int nFromPos) {
		int nStart = nFromPos;
		int i = nStart;
		// Reads up to and including the first '\n', or to the text's end, and at or past the end
		// the result is empty. For example, "ab\ncd" gives "ab\n" from 0 and "cd" from 3.
		while (i < mContentLength) {
			if (mContent.charAt(i++) == '\n') { // 判断换行符，并跳过
				break;
			}
		}
		int nParaSize = i - nStart;
		char[] buf = new char[nParaSize];
		for (i = 0; i < nParaSize; i++) {
			buf[i] = mContent.charAt(nFromPos + i);
		}
		return buf;
	}

	/**
	 * 读取前一个段落
	 */
	private char[] readParagraphPrevious(int nFromPos) {
		int nEnd = nFromPos;
		int i;
		char r;
		// Index 0 is never tested, so with no earlier newline the paragraph starts at 0. From
		// offset 0, i is left at -1 and clamped below, which gives an empty result.
		for (i = nEnd - 1; i > 0; i--) {
			r = mContent.charAt(i);
			// The newline just before nFromPos ends this paragraph and is passed over. In
			// "ab\ncd\n" from 6, index 5 is skipped and index 2 stops the scan, giving "cd\n".
			if (r == '\n' && i != (nEnd - 1)) {
				i++;
				break;
			}
		}
		if (i < 0)
			i = 0;
		int nParaSize = nEnd - i;
		int j;
		char[] buf = new char[nParaSize];
		for (j = 0; j < nParaSize; j++) {
			buf[j] = mContent.charAt(i + j);
		}
		return buf;
	}

	@Override
	public float percentage() {
		// For example, a page start of 500 in a 2000-char chapter gives 0.25.
		return (float)mBufBegin/ (float) mBook.mReaderingInfo.mChapter.mChapterLength;
	}

}
