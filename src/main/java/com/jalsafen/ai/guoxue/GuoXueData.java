/*
 * Keeps the two channel lists the UI shows as subscription items. The knowledge list begins with
 * one fixed entry, followed by the subscriptions read from the database on refresh. The contending
 * list holds two fixed entries, baijia then zhengming, and nothing here changes it. The getters
 * return the live vectors, so holders of an earlier reference see a refresh.
 */
package com.jalsafen.ai.guoxue;

import android.content.Context;

import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;
import com.jalsafen.ai.guoxue.r.R;

import java.util.Vector;

public class GuoXueData {

	/**
	 * Channel codes, then fragment codes; the fragment codes set the type of each item built here.
	 */
	public static final int CHANNEL_KONWLEGE = 0x0010;
	public static final int CHANNEL_CONTENDING = 0x0020;
	public static final int CHANNEL_SONG = 0x0030;

	public static final int FRAGMENT_KNOWlEDGE = 0x0002;
	public static final int FRAGMENT_ZHENGMING = 0x0003;
	public static final int FRAGMENT_BAIJIA = 0x0004;

	public static final int FRAGMENT_XINGTAN = 0x0005;

	public static final int FRAGMENT_SONG = 0x0006;

	private Vector<SubscribeItem> mKonwledgeItems;
	private Vector<SubscribeItem> mCondingItems;

	private GuoXueBaseApp mGuoXueBaseApp;

	public GuoXueData(GuoXueBaseApp guoXueBaseApp) {
		mGuoXueBaseApp = guoXueBaseApp;
		mKonwledgeItems = new Vector<SubscribeItem>();
		mCondingItems = new Vector<SubscribeItem>();
		SubscribeItem konwledges = new SubscribeItem();
		konwledges.id = 0;
		konwledges.name = mGuoXueBaseApp.getString(R.string.str_xuewen);
		konwledges.type = FRAGMENT_KNOWlEDGE;
		mKonwledgeItems.add(konwledges);

		SubscribeItem baijia = new SubscribeItem();
		baijia.id = 0;
		baijia.name = mGuoXueBaseApp.getString(R.string.str_baijia);
		baijia.type = FRAGMENT_BAIJIA;
		mCondingItems.add(baijia);

		SubscribeItem zhengming = new SubscribeItem();
		zhengming.id = 0;
		zhengming.name = mGuoXueBaseApp.getString(R.string.str_zhengming);
		zhengming.type = FRAGMENT_ZHENGMING;
		mCondingItems.add(zhengming);
	}

	/**
	 * Clears the list and re-adds the fixed head before appending the stored subscriptions, so
	 * repeated calls never duplicate entries.
	 */
	public void refresh(Context context) {
		mKonwledgeItems.removeAllElements();
		SubscribeItem konwledges = new SubscribeItem();
		konwledges.id = 0;
		konwledges.name = mGuoXueBaseApp.getString(R.string.str_xuewen);
		konwledges.type = FRAGMENT_KNOWlEDGE;
		mKonwledgeItems.add(konwledges);
		mKonwledgeItems.addAll(GuoXueDao.getInstance(context)
				.querySubscribes());
	}

	public Vector<SubscribeItem> getKonwledgeItems() {
		return mKonwledgeItems;
	}

	public Vector<SubscribeItem> getCondingItems() {
		return mCondingItems;
	}
}
