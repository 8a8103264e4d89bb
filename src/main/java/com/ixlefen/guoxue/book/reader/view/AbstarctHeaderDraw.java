/*
 * Abstract hook whose subclasses paint onto a Canvas using the given PaintContext.
 */
package com.ixlefen.guoxue.book.reader.view;

import android.graphics.Canvas;

public abstract class AbstarctHeaderDraw {

	public abstract void draw(PaintContext c,Canvas canvas);
}
