/*
 * Draws the page header from the current book's chapter name. On a chapter's first page (mark
 * position 0), the name is wrapped with the big title paint into at most three lines centred in
 * the big title area. On other pages a shortened name is drawn at the top left with the title
 * assist paint. Nothing is drawn when there is no book or the chapter name is null.
 */
package com.ixlefen.guoxue.book.reader.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixlefen.guoxue.book.ABookFactory;
import com.ixlefen.guoxue.book.LocalBook;

import java.util.Vector;

public class ImpHeaderDraw extends AbstarctHeaderDraw {

	@Override
	public void draw(PaintContext paintContext, Canvas canvas) {
		float mDensity = paintContext.getDensity();
		Paint mAssistPaint = paintContext.getTitleAssistPaint();
		Paint.FontMetrics mAssistPaintFontMetrics = mAssistPaint.getFontMetrics();
		// 头
		// 每页的小标题
		// 得到当前书
		LocalBook book = ABookFactory.getInstance().getBook();
		if (book != null) {
			String name = book.mReaderingInfo.mChapter.mChapterName;
			// 如果是每张开头写chapter
			if (book.mReaderingInfo.mMarkPos == 0) {
				if (name != null) {
					// 标题分行
					Vector<String> lines = new Vector<String>();
					// 首页标题用大字画笔
					Paint bigTitlePaint = paintContext.getBigTitleAssistPaint();
					// 首页过长 换行
					Paint.FontMetrics fontMetrics = bigTitlePaint.getFontMetrics();
					// 当有字节的时候
					while (name.length() > 0) {
						// breakText measures forward and returns how many leading characters fit
						// in the page width; each pass peels that many off name.
						int nSize = bigTitlePaint.breakText(name, true,
								ABookFactory.getInstance().getReadFormate().mPageW, null);
						lines.add(name.substring(0, nSize));
						name = name.substring(nSize);
						// 最多三行
						if (lines.size() < 3) {
							continue;
						}
						// 书名过长
						if (name.length() > 0) {
							// When text remains after the third line, that line is replaced by
							// itself with "..." appended, and the loop stops.
							String temp = lines.get(2).substring(0, lines.get(2).length());
							lines.remove(2);
							lines.add(temp + "...");
						}
						break;
					}
					// bigTitlePaint画笔不同,注意
					float fontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
					float cellY = fontHeight + 10 * mDensity;
					// The block of lines is centred vertically; e.g. three 40 px cells in a 300 px
					// area start at (300 - 120) / 2 = 90, and each baseline is one more cell down.
					float beingY = (paintContext.getBigTitleAreaHeight()
							- lines.size() * cellY) / 2;
					for (int i = 0; i < lines.size(); i++) {
						canvas.drawText(lines.get(i),
								20 * mDensity, beingY + cellY * (i + 1),
								bigTitlePaint);
					}
				}
			} else {// 画每页顶部的章节名
				if (name != null) {
					// 取这个书名
					if (name.length() > 16) {// 大于这个值的时候截断
						// Names over 16 characters keep their first 15 plus "...", e.g. a
						// 20-character name becomes 15 characters and the ellipsis.
						name = name.substring(0, 15) + "...";
					}
					float textX = 20 * mDensity;
					// The baseline sits 5 dp plus one full line height from the top, so the glyphs
					// clear the top edge.
					float textY = 5 * mDensity + (float) Math.ceil(mAssistPaintFontMetrics.descent - mAssistPaintFontMetrics.ascent);
					canvas.drawText(name, textX, textY, mAssistPaint);
				}
			}
		}
	}

}
