/*
 * Pages a plain-text book for display by reading it through a sliding window of at most LEN
 * decoded characters, with every position an offset in the whole decoded text. generatedCatalog
 * detects the charset, counts characters and marks chapters; openBook or relocation then set up
 * the window and start offset. Page turns move mBufBegin and mBufEnd paragraph by paragraph
 * through readParagraphNext and readParagraphPrevious, which call readWindow when an offset leaves
 * the window, and wrap lines with the shared read format's Paint. The current chapter and mark
 * position live in mBook.mReaderingInfo and follow the page across chapter starts.
 */
package com.ixlefen.guoxue.book.formates;

import com.alex.log.ALog;
import com.ixlefen.guoxue.book.ABookFactory;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.book.LocalChapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class TXTPlugin extends ReaderPlugin{
	/**
	 * Text of the current window; index 0 is book offset mBasePos, and its length is the array
	 * size readWindow filled.
	 */
	private String mContent;
	private int mContentLength = 0; // 文本总长度


	/**
	 * Window size in characters; forward moves start windows on multiples of it, e.g. offset
	 * 234567 loads the window from 200000.
	 */
	private int LEN = 100000;
	/**
	 * Book offsets of the shown page: mBufBegin is its first character, mBufEnd the one after its
	 * last.
	 */
	private int mBufBegin;
	private int mBufEnd;
	private int mBasePos = 0;  //当前缓冲区首的位置
	private int mBaseEndPos=0;  //当前缓冲区尾的位置
	private String mEncode;
	private int point;
	

	@Override
	public float percentage() {
		// Example: mBufBegin 50000 of mBookWords 200000 gives 0.25; within one character of the
		// content end the result is 1.
		float p = 1;
		if (mBufEnd + 1  < mContentLength) {
			 p  =(float) mBufBegin/(float) mBook.mBookWords;
		}
		return p;
	}
	
	@Override
	public boolean refreshTexts() {
		// point equals mBufBegin, so the check below passes after one page is built from
		// mBufBegin.
		point = mBufBegin;
		mBufEnd = point;
		Vector<String> temp = new Vector<String>();
		while(true){
			temp = this.getNextPageTexts();
			if(point <= mBufBegin){
				break;
			}
		}
		mLines = temp;
		return false;
	}

	
	@Override
	public boolean generatedCatalog(String keywords) {	
		
		File file = new File(mBook.mBookPath);
		// Chapter scanning below starts from the saved mark position.
		mBufEnd = mBook.mReaderingInfo.mMarkPos;
		mContentLength = 0;
		String strParagraph = null;
		String title = "";
		int beginPos = 0; 
		int i = 0;

		char[] tempbuf = new char[LEN];
		BufferedInputStream fis = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(file));
			this.detectEncoding(fis);
			InputStreamReader reader = new InputStreamReader(fis,mEncode);
			// These first 30 characters are not seen by the counting loop, so their 30 are added
			// back after it.
			strParagraph = getFirstparagraph(reader);
			while (true) {
				int n=reader.read(tempbuf);
				if(n==-1){
					break;
				}
				mContentLength+=n;
			}
			mContentLength += strParagraph.length();
			mBook.mBookWords = mContentLength;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		readWindow();

		// 分章
		try {
			char mBuf[];
			LocalChapter chapter;
			// 插入一个特殊的章，标记开始部分
			chapter = new LocalChapter();
			chapter.mChapterBooKSerial = mBook.mBookSerial;
			chapter.mChapterBeginPos = 0;
			chapter.mChapterIndex = i;
			chapter.mChapterName = strParagraph.trim();
			mBook.mChapters.add(chapter);
			i++;
			
			while (mBufEnd < mContentLength) {
				StringBuffer sbuf = new StringBuffer();
				mBuf = readParagraphNext(mBufEnd);	
				sbuf.append(mBuf);
				strParagraph = sbuf.toString();
				// A heading is a paragraph under 40 characters, newline included, containing both
				// 第 and 章; its start closes the previous chapter, e.g. starts 0 and 5200 give that
				// chapter length 5200.
				if(strParagraph.length()<40){
					if(strParagraph.contains("章") && strParagraph.contains("第")){
						chapter = new LocalChapter();
						beginPos = mBufEnd;
						chapter.mChapterBeginPos = beginPos;
						chapter.mChapterIndex = i;
						title = strParagraph.trim();
						chapter.mChapterName = title;
						chapter.mChapterBooKSerial = mBook.mBookSerial;
						mBook.mChapters.add(chapter);
						mBook.mChapters.get(i-1).mChapterLength = chapter.mChapterBeginPos-mBook.mChapters.get(i-1).mChapterBeginPos;
						i++;
					}
				}
				mBufEnd += mBuf.length;
			}
			// The last chapter runs to the content end; with no heading found beginPos is 0, so
			// the opening chapter spans the whole text.
			mBook.mChapters.get(mBook.mChapters.size()-1).mChapterLength = mContentLength - beginPos;
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	@Override
	public boolean isBookEnd() {
		if (mBook.mReaderingInfo.mChapter.mChapterIndex >= mBook.mChapters.size() - 1
				&& (mBufEnd + 1 >= mContentLength)) {
			return true;
		}
		return false;
	}


	@Override
	public boolean isBookStart() {
		// Positions run through the whole file, so its first page starts the book even when that
		// page is counted in the chapter after the opening one.
		if (mBufBegin <= 0) {
			return true;
		}
		return false;
	}


	@Override
	public boolean isFirstPage() {
		if (mBufBegin <= 0) {
			return true;
		}
		return false;
	}


	@Override
	public boolean isLastPage() {
		if (mBufEnd + 1 >= mContentLength) {
			return true;
		}
		return false;
	}


	@Override
	public boolean nextPage() {
		if (mBufEnd >= mContentLength-1) {
			return false;
		}
		mLines.clear();
		
		mBufBegin = mBufEnd;
		mLines = getNextPageTexts();

		// When the page reaches the next chapter's start, the reading info advances one chapter.
		if (mBook.mReaderingInfo.mChapterIndex + 1 < mBook.mChapters.size()
				&& mBufEnd >= mBook.mChapters.get(mBook.mReaderingInfo.mChapterIndex + 1).mChapterBeginPos) {
			openNextChapter();
		}
		return true;
	}


	@Override
	public boolean openChapter() {
		mBufEnd = mBook.mReaderingInfo.mMarkPos;
		return false;
	}


	@Override
	public boolean openNextChapter() {
		// The pre-increment already stores the new index, which must stay below mChapters.size(),
		// as nextPage checks.
		int idx = ++mBook.mReaderingInfo.mChapterIndex;
		LocalChapter chapter = mBook.mChapters.get(idx);
		mBook.mReaderingInfo.mChapter = chapter;
		mBook.mReaderingInfo.mChapterIndex = idx;
		mBook.mReaderingInfo.mMarkPos = chapter.mChapterBeginPos;
		return false;
	}


	@Override
	public boolean openPreviousChapter() {
		int idx = --mBook.mReaderingInfo.mChapterIndex;
		LocalChapter chapter = mBook.mChapters.get(idx);
		mBook.mReaderingInfo.mChapter = chapter;
		mBook.mReaderingInfo.mChapterIndex = idx;
		mBook.mReaderingInfo.mMarkPos = chapter.mChapterBeginPos;
		return false;
	}

	@Override
	public boolean previousChapterLastPage() {
		Vector<String> temp = new Vector<String>();
		// Pages forward until the page that reaches the next chapter's start, or until an empty
		// page at the end of the content; mLines then holds the last non-empty page.
		int chapterEnd = mContentLength;
		// chapterEnd is the first chapter start after mBufEnd, or the content end if none follows.
		for (int k = 0; k < mBook.mChapters.size(); k++) {
			if (mBook.mChapters.get(k).mChapterBeginPos > mBufEnd) {
				chapterEnd = mBook.mChapters.get(k).mChapterBeginPos;
				break;
			}
		}
		mLines = temp;
		mBufBegin = mBufEnd;
		for (;;) {
			int start = mBufEnd;
			temp = getNextPageTexts();
			if (!(temp.size() > 0)) {
				break;
			}
			mLines = temp;
			// The start of each kept page is recorded, so mBufBegin ends as the start of the
			// returned page.
			mBufBegin = start;
			if (mBufEnd >= chapterEnd) {
				break;
			}
		}
		return true;
	}


	@Override
	public boolean previousPage() {
		if (mBufBegin <= 0) {
			return false;
		}
		mLines.clear();
		// Moves mBufBegin and mBufEnd to the previous page's start; the forward pass then lays
		// that page out as nextPage would.
		getPreviousPageTexts();
		mLines = getNextPageTexts();

		if (mBufBegin < mBook.mReaderingInfo.mChapter.mChapterBeginPos
					) {
			openPreviousChapter();
		}
		return true;
	}


	@Override
	public boolean setBook(LocalBook book) {
		mBook = book;
		mEncode = mBook.mBookEncode;
		return false;
	}


	@Override
	public boolean openBook() {
		mBasePos = 0;
		// Uses the count stored by generatedCatalog, which also bounds readWindow's buffer.
		mContentLength = mBook.mBookWords;
		readWindow();
		mBook.mReaderingInfo.mChapter = mBook.mChapters.get(mBook.mReaderingInfo.mChapterIndex);
		return false;
	}


	@Override
	public boolean relocation(LocalChapter chapter, int pos) {
		// Zeroing both window bounds makes the next readParagraphNext reload the window holding
		// pos.
		mBasePos = 0;
		mBaseEndPos = 0;
		mBook.mReaderingInfo.mChapter = chapter;
		mBook.mReaderingInfo.mChapterIndex = chapter.mChapterIndex;
		mBook.mReaderingInfo.mMarkPos = pos;
		mBufEnd = pos;
		return false;
	}

	/**
	 * 获取要显示到界面的段落集合texts。
	 * @return Vector<String>
	 */
	@Override
	public Vector<String> getTexts(){
		// Saves the page start as the mark, so openChapter resumes at this page.
		mBook.mReaderingInfo.mMarkPos = mBufBegin;
		return mLines;
	}
	
	/**
	 * 获取下一页显示的段落
	 */
	private Vector<String> getNextPageTexts() {
		Vector<String> texts = new Vector<String>(); 
		// 一次最多阅读的line数
		int lineMax = ABookFactory.getInstance().getReadFormate().mLineCount;
		// mBufEnd is 0 only when laying out the book's first page.
		if (mBufEnd == 0) {
			// The file's first page draws below the big title area, so it gets half the lines.
			lineMax = lineMax / 2;
		}
		while (texts.size() < lineMax
		 		&& mBufEnd < mContentLength) {
			String strParagraph = "";
			StringBuffer sbuf = new StringBuffer();

			char[] mBuf = readParagraphNext(mBufEnd);
			mBufEnd += mBuf.length;
			
			//取多余的回车
			String strReturn= "";
			sbuf.append(mBuf);
			strParagraph = sbuf.toString();
			// A paragraph ends at its first newline, so at most one break is stripped; strReturn
			// keeps its length for the rewind below.
			if (strParagraph.indexOf("\r\n") != -1) {
				strReturn = "\r\n";
				strParagraph = strParagraph.replaceAll("\r\n", "");
			} else if (strParagraph.indexOf("\n") != -1) {
				strReturn = "\n";
				strParagraph = strParagraph.replaceAll("\n", "");
			}
			if (strParagraph.length() == 0) {
				texts.add(strParagraph);
			}
			
			// 按页宽分行
			while (strParagraph.length() > 0) {
				int nSize = ABookFactory.getInstance().getReadFormate().mPaint.breakText(strParagraph, true,
						ABookFactory.getInstance().getReadFormate().mPageW, null);
				texts.add(strParagraph.substring(0, nSize));
				strParagraph = strParagraph.substring(nSize);
				if (texts.size() >= lineMax) {
					break;
				}
			}
			// When the page fills mid-paragraph, mBufEnd steps back over the unshown text and the
			// break, e.g. "abcdefghij\n" showing only "abcd" rewinds 6 + 1 = 7 to the 'e'.
			if ((strParagraph.length() != 0)) {
				mBufEnd -= (strParagraph.length() + strReturn.length());
			}
		}
		return texts;
	}
	
	/**
	 * 获取上一页显示的段落
	 */
	private Vector<String> getPreviousPageTexts() {
		if (mBufBegin < 0) {
			mBufBegin = 0;
		}
		Vector<String> linesList = new Vector<String>();

		// 一次最多阅读的line数量
		while (linesList.size() < ABookFactory.getInstance().getReadFormate().mLineCount && mBufBegin >= 0) {
			Vector<String> paraLines = new Vector<String>(); // 最后加入lines中
			char[] mbBuf = readParagraphPrevious(mBufBegin);
			mBufBegin -= mbBuf.length;

			// 处理换行, 取多余的回车
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(mbBuf);
			String strParagraph = sbuf.toString();
			strParagraph = strParagraph.replaceAll("\r\n", "");
			strParagraph = strParagraph.replaceAll("\n", "");
			if (strParagraph.length() == 0) {
				paraLines.add(strParagraph);
			}

			// 按页宽分行
			while (strParagraph.length() > 0) {
				int nSize = ABookFactory.getInstance().getReadFormate().mPaint.breakText(strParagraph, true,
						ABookFactory.getInstance().getReadFormate().mPageW, null);
				paraLines.add(strParagraph.substring(0, nSize));
				strParagraph = strParagraph.substring(nSize);
			}
			linesList.addAll(0, paraLines);
		}
		// Surplus top lines are dropped, moving mBufBegin forward by each dropped line's length.
		while (linesList.size() > ABookFactory.getInstance().getReadFormate().mLineCount) {
			mBufBegin += linesList.get(0).length();
			linesList.remove(0);
		}
		mBufEnd = mBufBegin;
		return linesList;
	}
	
	// 读取下一段落
	// nFromPos是当前的位置
	// 返回段落内容
	private char[] readParagraphNext(int nFromPos) {
		int nStart = nFromPos;
		int i;
		
		// Past the window end: load the window starting at nFromPos rounded down to a multiple of
		// LEN.
		if(nFromPos >= mBaseEndPos)
		{
			int n = nFromPos/LEN;
			mBasePos=n*LEN;
			readWindow();
		}
		
		i = nStart - mBasePos;
		// Before the window start: step back one window at a time until nFromPos lies inside.
		while(i < 0)
		{
			mBaseEndPos = mBasePos;
			mBasePos -= LEN;
			readWindow();
			i = nStart - mBasePos;
		}
		
		// 查找当前段落
		while (i< mBaseEndPos-mBasePos && mBasePos+i < mContentLength) { //mBasePos + i表示当前读到的位置小于文件总长
			char mChar =  mContent.charAt(i);
			i++;
			if (mChar == '\n') // 找到段落
				break;
		}
		
		// Example: window at 200000, nFromPos 200010 and a newline at index 19 give i = 20 and 10
		// characters.
		int nParaSize = i - nStart+mBasePos;
		char[] rt = new char[nParaSize];
		for (int j = 0; j < nParaSize; j++) {
			rt[j] = mContent.charAt(nFromPos-mBasePos + j);
		}
		return rt;
	}

	// 读取上一段落
	private char[] readParagraphPrevious(int nFromPos) {
			
		if(nFromPos <= mBasePos && mBasePos > 0)
		{
			mBasePos = mBasePos-LEN;
			readWindow();
		}
		
		int nEnd = nFromPos;
		// The newline just before nFromPos ends the previous paragraph and is skipped; e.g. window
		// "ab\ncd\n" with nFromPos 6 returns "cd\n".
		int i = nEnd-1-mBasePos;

		while (i > 0) {
			char mchar = mContent.charAt(i);
			if (mchar=='\n' && (i != nEnd - mBasePos - 1)) {
				i++;
				break;
			}
			i--;
		}
		if (i < 0) {
			i = 0;
		}
		int nParaSize = nEnd - i - mBasePos;
		char[] rt = new char[nParaSize];
		for (int j = 0; j < nParaSize; j++) {
			rt[j] = mContent.charAt(i + j);
		}
		return rt;
	}
	
	private String getFirstparagraph(InputStreamReader in) {
		// A shorter read leaves '\0' in the rest, so the result always has 30 characters.
		char[] tempbuf = new char[30];
		try {
			in.read(tempbuf);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return String.copyValueOf(tempbuf);
	}
	
	private void detectEncoding(BufferedInputStream bis) {
		mEncode = "GBK";
		boolean checked = false;
		byte[] first3Bytes = new byte[3];
		int loc = 0;
		// The mark lets reset return to byte 0 after the BOM peek and the scan below.
		bis.mark(Integer.MAX_VALUE);
		try {
			// An empty file returns here with GBK, before mBook.mBookEncode is written.
			if (bis.read(first3Bytes, 0, 3) == -1) {
				return;
			}
			if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
				mEncode = "UTF-16LE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0xFE
					&& first3Bytes[1] == (byte) 0xFF) {
				mEncode = "UTF-16BE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0x22
					&& first3Bytes[1] == (byte) 0x00) { // 无BOM时，引号后跟0视为UTF-16
				mEncode = "UTF-16LE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0x00
					&& first3Bytes[1] == (byte) 0x22) {
				mEncode = "UTF-16BE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0xEF
					&& first3Bytes[1] == (byte) 0xBB
					&& first3Bytes[2] == (byte) 0xBF) {
				mEncode = "UTF-8";
				checked = true;
			}

			// Rewinds to byte 0 for the scan and later the reader; BOM bytes are not skipped.
			bis.reset();
			if (!checked) {
				int read;
				// Bytes below 0x80 continue; the scan stops at the first byte ruling out UTF-8 or
				// completing an E0–EF three-byte sequence, which alone selects UTF-8.
				while ((read = bis.read()) != -1) {
					loc++;
					if (read >= 0xF0)
						break;
					// 单独出现BF以下的，也算是GBK
					if (0x80 <= read && read <= 0xBF)
						break;
					if (0xC0 <= read && read <= 0xDF) {
						read = bis.read();
						// 双字节 (0xC0 - 0xDF)
						if (0x80 <= read && read <= 0xBF) {
							// (0x80
							// - 0xBF),也可能在GB编码内
							continue;
						} else {
							break;
						}
						// 也有可能出错,但是几率较小
					} else if (0xE0 <= read && read <= 0xEF) {
						read = bis.read();
						if (0x80 <= read && read <= 0xBF) {
							read = bis.read();
							if (0x80 <= read && read <= 0xBF) {
								mEncode = "UTF-8";
								break;
							} else {
								break;
							}
						} else
							break;
					}
				}
			}
			bis.reset();
			// Drop the mark so the reads that follow do not keep the whole file in the buffer.
			bis.mark(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mBook.mBookEncode = mEncode;
	}
	
	/**
	 * Reopens the file and skips mBasePos characters, so each window move decodes from the file
	 * start.
	 */
	private void readWindow() {
		ALog.e("readWindow:" + mBasePos);
		File f=new File(mBook.mBookPath);
		char[] tempbuf = new char[LEN];
		// Example: 250000 total characters and mBasePos 200000 give a 50000-character array.
		if(mContentLength - mBasePos > LEN)
			tempbuf = new char[LEN];
		else
			tempbuf = new char[mContentLength - mBasePos];
		StringBuffer ssd = new StringBuffer();
		BufferedInputStream fis = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(f));
			InputStreamReader reader = new InputStreamReader(fis,mEncode);
			reader.skip(mBasePos);
			int n = reader.read(tempbuf);
			if(n==-1){
			}
			ssd.append(tempbuf);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		mContent = ssd.toString();
		mBaseEndPos = mBasePos + mContent.length();
	}


	

}
