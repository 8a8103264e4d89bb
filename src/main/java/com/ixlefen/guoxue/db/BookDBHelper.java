/*
 * Creates the local SQLite schema for books, bookmarks, chapters, book sets, subscribed articles
 * and search records. Each nested *_TB class pairs a table name with BaseColumns' _id and a
 * column-name interface, and the CREATE TABLE strings are built from those constants, so changing
 * a constant renames that column in newly created databases. SQLiteOpenHelper runs onCreate, and
 * with it all six statements, only when the gx_book file does not exist yet. onUpgrade is empty,
 * so on an existing install neither a schema edit here nor a raised DB_VERSION changes its tables.
 */
package com.ixlefen.guoxue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class BookDBHelper extends SQLiteOpenHelper{
	/**
	 * File name handed to SQLiteOpenHelper; a different name opens a separate, empty database, and
	 * onCreate runs again for it.
	 */
	private static final String DB_NAME = "gx_book";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a higher value calls
	 * onUpgrade, and a lower one calls the default onDowngrade, which throws.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Appended after every column except the last of each table, where the closing parenthesis
	 * follows instead; a column added at the end needs a COMMA_SEP on the line before it.
	 */
	private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE_NOT_NULL = " TEXT NOT NULL";
    /**
     * The leading space separates type from name, e.g. "book_name" + " TEXT" yields "book_name
     * TEXT".
     */
    private static final String TEXT_TYPE = " TEXT";
    /**
     * Used only for book_star_level, book_local_state, chapter_local_state and
     * bookmark_chapter_size; every other data column is TEXT.
     */
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String INTEGER_TYPE_NOT_NULL = " INTEGER NOT NULL";
    /**
     * Expands to "CREATE TABLE tb_books (_id INTEGER PRIMARY KEY AUTOINCREMENT,book_serial
     * TEXT,...,book_local_state INTEGER); ". With AUTOINCREMENT, SQLite never reuses the _id of a
     * deleted row. Chapter index, word count and chapter size are TEXT columns, so numbers written
     * there are stored as text and compare as strings.
     */
    private static final String SQL_CREATE_BOOK_TABLE =
            "CREATE TABLE " + Book_TB.TABLE_NAME + " (" +
            	Book_TB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            	Book_TB.BOOK_SERIAL + TEXT_TYPE + COMMA_SEP +
            	Book_TB.BOOK_NAME + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_AUTHOR + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_COVER + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_STAR_LEVEL + INTEGER_TYPE + COMMA_SEP +
                Book_TB.BOOK_INTRO + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_LAST_READER_CHAPTER_INDEX + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_LAST_READER_CHAPTER_SERIAL + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_LAST_READER_MARK_POS + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_LAST_READER_TIME + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_PATH + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_WORDS + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_CHAPTER_SIZE + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_FORMAT + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_ENCODE + TEXT_TYPE + COMMA_SEP +
                Book_TB.BOOK_LOCAL_STATE + INTEGER_TYPE + 
                "); ";
    /**
     * A bookmark refers to its book and chapter by serial strings rather than by _id, and nothing
     * in this table enforces uniqueness, so the same position can be stored more than once.
     */
    private static final String SQL_CREATE_BOOK_MARK_TABLE =
            "CREATE TABLE " + BookMark_TB.TABLE_NAME + " (" +
            	BookMark_TB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            	BookMark_TB.BOOKMARK_BOOK_SERIAL + TEXT_TYPE + COMMA_SEP +
            	BookMark_TB.BOOKMARK_BOOK_NAME + TEXT_TYPE + COMMA_SEP +
            	BookMark_TB.BOOKMARK_CHAPTER_SERIAL + TEXT_TYPE + COMMA_SEP +
                BookMark_TB.BOOKMARK_CHAPTER_NAME + TEXT_TYPE + COMMA_SEP +
                BookMark_TB.BOOKMARK_CHAPTER_SIZE + INTEGER_TYPE + COMMA_SEP +
                BookMark_TB.BOOKMARK_MARK_POS + TEXT_TYPE + COMMA_SEP +
                BookMark_TB.BOOKMARK_TIME + TEXT_TYPE + COMMA_SEP +
                BookMark_TB.BOOKMARK_INTRO + TEXT_TYPE + 
                "); ";
    /**
     * Each chapter row points to its book through chapter_book_serial and carries copies of the
     * previous and next chapters' serials and names, which have to be kept in step when chapters
     * change. Index, length and begin position are TEXT, so they sort as strings: "10" comes
     * before "9".
     */
    private static final String SQL_CREATE_BOOK_CHAPTER_TABLE =
            "CREATE TABLE " + Chapter_TB.TABLE_NAME + " (" +
            	Chapter_TB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            	Chapter_TB.CHAPTER_SERIAL + TEXT_TYPE + COMMA_SEP +
            	Chapter_TB.CHAPTER_NAME + TEXT_TYPE + COMMA_SEP +
            	Chapter_TB.CHAPTER_INDEX + TEXT_TYPE + COMMA_SEP +
                Chapter_TB.CHAPTER_BOOK_SERIAL + TEXT_TYPE + COMMA_SEP +
                Chapter_TB.CHAPTER_LENGTH + TEXT_TYPE + COMMA_SEP +
                Chapter_TB.CHAPTER_BEGIN_POS + TEXT_TYPE + COMMA_SEP +
                Chapter_TB.CHAPTER_LOCAL_STATE + INTEGER_TYPE + COMMA_SEP +
                Chapter_TB.CHAPTER_PATH + TEXT_TYPE + COMMA_SEP +
                Chapter_TB.CHAPTER_PREVIOUS_SERIAL + TEXT_TYPE + COMMA_SEP +
                Chapter_TB.CHAPTER_PREVIOUS_NAME + TEXT_TYPE + COMMA_SEP +
                Chapter_TB.CHAPTER_NEXT_SERIAL + TEXT_TYPE + COMMA_SEP +
                Chapter_TB.CHAPTER_NEXT_NAME + TEXT_TYPE + 
                "); ";
    /**
     * Six TEXT data columns besides _id; the description column is named book_desc, not
     * book_set_desc.
     */
    private static final String SQL_CREATE_BOOK_SET_TABLE =
            "CREATE TABLE " + BookSet_TB.TABLE_NAME + " (" +
            	BookSet_TB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            	BookSet_TB.BOOK_SET_SERIAL + TEXT_TYPE + COMMA_SEP +
            	BookSet_TB.BOOK_SET_NAME + TEXT_TYPE + COMMA_SEP +
            	BookSet_TB.BOOK_SET_COVER + TEXT_TYPE + COMMA_SEP +
                BookSet_TB.BOOK_SET_ICON + TEXT_TYPE + COMMA_SEP +
                BookSet_TB.BOOK_SET_DESC + TEXT_TYPE + COMMA_SEP +
                BookSet_TB.BOOK_SET_TIME + TEXT_TYPE + 
                "); ";
    /**
     * Unlike the other tables, its column names carry no prefix (serial, title, type, ...), and
     * all fifteen data columns are TEXT, including read_num and talk_number.
     */
    private static final String SQL_CREATE_SUBSCRIBE_ARTICLE_TABLE =
            "CREATE TABLE " + SubscribeArticle_TB.TABLE_NAME + " (" +
            	SubscribeArticle_TB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_SERIAL + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_TITLE + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_CREATE_TIME + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_ICON_URL + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_PROPERTY + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_TYPE + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_FROM + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_IS_TEACHER + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_PUBLISH_TIME + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_SMALL_ICON_URL + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_TAG + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_READ_NUM + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_AUTHOR_NAME + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_TALK_NUMBER + TEXT_TYPE + COMMA_SEP +
            	SubscribeArticle_TB.SUBSCRIBE_ARTICLE_DESC + TEXT_TYPE +
                "); ";
    /**
     * Two data columns, word and update_time, both taken from constants declared directly in
     * SearchRecord_TB.
     */
    private static final String SQL_CREATE_SEARCH_RECORD =
            "CREATE TABLE " + SearchRecord_TB.TABLE_NAME + " (" +
            		SearchRecord_TB._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                	SearchRecord_TB.WORD + TEXT_TYPE + COMMA_SEP +
                	SearchRecord_TB.UPDATE_TIME + TEXT_TYPE + 
                    "); ";

	/**
	 * The null CursorFactory selects the default cursor. Constructing the helper opens no file;
	 * the first getReadableDatabase or getWritableDatabase call opens or creates gx_book and, on
	 * creation, calls onCreate.
	 */
	public BookDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Called once, only for a database file that does not exist yet. The six tables do not
	 * reference each other, so their order here does not matter. An exception from any statement
	 * aborts creation, and databases already created never rerun this method.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_BOOK_TABLE);
		db.execSQL(SQL_CREATE_BOOK_MARK_TABLE);
		db.execSQL(SQL_CREATE_BOOK_CHAPTER_TABLE);
		db.execSQL(SQL_CREATE_BOOK_SET_TABLE);
		db.execSQL(SQL_CREATE_SUBSCRIBE_ARTICLE_TABLE);
		db.execSQL(SQL_CREATE_SEARCH_RECORD);
	}

	/**
	 * Empty body: after DB_VERSION is raised, the helper records the new version, but existing
	 * tables keep their old columns and data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
     * Constants for the book table of the database.
     */
    public static final class Book_TB implements BaseColumns, BookColumns{
        /**
         * Through its two interfaces, Book_TB exposes _ID from BaseColumns and every BOOK_* name,
         * which is how SQL_CREATE_BOOK_TABLE reaches them all through one class.
         */
        public static final String TABLE_NAME = "tb_books";
    }
    
    /**
     * Interface fields are implicitly public static final, so these names are public even though
     * only "static final" is written.
     */
    public interface BookColumns {
    	static final String BOOK_SERIAL = "book_serial";
    	static final String BOOK_NAME = "book_name";
    	static final String BOOK_AUTHOR = "book_author";
    	static final String BOOK_COVER = "book_cover";
    	static final String BOOK_STAR_LEVEL = "book_star_level";
    	static final String BOOK_INTRO = "book_intro";
    	static final String BOOK_LAST_READER_CHAPTER_INDEX = "book_last_reader_chapter_index";
    	static final String BOOK_LAST_READER_CHAPTER_SERIAL = "book_last_reader_chapter_serial";
    	static final String BOOK_LAST_READER_MARK_POS = "book_last_reader_mark_pos";
    	/**
    	 * The column in SQL is book_last_read_time, which raw queries must use.
    	 */
    	static final String BOOK_LAST_READER_TIME = "book_last_read_time";
    	static final String BOOK_PATH = "book_path";
    	static final String BOOK_WORDS = "book_words";
    	static final String BOOK_CHAPTER_SIZE = "book_chapter_size";
    	static final String BOOK_FORMAT = "book_format";
    	static final String BOOK_ENCODE = "book_encode";
    	static final String BOOK_LOCAL_STATE = "book_local_state";
    }
    
    /**
     * Constants for the book mark table of the database.
     */
    public static final class BookMark_TB implements BaseColumns, BookmarkColumns{
        /**
         * This name is package-private, unlike the other TABLE_NAMEs. Only code in
         * com.ixlefen.guoxue.db can use it.
         */
        static final String TABLE_NAME = "tb_bookmark";
    }
    
    /**
     * Also implicitly public; BookMark_TB reaches these through its implements clause.
     */
    public interface BookmarkColumns {
    	static final String BOOKMARK_BOOK_SERIAL = "bookmark_book_serial";
    	static final String BOOKMARK_BOOK_NAME = "bookmark_book_name";
    	static final String BOOKMARK_CHAPTER_SERIAL = "bookmark_chapter_serial";
    	static final String BOOKMARK_CHAPTER_NAME = "bookmark_chapter_name";
    	static final String BOOKMARK_CHAPTER_SIZE = "bookmark_chapter_size";
    	static final String BOOKMARK_MARK_POS = "bookmark_mark_pos";
    	static final String BOOKMARK_TIME = "bookmark_time";
    	static final String BOOKMARK_INTRO = "bookmark_intro";
    }
    
    /**
     * Constants for the chapter table of the database.
     */
    public static final class Chapter_TB implements BaseColumns, ChapterColumns{
        /**
         * The table created by SQL_CREATE_BOOK_CHAPTER_TABLE.
         */
        public static final String TABLE_NAME = "tb_chapters";
    }
    
    /**
     * The previous/next pairs hold plain strings, not references checked by SQLite.
     */
    public interface ChapterColumns {
    	static final String CHAPTER_SERIAL = "chapter_serial";
    	static final String CHAPTER_NAME = "chapter_name";
    	static final String CHAPTER_INDEX = "chapter_index";
    	static final String CHAPTER_BOOK_SERIAL = "chapter_book_serial";
    	static final String CHAPTER_LENGTH = "chapter_length";
    	static final String CHAPTER_BEGIN_POS = "chapter_begin_pos";
    	static final String CHAPTER_LOCAL_STATE = "chapter_local_state";
    	static final String CHAPTER_PATH = "chapter_path";
    	static final String CHAPTER_PREVIOUS_SERIAL = "chapter_previous_serial";
    	static final String CHAPTER_PREVIOUS_NAME = "chapter_previous_name";
    	static final String CHAPTER_NEXT_SERIAL = "chapter_next_serial";
    	static final String CHAPTER_NEXT_NAME = "chapter_next_name";
    }
    
    /**
     * Constants for the book set table of the database.
     */
    public static final class BookSet_TB implements BaseColumns, BookSetColumns{
        /**
         * The table created by SQL_CREATE_BOOK_SET_TABLE.
         */
        public static final String TABLE_NAME = "tb_book_set";
    }
    
    public interface BookSetColumns {
    	static final String BOOK_SET_SERIAL = "book_set_serial";
    	static final String BOOK_SET_NAME = "book_set_name";
    	static final String BOOK_SET_COVER = "book_set_cover";
    	static final String BOOK_SET_ICON = "book_set_icon";
    	/**
    	 * The SQL column name is book_desc.
    	 */
    	static final String BOOK_SET_DESC = "book_desc";
    	static final String BOOK_SET_TIME = "book_set_time";
    }
    
    /**
     * Constants for the subscribe article table of the database.
     */
    public static final class SubscribeArticle_TB implements BaseColumns, SubscribeArticleColumns{
        /**
         * The table created by SQL_CREATE_SUBSCRIBE_ARTICLE_TABLE.
         */
        public static final String TABLE_NAME = "tb_subscribe_article";
    }
    
    /**
     * Values are bare words such as serial, type and desc, so queries against this table use them
     * unprefixed.
     */
    public interface SubscribeArticleColumns {
    	static final String SUBSCRIBE_ARTICLE_SERIAL = "serial";
    	static final String SUBSCRIBE_ARTICLE_TITLE = "title";
    	static final String SUBSCRIBE_ARTICLE_CREATE_TIME = "create_time";
    	static final String SUBSCRIBE_ARTICLE_ICON_URL = "icon_url";
    	static final String SUBSCRIBE_ARTICLE_PROPERTY = "w_property";
    	static final String SUBSCRIBE_ARTICLE_TYPE = "type";
    	static final String SUBSCRIBE_ARTICLE_FROM = "w_from";
    	static final String SUBSCRIBE_ARTICLE_IS_TEACHER = "is_teacher";
    	static final String SUBSCRIBE_ARTICLE_PUBLISH_TIME = "publish_time";
    	static final String SUBSCRIBE_ARTICLE_SMALL_ICON_URL = "small_icon_url";
    	static final String SUBSCRIBE_ARTICLE_TAG = "tag";
    	static final String SUBSCRIBE_ARTICLE_READ_NUM = "read_num";
    	static final String SUBSCRIBE_ARTICLE_AUTHOR_NAME = "author_name";
    	static final String SUBSCRIBE_ARTICLE_TALK_NUMBER = "talk_number";
    	static final String SUBSCRIBE_ARTICLE_DESC = "desc";
    }
    
    /**
     * Constants for the search record table of the database.
     */
    public static final class SearchRecord_TB implements BaseColumns, SubscribeArticleColumns{
        /**
         * WORD and UPDATE_TIME are the only two data columns that SQL_CREATE_SEARCH_RECORD uses.
         */
        public static final String TABLE_NAME = "tb_search_record";
        public static final String WORD = "word";
        public static final String UPDATE_TIME = "update_time";
    }
}
