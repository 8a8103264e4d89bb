/*
 * Exposes two SQLite tables, tb_guoxue_item and tb_subscrible_item, through a content provider. A
 * static UriMatcher maps each table's path to a code, and query and insert switch on that code to
 * pick the table. The database comes from the GuoXueDataBaseHelper built in onCreate. Each call
 * stores a readable or writable handle from that helper in the shared db field. Insert returns the
 * new row's URI and notifies observers, while delete and update return 0 without touching the
 * database.
 */
package com.jalsafen.ai.guoxue.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

public class GuoXueItemProvider extends ContentProvider{
	public static  final  String AUTHORITY="com.jalsafen.ai.guoxue";
	public static  final Uri CONTENT_URI= Uri.parse("content://" + AUTHORITY
            + "/tb_guoxue_item");
	
	public static  final Uri SUBSCRIBE_URI= Uri.parse("content://" + AUTHORITY
            + "/tb_subscrible_item");
	
	public static final String CONTENT_TYPE= ContentResolver.CURSOR_DIR_BASE_TYPE+"/vnd.ruixin.login";
	public static final String CONTENT_ITEM_TYPE= ContentResolver.CURSOR_ITEM_BASE_TYPE+"/vnd.ruixin.login";

	private SQLiteDatabase db;
	private GuoXueDataBaseHelper mGuoXueDataBaseHelper;
	
	public  static final  int GUOXUE_ITEM=1;
	public static final  int SUBSCRIBE_ITEM=2;
	/**
	 * With NO_MATCH as the default, any other path matches neither case, so query returns null and
	 * insert throws.
	 */
	private static  final UriMatcher sMatcher=new UriMatcher(UriMatcher.NO_MATCH);
	static{
		sMatcher.addURI(AUTHORITY, "tb_guoxue_item",  GUOXUE_ITEM);
		sMatcher.addURI(AUTHORITY, "tb_subscrible_item",  SUBSCRIBE_ITEM);
	}
	@Override
	public boolean onCreate() {
		mGuoXueDataBaseHelper=new GuoXueDataBaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
       db=mGuoXueDataBaseHelper.getReadableDatabase();
       Cursor c=null;
       // An unmatched URI skips both cases, so c stays null and the caller gets a null cursor.
       switch(sMatcher.match(uri)){
       case GUOXUE_ITEM:
    	   c=db.query("tb_guoxue_item", projection,
                   selection, selectionArgs, null, null, sortOrder);
    	   break;
       case SUBSCRIBE_ITEM:
    	   c=db.query("tb_subscrible_item", projection,
                   selection, selectionArgs, null, null, sortOrder);
       }
		return  c;
	}
	
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		return super.call(method, arg, extras);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
      long rowId;
      Uri noteUri=null;
      switch(sMatcher.match(uri)){
      case GUOXUE_ITEM:
    	  db=mGuoXueDataBaseHelper.getWritableDatabase();
    	  rowId= db.insert("tb_guoxue_item", null, values);
    	  // SQLiteDatabase.insert returns -1 when the row cannot be written, so a failed insert
    	  // skips the notification and ends at the exception below.
    	  if(rowId>0){
    		  noteUri=ContentUris.withAppendedId(CONTENT_URI, rowId);
    		  getContext().getContentResolver().notifyChange(noteUri, null);
    		  return  noteUri;
    	  }
    	  break;
      case SUBSCRIBE_ITEM:
    	  db=mGuoXueDataBaseHelper.getWritableDatabase();
    	  rowId= db.insert("tb_subscrible_item", null, values);
    	  if(rowId>0){
    		  noteUri=ContentUris.withAppendedId(SUBSCRIBE_URI, rowId);
    		  getContext().getContentResolver().notifyChange(noteUri, null);
    		  return  noteUri;
    	  }
    	  break;
		default:
			break;
      }
		// Reached both for URIs the matcher does not know and for inserts whose row id is not
		// positive.
		throw new IllegalArgumentException("Unknown URI"+uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}



}
