/*
 * Keeps the reader's current settings in one shared in-memory instance, loading them from the
 * private preferences file reader_set in init and writing them back only in commitReaderSet.
 * Theme, font, flip way and read mode are held as positions into the ReaderConfig lists, and the
 * getters turn them into ReaderAttribute entries. Setters change memory only, so a caller runs
 * init, then any setters, then commitReaderSet to keep the changes.
 */
package com.ixlefen.guoxue.book.reader;

import android.content.Context;
import android.content.SharedPreferences;

public class ReaderSet {
	private static ReaderSet instance;
	/* 阅读配置 */
	private SharedPreferences mSPReader;
	private SharedPreferences.Editor mSDReader;
	private String PREFS_READER = "reader_set";
	private String PREFS_THEME = "theme";
	private String PREFS_FONTSIZE = "fontsize";
	private String PREFS_FLIPWAY = "flipway";
	private String PREFS_READMODE = "readmode";
	private String PREFS_BRIGHTNESS = "brightness";
	private String PREFS_SYSTEM_BRIGHTNESS = "system_brightness";
	private int mTheme;// 背景主题
	private int mFontIndex;// 字体大小[key值，非字体大小]
	private int mReadMode;// 阅读模式
	private int mFlipWay;// 翻页方式
	private float mBrightness;// 亮度
	private boolean mSystemBrightness;// 是否使用系统亮度

	public static ReaderSet getInstance() {
		if (instance == null) {
			instance = new ReaderSet();
		}
		return instance;
	}

	/**
	 * Missing values fall back to font position 1, theme 0, flip position 2, read mode 0 and
	 * system brightness on; brightness falls back to -1, which isSetBrightness treats as never
	 * saved.
	 */
	public void init(Context context) {
		mSPReader = context
				.getSharedPreferences(PREFS_READER, context.MODE_PRIVATE);
		mFontIndex = mSPReader.getInt(PREFS_FONTSIZE,
				ReaderConfig.FONT_SIZE.get(1).mKey);
		mBrightness = mSPReader.getFloat(PREFS_BRIGHTNESS, -1);
		mTheme = mSPReader.getInt(PREFS_THEME, 0);
		mFlipWay = mSPReader.getInt(PREFS_FLIPWAY,
				ReaderConfig.FLIP_WAY.get(2).mKey);
		mReadMode = mSPReader.getInt(PREFS_READMODE,
				ReaderConfig.READ_MODE.get(0).mKey);
		mSystemBrightness = mSPReader.getBoolean(PREFS_SYSTEM_BRIGHTNESS, true);
	}

	/**
	 * There is no range check: an index outside 0 to 5 makes Vector.get throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public ReaderAttribute getmFontSize() {
		return ReaderConfig.FONT_SIZE.get(mFontIndex);
	}

	public void setFontSize(int fontSize) {
		this.mFontIndex = fontSize;
	}

	/**
	 * Moves up one step only while the result is still a valid position; with six sizes, index 5
	 * gives 6 <= 5, which is false, so the index stays.
	 */
	public boolean addFontSize() {
		if (mFontIndex + 1 <= (ReaderConfig.FONT_SIZE.size() - 1)) {
			mFontIndex++;
			return true;
		}
		return false;
	}

	public boolean minusFontSize() {
		if (mFontIndex - 1 >= 0) {
			mFontIndex--;
			return true;
		}
		return false;
	}

	public void setTheme(int theme) {
		this.mTheme = theme;
	}

	public ReaderAttribute getTheme() {
		return ReaderConfig.THEME.get(mTheme);
	}

	public void setFlipWay(int flipWay) {
		this.mFlipWay = flipWay;
	}

	public ReaderAttribute getFlipWay() {
		return ReaderConfig.FLIP_WAY.get(mFlipWay);
	}

	public void setBrightness(float brightness) {
		this.mBrightness = brightness;
	}

	/**
	 * A brightness of exactly 0 is replaced by 0.2 in the field itself, so a later commitReaderSet
	 * saves 0.2; the -1 default passes through unchanged.
	 */
	public float getBrightness() {
		if (mBrightness == 0) {
			mBrightness = 0.2F;
		}
		return mBrightness;
	}

	/**
	 * Reads the saved file rather than the field, so unsaved setBrightness calls don't count;
	 * returns true when the stored value is missing or negative and false for 0 or above.
	 */
	public boolean isSetBrightness(Context context) {
		mSPReader = context
				.getSharedPreferences(PREFS_READER, context.MODE_PRIVATE);
		float b = mSPReader.getFloat(PREFS_BRIGHTNESS, -1);
		return b >= 0 ? false : true;
	}

	public void setSystemBrightness(boolean useSystem) {
		this.mSystemBrightness = useSystem;
	}

	public boolean getSystemBrightness() {
		return mSystemBrightness;
	}

	public void setReadMode(int readMode) {
		this.mReadMode = readMode;
	}

	public ReaderAttribute getReadMode() {
		return ReaderConfig.READ_MODE.get(mReadMode);
	}

	/**
	 * Writes all six settings through one editor and commits them synchronously, replacing every
	 * stored value at once.
	 */
	public void commitReaderSet(Context context) {
		mSPReader = context
				.getSharedPreferences(PREFS_READER, context.MODE_PRIVATE);
		mSDReader = mSPReader.edit();
		mSDReader.putInt(PREFS_THEME, mTheme);
		mSDReader.putInt(PREFS_FONTSIZE, mFontIndex);
		mSDReader.putInt(PREFS_FLIPWAY, mFlipWay);
		mSDReader.putInt(PREFS_READMODE, mReadMode);
		mSDReader.putFloat(PREFS_BRIGHTNESS, mBrightness);
		mSDReader.putBoolean(PREFS_SYSTEM_BRIGHTNESS, mSystemBrightness);
		mSDReader.commit();
	}
}
