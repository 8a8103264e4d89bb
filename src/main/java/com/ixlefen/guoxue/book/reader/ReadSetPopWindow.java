/*
 * Builds the full-screen reading menu that sits over the page: a title bar with back and bookmark
 * buttons, a bottom bar, and a panel that is refilled with either a progress slider or the reading
 * settings. Taps arrive in onClick, which reads and writes the ReaderSet singleton and then pushes
 * the new background, font size or flip style into the PageWidget. Chapter moves are handed to
 * ReadBookActivity, either as OnCmdListener codes or through its loadChapter call. showPop must
 * run before the other methods, because it creates the window and the views that the handlers use.
 */
package com.ixlefen.guoxue.book.reader;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.android.common.util.ACLog;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.view.ToastManager;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.ABookFactory;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.book.LocalChapter;
import com.ixlefen.guoxue.book.reader.view.PageWidget;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.ui.activity.ReadBookActivity;
import com.ixlefen.guoxue.util.CommonUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * One instance listens to every button, both seek bars, the theme radio group and the system
 * brightness check box, and tells them apart by view id.
 */
public class ReadSetPopWindow implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,RadioGroup.OnCheckedChangeListener,CompoundButton.OnCheckedChangeListener{
	private PopupWindow pop;
	private ReadBookActivity mBaseReadActivity;
	private PageWidget mPage;	
	private RelativeLayout mTitleRL,mBottomLL;
	private ImageButton mBackIB,mMarkIB;
	/**
	 * Filled once in the constructor; its full display width and height become the popup size in
	 * showPop.
	 */
	private DisplayMetrics metric;

	private ImageView mCommentsBTN;

	private Button mCatalogueIB;
	private Button mReaderSetIB;
	private Button mReaderModeIB;
	private Button mProgressIB;

	private LinearLayout mReadersetLL;
	private Button flip_simulate;
	private Button flip_drag;
	private Button flip_slide;
	private RadioGroup radioTheme;
	private TextView mProgressTextTV;
	/**
	 * Ranges from 0 to 1000, so each step is a tenth of a percent of the book; it is null until
	 * the progress panel has been opened.
	 */
	SeekBar mProgressBar;
	/**
	 * Ranges from 0 to 255 and is null until the settings panel is opened; the check box whose
	 * handler uses it lives in that same panel, so it is set before that handler can run.
	 */
	private SeekBar brightness;
	/**
	 * Background attribute applied most recently: either the night-mode attribute or the current
	 * theme.
	 */
	private ReaderAttribute mMode;
	private LocalBook mBook;
	/**
	 * True while the user drags the progress slider; while it is set, the previous and next
	 * chapter buttons do nothing.
	 */
	public boolean loadChapter = false;

	public ReadSetPopWindow(ReadBookActivity baseReadActivity,PageWidget pageWidget) {
		mBaseReadActivity = baseReadActivity;
		mPage = pageWidget;
		metric = new DisplayMetrics();
		mBaseReadActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
	}

	public void showPop(LocalBook book) {
		LayoutInflater inflater = LayoutInflater.from(mBaseReadActivity);
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.readsetpopwindow, null);
		// The root forwards its taps to onClick, and an id with no matching case falls to the
		// default branch, which closes the menu.
		view.setOnClickListener(this);

		mTitleRL = (RelativeLayout)view.findViewById(R.id.title);
		// Setting even a null listener makes the view clickable, so taps on the title bar are
		// consumed here instead of reaching the root and closing the menu; the settings panel
		// below gets the same treatment.
		mTitleRL.setOnClickListener(null);
		
		mBottomLL = (RelativeLayout)view.findViewById(R.id.bottom);
		
		mBackIB = (ImageButton)view.findViewById(R.id.back);
		mMarkIB = (ImageButton)view.findViewById(R.id.mark);
		
		mBackIB.setOnClickListener(this);
		mMarkIB.setOnClickListener(this);
		
		mCatalogueIB = (Button)view.findViewById(R.id.catalogue_ib);
		mCatalogueIB.setOnClickListener(this);
		mReaderSetIB = (Button)view.findViewById(R.id.reader_set_ib);
		mReaderSetIB.setOnClickListener(this);
		mReaderModeIB = (Button)view.findViewById(R.id.reader_mode_ib);
		mReaderModeIB.setOnClickListener(this);
		mProgressIB = (Button)view.findViewById(R.id.progress_ib);
		mProgressIB.setOnClickListener(this);
		
		mReadersetLL = (LinearLayout)view.findViewById(R.id.readerset_con);
		mReadersetLL.setOnClickListener(null);
		mReadersetLL.setVisibility(View.GONE);
		//评论按钮
		mCommentsBTN = (ImageView)view.findViewById(R.id.comments);
		// Only books with format 6 keep a wired comments button; every other format hides it.
		if(book.mBookFormat == 6 ){
			mCommentsBTN.setOnClickListener(this);
		}else{
			mCommentsBTN.setVisibility(View.GONE);
		}
		
		mMode = ReaderSet.getInstance().getReadMode();
        // A bookmarked page shows the filled icon; otherwise the icon follows day or night mode.
        if (mPage.getBookMark()){
           mMarkIB.setImageResource(R.drawable.bookmark_yes);
        }else {
            if (ReaderSet.getInstance().getReadMode().mKey == ReaderConfig.NORMAL_MODE)
            	mMarkIB.setImageResource(R.drawable.bookmark_btn_day);
            else
            	mMarkIB.setImageResource(R.drawable.bookmark_btn_night);
        }
        
        //读取模式
        if(ReaderSet.getInstance().getReadMode().mKey == ReaderConfig.NORMAL_MODE)
        	mReaderModeIB.setSelected(false);
        else
        	mReaderModeIB.setSelected(true);
        
		pop = new PopupWindow(view, metric.widthPixels, metric.heightPixels);
        
		mBook = book;
		mReadersetLL.removeAllViews();
		mReadersetLL.setVisibility(View.GONE);
		
		// The window is as large as the display, so the root view covers the whole page under it.
		pop.showAtLocation(mPage, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before any case runs.
		if (CommonUtils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.mark:
			// The icon is refreshed from getBookMark after the call instead of assuming the new
			// state.
			mPage.bookmarkAdd();
			if (mPage.getBookMark())
			  mMarkIB.setImageResource(R.drawable.bookmark_yes);
			else {
				if (ReaderSet.getInstance().getReadMode().mKey == ReaderConfig.NORMAL_MODE)
					mMarkIB.setImageResource(R.drawable.bookmark_btn_day);
				else
					mMarkIB.setImageResource(R.drawable.bookmark_btn_night);
			}
			break;

		case R.id.back:
			MobclickAgent.onEvent(mBaseReadActivity,"reader_top_back");
			mBaseReadActivity.back();
			break;

		// These ids, comments among them, are consumed without any action so that they do not
		// reach the default branch and close the menu.
		case R.id.linerlayoutbottom:
		case R.id.reader_bookdownload:
		case R.id.comments://评论

			break;

		case R.id.catalogue_ib://显示目录
			mBaseReadActivity.showCatalogue();
			break;
		case R.id.progress_ib://进度
			{
				mReadersetLL.removeAllViews();
				mReadersetLL.setVisibility(View.VISIBLE);
				LayoutInflater inflater = LayoutInflater.from(mBaseReadActivity);
				// Inflating with a root attaches the layout to mReadersetLL and returns
				// mReadersetLL itself, so the lookups below search inside the panel.
				LinearLayout readeprogress = (LinearLayout) inflater.inflate(R.layout.view_readerset_progress, mReadersetLL);
				mProgressTextTV = (TextView)readeprogress.findViewById(R.id.progress_text);
				mProgressBar = (SeekBar)readeprogress.findViewById(R.id.progress_bar);
				mProgressBar.setMax(1000);
				// A fraction is scaled to the 0 to 1000 range; for example, 0.4567 becomes 456,
				// which the "0.0%" pattern shows as 45.6%.
				mProgressBar.setProgress((int) (ABookFactory.getInstance().percentage()*1000));
				float percent = Float.valueOf(mProgressBar.getProgress())/1000;
				DecimalFormat myformat = (DecimalFormat) NumberFormat.getPercentInstance();
				myformat.applyPattern("0.0%");
				
				ImageView progress_minus = (ImageView)readeprogress.findViewById(R.id.progress_minus);
				progress_minus.setOnClickListener(this);
				ImageView progress_add = (ImageView)readeprogress.findViewById(R.id.progress_add);
				progress_add.setOnClickListener(this);
				// The listener is attached after setProgress, so the initial value does not fire
				// onProgressChanged; the text is set by hand just below.
				mProgressBar.setOnSeekBarChangeListener(this);
				mProgressTextTV.setText(myformat.format(percent));
				// Emptying the bottom bar is what later makes dimss animate the panel instead of
				// the bar.
				mBottomLL.removeAllViews();
				mReadersetLL.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.reader_mode_ib://昼夜间模式
			// Switching to night applies the night attribute, and switching back to normal applies
			// the selected theme as the background.
			if(ReaderSet.getInstance().getReadMode().mKey == ReaderConfig.NORMAL_MODE)
			{
				ReaderSet.getInstance().setReadMode(ReaderConfig.NIGHT_MODE);
				mMode = ReaderSet.getInstance().getReadMode();
				mReaderModeIB.setSelected(true);
			}else
			{
				ReaderSet.getInstance().setReadMode(ReaderConfig.NORMAL_MODE);
				mMode = ReaderSet.getInstance().getTheme();
				mReaderModeIB.setSelected(false);
			}
			mPage.setReaderBg(mMode);
			mPage.redrawPage();
			break;
		case R.id.reader_set_ib://阅读设置
			{
				mReadersetLL.removeAllViews();
				mReadersetLL.setVisibility(View.VISIBLE);
				LayoutInflater inflater = LayoutInflater.from(mBaseReadActivity);
				LinearLayout readerset = (LinearLayout) inflater.inflate(R.layout.view_readerset_readerset, mReadersetLL);
				CheckBox systemChek = (CheckBox)readerset.findViewById(R.id.system_brightness);
				systemChek.setChecked(ReaderSet.getInstance().getSystemBrightness());
				systemChek.setOnCheckedChangeListener(this);
				ReaderSet.getInstance().getBrightness();
				this.brightness = (SeekBar)readerset.findViewById(R.id.brightness);
				this.brightness.setMax(255);
				// The stored brightness is a fraction, so 0.5 maps to 127 on the 0 to 255 slider.
				this.brightness.setProgress((int)(ReaderSet.getInstance().getBrightness()*255));
				this.brightness.setOnSeekBarChangeListener(this);
				if(ReaderSet.getInstance().getSystemBrightness())
					this.brightness.setEnabled(false);
				else
					this.brightness.setEnabled(true);
				
				ImageButton fontAdd = (ImageButton)readerset.findViewById(R.id.font_add);
				fontAdd.setOnClickListener(this);
				ImageButton fontMinus = (ImageButton)readerset.findViewById(R.id.font_minus);
				fontMinus.setOnClickListener(this);
				flip_simulate = (Button)readerset.findViewById(R.id.flip_simulate);
				flip_simulate.setOnClickListener(this);

				flip_drag = (Button)readerset.findViewById(R.id.flip_drag);
				flip_drag.setOnClickListener(this);

				flip_slide = (Button)readerset.findViewById(R.id.flip_slide);
				flip_slide.setOnClickListener(this);
				ReaderAttribute flipway = ReaderSet.getInstance().getFlipWay();
				// A key of 0 selects simulate, 1 selects drag, and any other value selects slide.
				if (flipway.mKey == 0)
					flip_simulate.setSelected(true);
				else if(flipway.mKey == 1)
					flip_drag.setSelected(true);
				else
					flip_slide.setSelected(true);
					
				radioTheme = (RadioGroup)readerset.findViewById(R.id.radio_theme);
				// A theme button is checked only in normal mode, so in night mode none is checked;
				// the listener is attached afterwards so that this initial check does not call
				// setTheme or force normal mode.
				if(ReaderSet.getInstance().getReadMode().mKey==ReaderConfig.NORMAL_MODE){
					RadioButton radioButton = (RadioButton)readerset.findViewWithTag(ReaderSet.getInstance().getTheme().mTag) ;
					radioButton.setChecked(true);
				}
				
				radioTheme.setOnCheckedChangeListener(this);
				
				mBottomLL.removeAllViews();
				mReadersetLL.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.progress_minus:
			ACLog.e("loadChapter:"+loadChapter);
			// Ignored while the slider is being dragged.
			if(!loadChapter){
				ACLog.e("isBookStart:"+ABookFactory.getInstance().isBookStart());
				if(ABookFactory.getInstance().isBookStart()){
					mBaseReadActivity.onCmdHandle(OnCmdListener.BOOK_START);
				}else{
					ACLog.e("mBook.mBookFormat:"+mBook.mBookFormat);
					// Format 6 books move by chapter serial: if the previous chapter is not stored
					// locally, its serial is kept in mTempChapterSerial and its content is
					// requested through the proxy; otherwise PAGE_START2 is sent. The slider is
					// then reset to 0.
					if(mBook.mBookFormat == 6 ){
						String chapterserial = ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mPreviousChapterSerial;
						LocalChapter localchaper = BookDao.getInstance().queryChapter(mBook, chapterserial);
						if(localchaper == null){
							ABookFactory.getInstance().getBook().mReaderingInfo.mTempChapterSerial = chapterserial;
							mBaseReadActivity.mBookProxy.achieveChapterContentForSerial(1, chapterserial);
						}else{
							mBaseReadActivity.onCmdHandle(OnCmdListener.PAGE_START2);
						}
						mProgressBar.setProgress(0);
					}else{
						// Other formats move by index, and index 0 means there is no previous
						// chapter, so BOOK_START is sent instead; the slider is then recomputed
						// from the book percentage.
						if(mBook.mReaderingInfo.mChapterIndex - 1 >= 0){
							mBaseReadActivity.onCmdHandle(OnCmdListener.PAGE_START2);
						}else{
							mBaseReadActivity.onCmdHandle(OnCmdListener.BOOK_START);
						}
						mProgressBar.setMax(1000);
						mProgressBar.setProgress((int)(ABookFactory.getInstance().percentage()*1000));
					}
				}
			}
			break;
		case R.id.progress_add:
			ACLog.e("loadChapter:"+loadChapter);
			if(!loadChapter){
				ACLog.e("isBookEnd:"+ABookFactory.getInstance().isBookEnd());
				// A next serial of "0" is also treated as the end, so BOOk_END is sent in that
				// case too.
				if(ABookFactory.getInstance().isBookEnd() || ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mNextChapterSerial.equals("0")){
					mBaseReadActivity.onCmdHandle(OnCmdListener.BOOk_END);
				}else{
					if(mBook.mBookFormat == 6 ){
						String chapterserial = ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mNextChapterSerial;
						LocalChapter localchaper = BookDao.getInstance().queryChapter(mBook, chapterserial);
						if(localchaper == null ){
							ABookFactory.getInstance().getBook().mReaderingInfo.mTempChapterSerial = chapterserial;
							mBaseReadActivity.mBookProxy.achieveChapterContentForSerial(1, chapterserial);
						}else{
							mBaseReadActivity.onCmdHandle(OnCmdListener.PAGE_END);
						}
						mProgressBar.setProgress(0);
					}else{
						// With chapter index 4 in a 5-chapter book, 5 < 5 is false, so BOOk_END is
						// sent instead of PAGE_END.
						if(mBook.mReaderingInfo.mChapterIndex + 1 < mBook.mChapters.size()){
							mBaseReadActivity.onCmdHandle(OnCmdListener.PAGE_END);
						}else{
							mBaseReadActivity.onCmdHandle(OnCmdListener.BOOk_END);
						}
						mProgressBar.setMax(1000);
						mProgressBar.setProgress((int) (ABookFactory.getInstance().percentage()*1000));
					}
				}
			}
			break;
		case R.id.font_minus:
			// minusFontSize returns false at the smallest size, which shows a toast; otherwise the
			// new size is read from mValue as an Integer, and the page is re-laid out.
			if(ReaderSet.getInstance().minusFontSize()){
				mPage.setReaderTextSize(mBaseReadActivity, ((Integer) ReaderSet.getInstance().getmFontSize().mValue).intValue());
				mPage.reFreshPage();
			}else{
				ToastManager.showText(mBaseReadActivity, R.string.msg_font_smallest);
			}
			break;
		case R.id.font_add:
			if(ReaderSet.getInstance().addFontSize()){
				mPage.setReaderTextSize(mBaseReadActivity, ((Integer) ReaderSet.getInstance().getmFontSize().mValue).intValue());
				mPage.reFreshPage();
			}else{
				ToastManager.showText(mBaseReadActivity, R.string.msg_font_biggest);
			}
			break;
		case R.id.flip_simulate:
			// Each flip button selects only itself, stores its index, and passes the mValue2 path
			// for that index to the page.
			flip_simulate.setSelected(true);
			flip_drag.setSelected(false);
			flip_slide.setSelected(false);
			ReaderSet.getInstance().setFlipWay(0);
			int path =(Integer) ReaderSet.getInstance().getFlipWay().mValue2;
			mPage.setFlipWay(path);
			break;
		case R.id.flip_drag:
			flip_simulate.setSelected(false);
			flip_drag.setSelected(true);
			flip_slide.setSelected(false);
			ReaderSet.getInstance().setFlipWay(1);
			int path2 =(Integer) ReaderSet.getInstance().getFlipWay().mValue2;
			mPage.setFlipWay(path2);
			break;
		case R.id.flip_slide:
			flip_simulate.setSelected(false);
			flip_drag.setSelected(false);
			flip_slide.setSelected(true);
			ReaderSet.getInstance().setFlipWay(2);
			int path3 =(Integer) ReaderSet.getInstance().getFlipWay().mValue2;
			mPage.setFlipWay(path3);
			break;
		default:
			dimss();
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Dragging only reformats the percent text; no chapter is loaded until the drag ends.
		if(seekBar.getId() == R.id.progress_bar){
			loadChapter = false;
			//更新文本显示
			float percent =  Float.valueOf(seekBar.getProgress())/1000;
			
			DecimalFormat myformat = (DecimalFormat) NumberFormat.getPercentInstance();
			myformat.applyPattern("0.0%");
			
			mProgressTextTV.setText(myformat.format(percent));
		}else if(seekBar.getId() == R.id.brightness){
			Activity activity = mBaseReadActivity;  
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
			// The progress maps to a 0 to 1 fraction with a floor of 0.1; for example, 20 gives
			// 0.078, which is raised to 0.1. The value is always saved but is applied to the
			// window only when system brightness is off.
			lp.screenBrightness = Float.valueOf(seekBar.getProgress())*1/255;
			if(lp.screenBrightness<0.1){
				lp.screenBrightness = 0.1F;
			}
			if(!ReaderSet.getInstance().getSystemBrightness()){
				activity.getWindow().setAttributes(lp);  
			}
			ReaderSet.getInstance().setBrightness(lp.screenBrightness);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(seekBar.getId() == R.id.progress_bar){
			// Marks the start of a progress drag, which blocks the chapter buttons.
			loadChapter = true;
		}else if(seekBar.getId() == R.id.brightness){
			
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBar.getId() == R.id.progress_bar){
			loadChapter = false;
			float percent =  Float.valueOf(seekBar.getProgress())/1000;
			// Keeps the load position just below the very end; for example, a progress of 1000
			// gives 1.0, which becomes 0.9991.
			if(percent>=1){
				percent = percent - 0.0009f;
			}
			mBaseReadActivity.loadChapter(percent);
		}else if(seekBar.getId() == R.id.brightness){
			Activity activity = mBaseReadActivity;  
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
			// Repeats the brightness logic from onProgressChanged, so the final slider value is
			// both applied and saved.
			lp.screenBrightness = Float.valueOf(seekBar.getProgress())*1/255;
			if(lp.screenBrightness<0.1){
				lp.screenBrightness = 0.1F;
			}
			if(!ReaderSet.getInstance().getSystemBrightness()){
				activity.getWindow().setAttributes(lp);  
			}
			ReaderSet.getInstance().setBrightness(lp.screenBrightness);
		}
	}
	
	/**
	 * Returns true and also closes the menu when it is showing; returns false when showPop has
	 * never run or the menu is already hidden.
	 */
	public boolean isShow() {
		boolean result = false;
		if (pop != null) {
			result = pop.isShowing();
			if (result) {
				dimss();
			}
		}
		return result;
	}

	/**
	 * Requires showPop to have run first, since pop and mBottomLL are used without null checks.
	 */
	public void dimss() {
		Animation exitAnim = AnimationUtils.loadAnimation(mBaseReadActivity, R.anim.popup_exit);
		exitAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						pop.dismiss();
					}
				});
				pop.dismiss();
			}
		});
		// An empty bottom bar means a sub-panel was opened, so the panel is the one that animates
		// out.
		if(mBottomLL.getChildCount()<=0)
			mReadersetLL.startAnimation(exitAnim);
		else
			mBottomLL.startAnimation(exitAnim);
		// dismiss is called right away here, and again when the animation ends, both directly and
		// through a posted runnable.
		pop.dismiss();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The ids theme1 to theme10 map to indices 0 to 9; any change, even one with an unlisted
		// id, also forces normal mode and redraws with the theme background.
		if(group.getId()==R.id.radio_theme){
			switch (checkedId) {
			case R.id.theme1:
				ReaderSet.getInstance().setTheme(0);
				break;
			case R.id.theme2:
				ReaderSet.getInstance().setTheme(1);
				break;
			case R.id.theme3:
				ReaderSet.getInstance().setTheme(2);
				break;
			case R.id.theme4:
				ReaderSet.getInstance().setTheme(3);
				break;
			case R.id.theme5:
				ReaderSet.getInstance().setTheme(4);
				break;
			case R.id.theme6:
				ReaderSet.getInstance().setTheme(5);
				break;
			case R.id.theme7:
				ReaderSet.getInstance().setTheme(6);
				break;
			case R.id.theme8:
				ReaderSet.getInstance().setTheme(7);
				break;
			case R.id.theme9:
				ReaderSet.getInstance().setTheme(8);
				break;
			case R.id.theme10:
				ReaderSet.getInstance().setTheme(9);
				break;
			default:
				break;
			}
			ReaderSet.getInstance().setReadMode(ReaderConfig.NORMAL_MODE);
			mPage.setReaderBg(ReaderSet.getInstance().getTheme());
			mPage.redrawPage();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//true为系统亮度
		ReaderSet.getInstance().setSystemBrightness(isChecked);
		WindowManager.LayoutParams lp = mBaseReadActivity.getWindow().getAttributes();  
		
		if(!ReaderSet.getInstance().getSystemBrightness()){
			lp.screenBrightness = ReaderSet.getInstance().getBrightness();
			mBaseReadActivity.getWindow().setAttributes(lp);
			brightness.setEnabled(true);
		}else{
			// A value of -1 in the window attributes means no override, so the system brightness
			// takes effect.
			lp.screenBrightness = -1f;
			mBaseReadActivity.getWindow().setAttributes(lp);
			brightness.setEnabled(false);
		}
	}
}
