/*
 * Shows book pages and turns them. It owns a BitmapManager for the two page bitmaps and hands
 * touch handling, drawing and page turns to an AnimationProvider chosen by setFlipWay. init, which
 * builds the BitmapManager, and setFlipWay must both run before the view draws or receives
 * touches, since onDraw, computeScroll and the page methods call the provider directly. Touches
 * are ignored until onFirst loads the first page and enables them. The bookmark toggle updates the
 * book's in-memory list and the database through BookDao, then redraws.
 */
package com.ixlefen.guoxue.book.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alex.log.ALog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.view.ToastManager;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.ABookFactory;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.book.LocalBookMark;
import com.ixlefen.guoxue.book.reader.OnCmdListener;
import com.ixlefen.guoxue.book.reader.ReaderAttribute;
import com.ixlefen.guoxue.db.BookDao;

import java.lang.reflect.Method;

public class PageWidget extends View {
    BitmapManager mBitmapManager;

    private AnimationProvider mAnimationProvider;
    /**
     * Where the current touch began; moves within the touch slop of this point still count as a
     * tap.
     */
    int mPressedX;
    int mPressedY;
    /**
     * True from ACTION_DOWN until the finger leaves the slop, so ACTION_UP can tell a tap from a
     * drag.
     */
    boolean myPendingPress;
    public static final int FW_DRAG_RL = 1;// 拖动
    public static final int FW_SLIDE_RL = 3;// 切换->平移
    public static final int FW_SIMULAT = 5;// 翻书
    /**
     * Static, so the flip mode is shared by every PageWidget instance.
     */
    private static int FLIP_WAY = FW_SLIDE_RL;
    /**
     * False after init until onFirst runs; onTouchEvent ignores events while it is false.
     */
    private boolean isTouch;
    private boolean isFirst;

	private int mW;
	private int mH;
	private float mD;

	private OnCmdListener mOnClickListener;
	
    public void setOnSingleTapUpListener(OnCmdListener clickListener){
    	mOnClickListener = clickListener;
    }
    
    public OnCmdListener getOnClickListener(){
    	return mOnClickListener;
    }
    public PageWidget(Context context) {
        super(context);
        check();
    }

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        check();
    }

    public PageWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        check();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	ALog.e("w"+w+"  h:"+h+"  oldw:"+oldw+"   oldh:"+oldh);
    }
    // 通过反射设置软件绘制层
    private void check() {
        // Any exception during lookup or invocation is swallowed, leaving the view's default layer
        // type.
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Method method = clazz.getMethod("setLayerType", Integer.TYPE, Paint.class);
            if (null != method) {
                method.invoke(PageWidget.this, 1, null);
            }

        } catch (Exception e) {
        }   	
    }
    /**
     * Stores size and density for later provider setup and replaces the BitmapManager with a new
     * one wired to the standard header and footer drawers.
     */
    public void init(int w, int h,float d) {
        isTouch = false;
		mW = w;
		mH = h;
		mD = d;
		
		mBitmapManager = new BitmapManager(PageWidget.this);
		mBitmapManager.setHeaderAndFooterDraw(new ImpHeaderDraw(),new ImpFooterDraw());
		mBitmapManager.init(w, h,d);
        setFocusableInTouchMode(true);
            setDrawingCacheEnabled(false);
    }
    public void drawNow() {
    	mBitmapManager.drawNow();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed by returning true even while touch is disabled.
        if (isTouch) {
            isFirst = false;
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    myPendingPress = true;
                    mPressedX = x;
                    mPressedY = y;
                    // In curl mode the press is held back until the finger leaves the slop, so the
                    // provider gets the press at the move position; other modes get it on down.
                    if (FLIP_WAY!=FW_SIMULAT) {
                        mAnimationProvider.onFingerPress(x, y);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // An up with no move outside the slop is a tap; otherwise it is a release that
                    // ends a drag.
                    if (myPendingPress) {
                        mAnimationProvider.onFingerSingleTap(x, y);
                    } else {
                        mAnimationProvider.onFingerRelease(x, y);
                    }

                    myPendingPress = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement within the system touch slop on both axes still counts as a tap;
                    // e.g. with slop 16, moving 10 px right and 5 px down starts no page
                    // animation.
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    boolean isNeedPageAnim = !(Math.abs(mPressedX - x) <= slop && Math.abs(mPressedY - y) <= slop);
                    if (myPendingPress && isNeedPageAnim) {
                        myPendingPress = false;
                        if (FLIP_WAY == FW_SIMULAT) {
                            mAnimationProvider.onFingerPress(x, y);
                        }
                    }
                    if (!myPendingPress) {
                        mAnimationProvider.onFingerMove(x, y);
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimationProvider.inProgress()) {
            mAnimationProvider.draw(canvas);
        } else {
            mAnimationProvider.onDrawStatic(canvas);
        }
    }

    /**
     * The framework calls this during drawing, so the provider's onStartA runs on each draw pass.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        mAnimationProvider.onStartA(0, 0);
    }

    /**
     * Reloads the page text and paints it into both bitmaps, so both hold the same page until the
     * next turn.
     */
    public void reFreshPage() {
        ABookFactory.getInstance().refreshTexts();
        mBitmapManager.draw(mBitmapManager.getNextBitmap());
        mBitmapManager.draw(mBitmapManager.getCurrentBitmap());
    }

    public void setReaderTextSize(Activity activity, float ftsize) {
        // ABookFactory receives the size in pixels (size times density) for layout, while the
        // content paint gets the raw size; the header and footer paints are reset to 12.
        ABookFactory.getInstance().setFontSize(ftsize * mD);
        PaintContext mprint = mBitmapManager.getPaintContext();
        mprint.setContentPaintSize(ftsize);
        mprint.setBottomAssistPaintSize(12);
        mprint.setTitleAssistPaintSize(12);
    }

    /**
     * Replaces the provider with a new one sized to the stored width and height; an unknown way
     * changes FLIP_WAY but keeps the previous provider.
     */
    public void setFlipWay(int way) {
        FLIP_WAY = way;
        switch (FLIP_WAY) {
            case FW_DRAG_RL:
                mAnimationProvider = new ShiftAnimationProvider(this, mBitmapManager);
                mAnimationProvider.setup(mW, mH);
                break;
            case FW_SLIDE_RL:
                mAnimationProvider = new SlideAnimationProvider(this, mBitmapManager);
                mAnimationProvider.setup(mW, mH);
                break;
            case FW_SIMULAT:
                mAnimationProvider = new CurlAnimationProvider(this, mBitmapManager);
                mAnimationProvider.setup(mW, mH);
                break;
        }
    }

	public void setReaderBg(ReaderAttribute attribute) {
		// mValue3 must hold a drawable resource id and mValue2 a colour, both as Integer. The old
		// background is recycled before the new one is decoded; on OutOfMemoryError the image
		// loader's memory cache is cleared and the decode is tried once more.
		int nDraw = (Integer) attribute.mValue3;
		int color = (Integer) attribute.mValue2;
		PaintContext mprint = mBitmapManager.getPaintContext();
		try {
			Bitmap bg = mprint.getReadBg();
			if (bg != null && !bg.isRecycled() ) {
				bg.recycle();
			}
			Bitmap bgBitmap = BitmapFactory.decodeResource(
					getContext().getResources(),nDraw);
			mprint.setReadBg(bgBitmap);
			// 拉伸方式
			mprint.setStretchType(attribute.mStch);
			mprint.setContentPaintColor(color);
			mprint.setTitleAssistPaintColor(color);
			mprint.setBottomAssistPaintColor(color);
		} catch (OutOfMemoryError e) {
			ImageLoader.getInstance().clearMemoryCache();
			Bitmap bgBitmap = BitmapFactory.decodeResource(
					getContext().getResources(), nDraw);
			mprint.setReadBg(bgBitmap);
			mprint.setContentPaintColor(color);
			mprint.setStretchType(attribute.mStch);
			mprint.setTitleAssistPaintColor(color);
			mprint.setBottomAssistPaintColor(color);
		}
	}

    public synchronized void startPageUp() {
        mAnimationProvider.startPageUp();
    }

    /**
     * 模拟在左侧点击，翻到上一页
     */
    public synchronized void startPageUp2() {
        // ohNo is cleared before the synthetic press, and the tap point is x = 1 at the view's
        // full height.
        mAnimationProvider.ohNo = false;
        mAnimationProvider.onFingerPress(1, mH);
        mAnimationProvider.onFingerSingleTap(1, mH);
    }

    public synchronized void startPageDown() {
        mAnimationProvider.startPageDwon();
    }

    /**
     * Like startPageUp2 but taps at the right edge (mW, mH), without resetting ohNo.
     */
    public synchronized void startPageDown2() {
        mAnimationProvider.onFingerPress(mW, mH);
        mAnimationProvider.onFingerSingleTap(mW, mH);
    }

    /**
     * Enables touch handling, advances ABookFactory to its next page and paints that page into
     * both bitmaps; it must run before the user can turn pages by touch.
     */
    public synchronized void onFirst() {
        isFirst = true;
        isTouch = true;
        ALog.e("onFirst");
        ABookFactory.getInstance().nextPage();
        mBitmapManager.draw(mBitmapManager.getNextBitmap());
        mBitmapManager.draw(mBitmapManager.getCurrentBitmap());
        postInvalidate();
    }
    public synchronized void nextPage() {
    	isFirst = false;
    	mAnimationProvider.nextPage();
    }

    public synchronized void previousChapterLastPage() {
    	mAnimationProvider.previousChapterLastPage();
    }
    
    public synchronized void redrawPage(){
    	mBitmapManager.draw(mBitmapManager.getNextBitmap());
    	mBitmapManager.draw(mBitmapManager.getCurrentBitmap());
    	postInvalidate();
    }


    // 当前位置已有书签则删除，否则添加
    public void bookmarkAdd() {
        LocalBook mBook = ABookFactory.getInstance().getBook();
        // Matching needs the same mark position and chapter name; the method returns right after
        // removing, so the for-each never continues over the changed list.
        for(LocalBookMark mark:mBook.mBookMarks) {
            if(mark.mMarkPos == mBook.mReaderingInfo.mMarkPos && mark.mChapterName.equals(ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mChapterName)) {
                mBook.mBookMarks.removeElement(mark);
                BookDao.getInstance().deleteBookMark(mark);
                ToastManager.showText(getContext(), R.string.msg_remove_bookmark_success);
                redrawPage();
                return;
            }
        }

		LocalBookMark bookMark = new LocalBookMark();
		bookMark.mBookSerial = mBook.mBookSerial;
		// 简介取当前页前几行文字
		if (ABookFactory.getInstance().getTexts().size() > 0) {
			StringBuffer sbuf = new StringBuffer();
			String tempbf;
			for (int i = 0; i < ABookFactory.getInstance().getTexts().size(); i++) {
				tempbf = ABookFactory.getInstance().getTexts().get(i);
				sbuf.append(tempbf);
				if (i > 5) {
					break;
				}
			}
			bookMark.mIntro = sbuf.toString();
		}
		bookMark.mBookName = mBook.mBookName;
		bookMark.mChapterSerial = mBook.mReaderingInfo.mChapter.mChapterSerial;
		bookMark.mMarkPos = mBook.mReaderingInfo.mMarkPos;
		bookMark.mChapterName = mBook.mReaderingInfo.mChapter.mChapterName;
		bookMark.mChapterLength = mBook.mReaderingInfo.mChapter.mChapterLength;
		bookMark.mTime = System.currentTimeMillis();
		// The database insert's return value becomes the bookmark id, narrowed to int.
		bookMark.mBookMarkId = (int) BookDao.getInstance().insertBookMark(bookMark);
		ToastManager.showText(getContext(), R.string.msg_add_bookmark_success);

		// 添加到列表。
		mBook.mBookMarks.add(0, bookMark);
        // Redrawing runs BitmapManager.draw again, which recomputes bookMark so getBookMark
        // reflects the added mark.
        redrawPage();
	}

    public AnimationProvider getAnimationProvider(){
        return mAnimationProvider;
    }
	public boolean getBookMark() {
		return mBitmapManager.bookMark;
	}

	/**
	 * Page bitmaps are recreated on the next draw request, but a background must be set again
	 * through setReaderBg.
	 */
	public void destory() {
		mBitmapManager.destroy();
	}
}
