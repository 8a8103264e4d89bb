/*
 * Sets up the application process: after the parent's startup it copies the build's debug flag
 * into the logger, then initialises the reader settings and book database singletons with the
 * application context. It also keeps an in-memory list of subscribed categories that is created
 * lazily and can be replaced as a whole.
 */
package com.ixlefen.guoxue;

import com.base.android.common.util.ACLog;
import com.jalsafen.ai.guoxue.GuoXueApp;
import com.ixlefen.guoxue.book.reader.ReaderSet;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.vo.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class GuoxueApplication extends GuoXueApp {
	
	
	 @Override
     public void onCreate() {
		 super.onCreate();
		 ACLog.isDebug = BuildConfig.DEBUG;
		 
		 ReaderSet.getInstance().init(this);
		 BookDao.getInstance().init(this);
	 }
	 
	 /* List to Save user`s Subscribed category*/
	 private List<CategoryItem> subscribeCategorys;

	/* init subscribeCategorys list*/
	public List<CategoryItem> getSubscribeCategorys() {
		// Callers get an empty list rather than null unless null was stored through the setter.
		if(subscribeCategorys == null){
			subscribeCategorys = new ArrayList<CategoryItem>();
		}
		return subscribeCategorys;
	}
	
	public void setSubscribeCategorys(List<CategoryItem> subscribeCategorysParam) {
		subscribeCategorys =subscribeCategorysParam;
	}
}
