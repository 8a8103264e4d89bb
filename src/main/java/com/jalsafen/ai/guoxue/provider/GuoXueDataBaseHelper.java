/*
 * Opens the app's SQLite file through SQLiteOpenHelper and names the tables and columns that
 * GuoXueDao uses. Each nested interface lists column names. The matching final class adds _id from
 * BaseColumns plus the table name, so callers write names like
 * SubscribleItemTable.SUBSCRIBLE_ITEM_ID. onCreate builds all four tables the first time the file
 * is opened.
 */
package com.jalsafen.ai.guoxue.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class GuoXueDataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Schema version handed to SQLiteOpenHelper; when it exceeds the version stored in the file,
	 * onUpgrade is called on open.
	 */
	private static final int VERSION = 1;; 
	/**
	 * File name of the database, resolved inside the app's database directory.
	 */
	private static final String PATH = "guoxue_db.db";; 
	public GuoXueDataBaseHelper(Context context) {
		// The null argument selects the default cursor factory. Nothing is opened until
		// getReadableDatabase or getWritableDatabase is called.
		super(context, PATH, null, VERSION);  
	}
	
		/**
		 * Columns of tb_guoxue_item, one for each SQLite storage type that onCreate declares:
		 * INTEGER, REAL, TEXT and BLOB.
		 */
		public interface GuoXueItemColumns {
			String DEMO_BOOLEAN = "demo_boolean";
			String DEMO_INTEGER = "demo_integer";
			String DEMO_FLOAT = "demo_float";
			String DEMO_STRING = "demo_string";
			String DEMO_BLOB = "demo_blob";
		}

		public static final class GuoXueItemTable implements BaseColumns, GuoXueItemColumns {
			
			public static final String NAME = "tb_guoxue_item";
		}

		public interface SubscribleItemColumns {
			/**
			 * Every subscription lookup, update and delete in GuoXueDao matches this column, not
			 * _id.
			 */
			String SUBSCRIBLE_ITEM_ID = "subscrible_serial";
			String SUBSCRIBLE_ITEM_PIC = "subscrible_pic";
			String SUBSCRIBLE_ITEM_NAME = "subscrible_name";
			String SUBSCRIBLE_ITEM_LEVEL = "subscrible_level";
			String SUBSCRIBLE_ITEM_SEQ = "subscrible_seq";
			String SUBSCRIBLE_ITEM_READTIME = "subscrible_readtime";
			String SUBSCRIBLE_ITEM_STUDY_NEW = "subscrible_study_new";
			String SUBSCRIBLE_ITEM_STUDY_LASTUPDATE = "subscrible_studylastupdate";
			String SUBSCRIBLE_ITEM_ASK_NEW = "subscrible_ask_new";
			String SUBSCRIBLE_ITEM_ASK_LASTUPDATE = "subscrible_ask_lastupdate";
			String SUBSCRIBLE_ITEM_DESC = "subscrible_desc";
			String SUBSCRIBLE_ITEM_IS_LOCAL = "subscrible_is_local";
		}
		
		public static final class SubscribleItemTable implements BaseColumns, SubscribleItemColumns {
			public static final String NAME = "tb_subscrible_item";
		}
		
		public interface HistoryColumns {
			
			String HISTORY_ARTICLE_ID = "history_article_id";
			String HISTORY_SUBSCRIBLE_ID = "history_subscrible_id";    
	
		}
	
		public static final class HistoryTable implements BaseColumns, HistoryColumns {
			
			public static final String NAME = "tb_history";    
		}
		
		
		public interface CollectColumns {
			
			String COLLECT_ID = "collect_id";
			String COLLECT_NAME = "collect_name";
			String COLLECT_IS = "coolect_is";    
		}
	
		public static final class CollectTable implements BaseColumns, CollectColumns {
			
			public static final String NAME = "tb_collect";    
		}
		
		
		
	@Override
	public void onCreate(SQLiteDatabase db) {
		// One builder is reused for every statement. setLength(0) clears it between tables, so
		// each CREATE TABLE starts from an empty buffer.
		StringBuilder sBuilder = new StringBuilder();  
		// Each table gets _id INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids
		// and does not reuse them after deletes.
		sBuilder.append("CREATE TABLE ").append(GuoXueItemTable.NAME).append("(")  
		            .append(GuoXueItemTable._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")  
		            .append(GuoXueItemTable.DEMO_BOOLEAN).append(" INTEGER,")  
		            .append(GuoXueItemTable.DEMO_INTEGER).append(" INTEGER,")  
		            .append(GuoXueItemTable.DEMO_FLOAT).append(" REAL,")  
		            .append(GuoXueItemTable.DEMO_STRING).append(" TEXT,") 
		            .append(GuoXueItemTable.DEMO_BLOB).append(" BLOB")  
		            .append(")");  
			db.execSQL(sBuilder.toString());    
		sBuilder.setLength(0);
		sBuilder.append("CREATE TABLE ").append(SubscribleItemTable.NAME).append("(")  
  
	            .append(SubscribleItemTable._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")  
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_ID).append(" INTEGER,") 
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_PIC).append(" TEXT,")
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_NAME).append(" INTEGER,") 
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_LEVEL).append(" INTEGER,")  
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_SEQ).append(" INTEGER,")  
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_READTIME).append(" INTEGER,")  
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_STUDY_NEW).append(" INTEGER,")   
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_STUDY_LASTUPDATE).append(" INTEGER,") 
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_ASK_NEW).append(" INTEGER,")   
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_ASK_LASTUPDATE).append(" INTEGER,") 
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_DESC).append(" TEXT,")
	            .append(SubscribleItemTable.SUBSCRIBLE_ITEM_IS_LOCAL).append(" INTEGER")  
	            .append(")");  
		db.execSQL(sBuilder.toString());  
		
		sBuilder.setLength(0);
		// History rows hold two integer ids next to _id.
		sBuilder.append("CREATE TABLE ").append(HistoryTable.NAME).append("(")  
	            .append(HistoryTable._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")  
	            .append(HistoryTable.HISTORY_ARTICLE_ID).append(" INTEGER,") 
	            .append(HistoryTable.HISTORY_SUBSCRIBLE_ID).append(" INTEGER")  
	            .append(")");  
		db.execSQL(sBuilder.toString());  
		
		sBuilder.setLength(0);
		// Collect rows keep the flag as an INTEGER holding the 1 or 0 that GuoXueDao writes.
		sBuilder.append("CREATE TABLE ").append(CollectTable.NAME).append("(")  
	            .append(CollectTable._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")  
	            .append(CollectTable.COLLECT_ID).append(" INTEGER,") 
	            .append(CollectTable.COLLECT_NAME).append(" TEXT,") 
	            .append(CollectTable.COLLECT_IS).append(" INTEGER")  
	            .append(")");  
		db.execSQL(sBuilder.toString());  
	}

	/**
	 * Runs when VERSION rises above the version stored in the file. With an empty body, existing
	 * tables and data stay as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
