/*
 * Reads and writes the local SQLite tables for subscriptions and collected items, converting
 * between rows and data objects through paired ToValues and CursorTo helpers. Each query or write
 * method gets its database from the shared helper, and most of them store it in the db field.
 * Every write runs inside a transaction that is marked successful before it ends, so each batch
 * commits as one unit. Several methods close the database when done, and the helper reopens it on
 * the next call. Subscription rows are looked up by the serial column and collect rows by
 * collect_id.
 */
package com.jalsafen.ai.guoxue.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsafen.ai.guoxue.data.CollectItem;
import com.jalsafen.ai.guoxue.data.HistoryItem;
import com.jalsafen.ai.guoxue.data.SubscribeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuoXueDao {
	/**
	 * Columns fetched for subscription rows. CursorToSubscribeItem looks up each one by name, so
	 * every column it reads must appear here.
	 */
	static final String[] subscribeProjection = new String[] {
		GuoXueDataBaseHelper.SubscribleItemTable._ID,
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID,
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_NAME,
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_PIC,
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_LEVEL,
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_SEQ, 
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_READTIME,
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_STUDY_LASTUPDATE, 
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_STUDY_NEW,
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ASK_LASTUPDATE, 
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ASK_NEW,
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_DESC,
		GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_IS_LOCAL };
	
	/**
	 * Columns of a history row: _id plus the article id and the subscription id.
	 */
	static final String[] historyProjection = new String[] {
		GuoXueDataBaseHelper.HistoryTable._ID,
		GuoXueDataBaseHelper.HistoryTable.HISTORY_ARTICLE_ID,
		GuoXueDataBaseHelper.HistoryTable.HISTORY_SUBSCRIBLE_ID };
	
	/**
	 * Columns fetched for collect rows. queryCollect and queryCollects pass this array, and
	 * CursorToCollectItem reads all four.
	 */
	static final String[] collectProjection = new String[] {
		GuoXueDataBaseHelper.CollectTable._ID,
		GuoXueDataBaseHelper.CollectTable.COLLECT_ID,
		GuoXueDataBaseHelper.CollectTable.COLLECT_NAME,
		GuoXueDataBaseHelper.CollectTable.COLLECT_IS};
	/**
	 * Reassigned at the start of each method that uses it, so it never needs to hold a handle
	 * across calls.
	 */
	private SQLiteDatabase db;
	private Object lock = new Object();
	
	private GuoXueDataBaseHelper mGuoXueDataBaseHelper;
	/**
	 * Single shared instance, created on the first getInstance call. The context passed then
	 * builds the helper, and contexts passed later are ignored.
	 */
	private static GuoXueDao mInstance;

	/**
	 * Builds only the helper; no database is opened until a query or write asks for one.
	 */
	public GuoXueDao(Context context) {
		mGuoXueDataBaseHelper = new GuoXueDataBaseHelper(context);
	}
	
	public static GuoXueDao getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GuoXueDao(context);
		}
		return mInstance;
	}
	
	/**
	 * Maps every column except _id, which the table assigns itself. isLocal is stored as 1 or 0.
	 */
	private ContentValues SubscribeItemToValues(SubscribeItem item) {
		ContentValues values = new ContentValues();

		values.put(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID,
				item.id);
		values.put(
				GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_NAME,
				item.name);
		values.put(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_PIC,
				item.pic);
		values.put(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_LEVEL,
				item.level);
		values.put(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_SEQ,
				item.seq);
		values.put(
				GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_READTIME,
				item.readtime);
		values.put(
				GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_STUDY_NEW,
				item.study_new);
		values.put(
				GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_STUDY_LASTUPDATE,
				item.study_lastupdate);
		values.put(
				GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ASK_NEW,
				item.ask_new);
		values.put(
				GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ASK_LASTUPDATE,
				item.ask_lastupdate);
		values.put(
				GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_IS_LOCAL,
				item.isLocal ? 1 : 0);
		values.put(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_DESC,
				item.desc);

		return values;
	}

	/**
	 * Reads columns by name rather than position, so the cursor must come from a query using
	 * subscribeProjection. An is_local value of 1 becomes true and any other value becomes false.
	 */
	private SubscribeItem CursorToSubscribeItem(Cursor c) {
		SubscribeItem item = new SubscribeItem();
		item._id = c.getInt(c
				.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable._ID));
		item.id = c.getInt(c
				.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID));
		item.name = c
				.getString(c
						.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_NAME));
		item.pic = c
				.getString(c
						.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_PIC));
		item.seq = c
				.getInt(c
						.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_SEQ));
		item.ask_new = c.getInt(c
				.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ASK_NEW));
		item.ask_lastupdate = c
				.getLong(c
						.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ASK_LASTUPDATE));
		item.isLocal = c
				.getInt(c
						.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_IS_LOCAL)) == 1;
		item.study_new = c
				.getInt(c
						.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_STUDY_NEW));
		item.study_lastupdate = c
				.getLong(c
						.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_STUDY_LASTUPDATE));
		item.readtime = c
				.getInt(c
						.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_READTIME));
		item.level = c
				.getInt(c
						.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_LEVEL));
		item.desc = c
				.getString(c
						.getColumnIndex(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_DESC));
		return item;
	}
	
	/**
	 * Returns one item per serial value, in ascending serial order. An empty table gives an empty
	 * list. For example, rows with serials 5, 2 and 5 give two items, for 2 and then 5.
	 */
	public List<SubscribeItem> querySubscribes() {
		List<SubscribeItem> mList = new ArrayList<SubscribeItem>();
		db = mGuoXueDataBaseHelper.getReadableDatabase();
		StringBuffer orderBy = new StringBuffer();
		orderBy.append(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID);
		orderBy.append(" ASC");
		StringBuffer groupBy = new StringBuffer();
		groupBy.append(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID);
		Cursor c = db.query(GuoXueDataBaseHelper.SubscribleItemTable.NAME,
				subscribeProjection, null, null, groupBy.toString(), null,
				orderBy.toString());
		while (c.moveToNext()) {
			mList.add(CursorToSubscribeItem(c));
		}
		c.close();
		return mList;
	}
	
	/**
	 * Uses the same grouping and order as querySubscribes, limited to rows whose is_local column
	 * equals 1. The clause built below reads "subscrible_is_local=1".
	 */
	public List<SubscribeItem> queryLocalSubscribes() {
		List<SubscribeItem> mList = new ArrayList<SubscribeItem>();
		db = mGuoXueDataBaseHelper.getReadableDatabase();
		StringBuffer orderBy = new StringBuffer();
		orderBy.append(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID);
		orderBy.append(" ASC");
		StringBuffer groupBy = new StringBuffer();
		groupBy.append(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID);
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_IS_LOCAL);
		sbuf.append("=");
		sbuf.append(1);
		Cursor c = db.query(GuoXueDataBaseHelper.SubscribleItemTable.NAME,
				subscribeProjection, sbuf.toString(), null, groupBy.toString(), null,
				orderBy.toString());
		while (c.moveToNext()) {
			mList.add(CursorToSubscribeItem(c));
		}
		c.close();
		return mList;
	}
	
	/**
	 * Returns null when no row has this serial. If several rows do, the loop ends holding the last
	 * one the cursor returns.
	 */
	public SubscribeItem querySubscribe(final int id) {
		SubscribeItem item = null;
		db = mGuoXueDataBaseHelper.getReadableDatabase();
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID);
		sbuf.append("=");
		sbuf.append(id);
		Cursor c = db.query(GuoXueDataBaseHelper.SubscribleItemTable.NAME,
				subscribeProjection, sbuf.toString(), null, null, null, null);
		while (c.moveToNext()) {
			item = CursorToSubscribeItem(c);
		}
		c.close();
		return item;
	}
	
	/**
	 * When no row has item.id as its serial, inserts the item and returns the new row id (the
	 * insert call gives -1 on failure). Otherwise it updates through updateBook, which closes the
	 * database, and returns 0.
	 */
	public long insertSubscribe(final Context context,SubscribeItem item) {
		long num=0;
		SubscribeItem temp = querySubscribe(item.id);
		if (temp == null) {
			db = mGuoXueDataBaseHelper.getWritableDatabase();
			db.beginTransaction();
			num = db.insert(GuoXueDataBaseHelper.SubscribleItemTable.NAME,
					null, SubscribeItemToValues(item));
			db.setTransactionSuccessful();
			db.endTransaction();
		}else{
			updateBook(item);
		}
		return num;		
	}
	
	/**
	 * Runs the same update as updateBook but leaves the database open. Returns the number of rows
	 * whose serial matched; when that is 0, nothing is inserted.
	 */
	public long updateSubscribe(final Context context,SubscribeItem item) {
		db = mGuoXueDataBaseHelper.getWritableDatabase();
		db.beginTransaction();
		StringBuffer whereClause = new StringBuffer();
		whereClause
				.append(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID);
		whereClause.append(" = ");
		whereClause.append(item.id);
		long num = db.update(GuoXueDataBaseHelper.SubscribleItemTable.NAME,
				SubscribeItemToValues(item), whereClause.toString(), null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return num;
	}
	
	/**
	 * Returns true when at least one item was new. Every lookup runs before any insert, so two
	 * items that share an id in one list, with none stored yet, are both inserted. An empty list,
	 * or one whose ids all exist already, opens no transaction and returns false.
	 */
	public boolean insertSubscribes( List<SubscribeItem> list) {
		boolean isRefresh = false;
		List<SubscribeItem> tempList = new ArrayList<SubscribeItem>();
		for(SubscribeItem item:list){
			if(querySubscribe(item.id) == null){
				tempList.add(item);
			}
		}
		if (tempList.size() > 0) {
			isRefresh = true;
			db = mGuoXueDataBaseHelper.getWritableDatabase();
			db.beginTransaction();
			// All new rows go in under one transaction, so they commit together.
			for (SubscribeItem item : tempList) {
				db.insert(GuoXueDataBaseHelper.SubscribleItemTable.NAME, null,
						SubscribeItemToValues(item));// 插入数据
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return isRefresh;
	}
	
	/**
	 * Matches the row by the serial column against item.id, returns the count of rows changed, and
	 * closes the database; later calls reopen it through the helper.
	 */
	public long updateBook(SubscribeItem item) {
		SQLiteDatabase db = mGuoXueDataBaseHelper.getWritableDatabase();
		db.beginTransaction();
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID);
		whereClause.append(" = ");
		whereClause.append(item.id);
		long id = db.update(GuoXueDataBaseHelper.SubscribleItemTable.NAME,
				SubscribeItemToValues(item), whereClause.toString(), null);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return id;
	}
	
	/**
	 * An empty list deletes nothing and returns 0. Ids 3 and 7 give the clause "serial = 3 or
	 * serial = 7", matched against the serial column.
	 */
	public int deleteSubscribeItems(List<SubscribeItem> list) {
		int num = 0;
		if (list.size() > 0) {
			SQLiteDatabase db = mGuoXueDataBaseHelper.getWritableDatabase();
			db.beginTransaction();
			StringBuffer whereClause = new StringBuffer();
			// The first term gets no leading " or ", so the clause stays valid for a single item.
			for (int i = 0; i < list.size(); i++) {
				if (i != 0) {
					whereClause.append(" or ");
				}
				SubscribeItem book = list.get(i);
				whereClause.append(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID);
				whereClause.append(" = ");
				whereClause.append(book.id);
			}
			num = db.delete(GuoXueDataBaseHelper.SubscribleItemTable.NAME,
					whereClause.toString(), null);
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		return num;

	}
	
	/**
	 * Like the list overload, this one matches the serial column, so every row with that serial
	 * is removed.
	 */
	public int deleteSubscribeItems(SubscribeItem item) {
		SQLiteDatabase db = mGuoXueDataBaseHelper.getWritableDatabase();
		db.beginTransaction();
		StringBuffer whereClause = new StringBuffer();
		whereClause
				.append(GuoXueDataBaseHelper.SubscribleItemTable.SUBSCRIBLE_ITEM_ID);
		whereClause.append(" = ");
		whereClause.append(item.id);
		int num = db.delete(GuoXueDataBaseHelper.SubscribleItemTable.NAME,
				whereClause.toString(), null);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return num;
	}

	/********************************************************
	 * 历史纪录
	 * *****************************************************
	 */
	private ContentValues HistoryItemToValues(HistoryItem item) {
		// Only the two id columns are set; the table assigns _id.
		ContentValues values = new ContentValues();
		values.put(GuoXueDataBaseHelper.HistoryTable.HISTORY_ARTICLE_ID, item.mArticleId);
		values.put(GuoXueDataBaseHelper.HistoryTable.HISTORY_SUBSCRIBLE_ID, item.mSubscribesId);

		return values;
	}

	/**
	 * Reads by column name, so the cursor needs the three historyProjection columns.
	 */
	private HistoryItem CursorToHistoryItem(Cursor c) {
		HistoryItem item = new HistoryItem();
		item._id = c.getInt(c
				.getColumnIndex(GuoXueDataBaseHelper.HistoryTable._ID));
		item.mArticleId = c
				.getInt(c.getColumnIndex(GuoXueDataBaseHelper.HistoryTable.HISTORY_ARTICLE_ID));
		item.mSubscribesId = c
				.getInt(c.getColumnIndex(GuoXueDataBaseHelper.HistoryTable.HISTORY_SUBSCRIBLE_ID));

		return item;
	}
	
	
	/*------------------------------------
	 * 收藏
	 * -----------------------------------*/
	
	private ContentValues CollectItemToValues(CollectItem item) {
		// collect_is is stored as 1 or 0; CursorToCollectItem reads only 1 as true.
		ContentValues values = new ContentValues();
		
		values.put(GuoXueDataBaseHelper.CollectTable.COLLECT_ID, item.collect_id);
		values.put(GuoXueDataBaseHelper.CollectTable.COLLECT_NAME, item.collect_name);
		values.put(GuoXueDataBaseHelper.CollectTable.COLLECT_IS, item.collect_is ? 1 : 0);

		return values;
	}

	/**
	 * Reads the four collectProjection columns by name. Any stored flag value other than 1 gives
	 * false.
	 */
	private CollectItem CursorToCollectItem(Cursor c) {
		CollectItem item = new CollectItem();
		item._id = c.getInt(c
				.getColumnIndex(GuoXueDataBaseHelper.CollectTable._ID));
		item.collect_id = c
				.getInt(c.getColumnIndex(GuoXueDataBaseHelper.CollectTable.COLLECT_ID));
		item.collect_name = c
				.getString(c.getColumnIndex(GuoXueDataBaseHelper.CollectTable.COLLECT_NAME));
		item.collect_is = c.getInt(c.getColumnIndex(GuoXueDataBaseHelper.CollectTable.COLLECT_IS))
				== 1;

		return item;
	}
	
	/**
	 * Returns the first row whose collect_id equals collectId, or null when there is none. For id
	 * 12 the clause is "collect_id =12".
	 */
	public CollectItem queryCollect(int collectId) {
		CollectItem item = null;
		db = mGuoXueDataBaseHelper.getReadableDatabase();
		StringBuffer where = new StringBuffer();
		where.append(GuoXueDataBaseHelper.CollectTable.COLLECT_ID);
		where.append(" =");
		where.append(collectId);
		Cursor c = db.query(GuoXueDataBaseHelper.CollectTable.NAME,
				collectProjection,
				where.toString(), 
				null, 
				null, null, null);
		
		if(c.moveToNext()) {
			item = CursorToCollectItem(c);
		}
		c.close();
		
		return item;
	}

	/**
	 * Keys each item by its collect_id, so a later row with the same id replaces an earlier one.
	 * An empty table gives an empty map.
	 */
	public HashMap<Integer, CollectItem> queryCollects() {
		HashMap<Integer, CollectItem> list = new HashMap<Integer, CollectItem>();
		db = mGuoXueDataBaseHelper.getReadableDatabase();
		Cursor c = db.query(GuoXueDataBaseHelper.CollectTable.NAME,
				collectProjection, 
				null, 
				null, 
				null,
				null, 
				null);
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex(GuoXueDataBaseHelper.CollectTable.COLLECT_ID));
			list.put(id, CursorToCollectItem(c));
		}
		c.close();
		return list;
	}
	/**
	 * Inserts every item, including one whose collect_id is already stored, because no lookup is
	 * made first. Always returns 0, and does nothing for an empty list.
	 */
	public int insertCollectItems( List<CollectItem> list) {
		if (list.size() > 0) {
			db = mGuoXueDataBaseHelper.getWritableDatabase();
			db.beginTransaction();
			for (CollectItem item : list) {
				db.insert(GuoXueDataBaseHelper.CollectTable.NAME, null,
						CollectItemToValues(item));// 插入数据
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return 0;
	}

	/**
	 * Adds one row without checking for an existing collect_id, and returns 0 whatever the insert
	 * did.
	 */
	public int insertCollectItem(CollectItem item) {
		db = mGuoXueDataBaseHelper.getWritableDatabase();
		db.beginTransaction();
		db.insert(GuoXueDataBaseHelper.CollectTable.NAME, null,
				CollectItemToValues(item));// 插入数据
		db.setTransactionSuccessful();
		db.endTransaction();
		return 0;
	}
	
	/**
	 * Removes every row with this collect_id, then closes the database. Returns 0 rather than the
	 * number of rows deleted.
	 */
	public int deleteCollectItem(int id) {
		SQLiteDatabase db = mGuoXueDataBaseHelper.getWritableDatabase();
		db.beginTransaction();
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(GuoXueDataBaseHelper.CollectTable.COLLECT_ID);
		whereClause.append(" = ");
		whereClause.append(id);
		db.delete(GuoXueDataBaseHelper.CollectTable.NAME,
				whereClause.toString(), null);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return 0;
	}
	
	/**
	 * Passing null as the clause empties the collect table. Returns the number of rows removed,
	 * then closes the database.
	 */
	public int deleteAllCollectItems() {
		SQLiteDatabase db = mGuoXueDataBaseHelper.getWritableDatabase();
		db.beginTransaction();
		int num = db.delete(GuoXueDataBaseHelper.CollectTable.NAME, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return num;
	}
	
}
