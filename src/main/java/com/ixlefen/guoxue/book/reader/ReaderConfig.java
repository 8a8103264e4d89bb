/*
 * Builds four static lists of ReaderAttribute entries once, when the class is first used: read
 * modes, font sizes, background themes and page-flip ways. ReaderSet stores a chosen position for
 * each list and resolves it with Vector.get, so a saved setting points to an entry's place in its
 * list, not to its mKey. Every list is filled in the static block before any caller can read it.
 * ReaderSet.init depends on this when it takes its defaults from positions 0, 1 and 2.
 */
package com.ixlefen.guoxue.book.reader;

import com.ixlefen.guoxue.R;

import java.util.Vector;

public class ReaderConfig {
	/**
	 * Filled in the static block below, with NORMAL_MODE added before NIGHT_MODE, so each key
	 * equals its position; ReaderSet.getReadMode relies on that, since it calls get(mReadMode).
	 */
	public static Vector<ReaderAttribute> READ_MODE = new Vector<ReaderAttribute>();//阅读模式
	public static Vector<ReaderAttribute> FONT_SIZE;//字体大小
	public static Vector<ReaderAttribute> THEME;//背景主题
	public static Vector<ReaderAttribute> FLIP_WAY;//翻页方式
	
	public static int NORMAL_MODE = 0;
	public static int NIGHT_MODE = 1;
	
	static{
		ReaderAttribute item = new ReaderAttribute();
		item.mKey = NORMAL_MODE;
		item.mValue = "普通模式";
		item.mValue2 = 0xff424139;
		READ_MODE.add(item);
		
		item = new ReaderAttribute();
		item.mKey = NIGHT_MODE;
		item.mValue = "夜间模式";
		item.mValue2 = 0xff474747;
		// Only the night entry sets mValue3 here.
		item.mValue3 = R.drawable.black_bg;
		READ_MODE.add(item);
		
		// The post-incremented counter gives keys 0 to 5 in insertion order, so key and position
		// agree; ReaderSet's default FONT_SIZE.get(1).mKey is therefore 1, which resolves to the
		// entry with mValue 18, and addFontSize and minusFontSize clamp within positions 0 to 5.
		int index = 0;
		FONT_SIZE = new Vector<ReaderAttribute>();
		item = new ReaderAttribute();
		item.mKey = index++;//0
		item.mValue = 16;
		FONT_SIZE.add(item);
		
		item = new ReaderAttribute();
		item.mKey = index++;//1
		item.mValue = 18;
		FONT_SIZE.add(item);
		
		item = new ReaderAttribute();
		item.mKey = index++;//2
		item.mValue = 20;
		FONT_SIZE.add(item);
		
		item = new ReaderAttribute();
		item.mKey = index++;//3
		item.mValue = 22;
		FONT_SIZE.add(item);
		
		item = new ReaderAttribute();
		item.mKey = index++;//4
		item.mValue = 24;
		FONT_SIZE.add(item);
		
		item = new ReaderAttribute();
		item.mKey = index++;//5
		item.mValue = 26;
		FONT_SIZE.add(item);
		
		//---------------------------------------------------------------------
		
		THEME = new Vector<ReaderAttribute>();
		// Theme keys start at 1 while ReaderSet.getTheme reads by position, so the default stored
		// theme 0 resolves to the entry tagged theme1 with key 1; the ten entries occupy positions
		// 0 to 9.
		item = new ReaderAttribute();
		item.mKey = 1;
		item.mTag = "theme1";
		item.mId = R.id.theme1;
		item.mValue = "主题一";
		item.mValue2 = 0xff57574f;
		item.mValue3 = R.drawable.theme_bg1;
		item.mStch = 1;
		THEME.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 2;
		item.mTag = "theme2";
		item.mId = R.id.theme2;
		item.mValue = "主题二";
		item.mValue2 = 0xff3c402f;
		item.mValue3 = R.drawable.theme_bg2;
		item.mStch = 1;
		THEME.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 3;
		item.mTag = "theme3";
		item.mId = R.id.theme3;
		item.mValue = "主题三";
		item.mValue2 = 0xff513e1e;
		item.mValue3 = R.drawable.theme_bg3;
		item.mStch = 2;
		THEME.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 4;
		item.mTag = "theme4";
		item.mId = R.id.theme4;
		item.mValue = "主题四";
		item.mValue2 = 0xff684b45;
		item.mValue3 = R.drawable.theme_bg4;
		item.mStch = 2;
		THEME.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 5;
		item.mTag = "theme5";
		item.mId = R.id.theme5;
		item.mValue = "主题五";
		item.mValue2 = 0xff869599;
		item.mValue3 = R.drawable.theme_bg5;
		item.mStch = 1;
		THEME.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 6;
		item.mTag = "theme6";
		item.mId = R.id.theme6;
		item.mValue = "主题六";
		item.mValue2 = 0xffffffff;
		item.mValue3 = R.drawable.theme_bg6;
		item.mStch = 2;
		THEME.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 7;
		item.mTag = "theme7";
		item.mId = R.id.theme7;
		item.mValue = "主题七";
		item.mValue2 = 0xffffffff;
		item.mValue3 = R.drawable.theme_bg7;
		item.mStch = 2;
		THEME.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 8;
		item.mTag = "theme8";
		item.mId = R.id.theme8;
		item.mValue = "主题七";
		item.mValue2 = 0xffffffff;
		item.mValue3 = R.drawable.theme_bg8;
		item.mStch = 2;
		THEME.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 9;
		item.mTag = "theme9";
		item.mId = R.id.theme9;
		item.mValue = "主题七";
		item.mValue2 = 0xffffffff;
		item.mValue3 = R.drawable.theme_bg9;
		item.mStch = 2;
		THEME.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 7;
		item.mTag = "theme10";
		item.mId = R.id.theme10;
		item.mValue = "主题七";
		item.mValue2 = 0xff3b3427;
		item.mValue3 = R.drawable.theme_bg10;
		item.mStch = 1;
		THEME.add(item);
		
		//---------------------------------------------------------------------
		
		FLIP_WAY = new Vector<ReaderAttribute>();
		// Flip-way keys 0 to 2 match their positions, and ReaderSet's default get(2) picks the
		// entry tagged slide.
		item = new ReaderAttribute();
		item.mKey = 0;
		item.mTag = "simulate";
		item.mValue = "仿真翻页";
		item.mValue2 = 5;
		FLIP_WAY.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 1;
		item.mTag = "drag";
		item.mValue = "左右拖动";
		item.mValue2 = 1;
		FLIP_WAY.add(item);
		
		item = new ReaderAttribute();
		item.mKey = 2;
		item.mTag = "slide";
		item.mValue = "左右滑动";
		item.mValue2 = 3;
		FLIP_WAY.add(item);
	}
	
}
