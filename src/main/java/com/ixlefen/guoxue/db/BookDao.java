/*
 * Stores and reads back the reader app's local data in SQLite: books with their last reading
 * position, chapters, bookmarks, book sets, subscribed articles and search history. The shared
 * instance must get init before any other call. Each public method then locks on the static
 * helper, opens a database from it, runs its query or write, and closes the database before
 * returning. Private method pairs turn model objects into ContentValues and cursor rows back into
 * model objects, and each pair must use the same column names. Deleting books also removes their
 * chapters and bookmarks by serial, inside the same transaction.
 */
package com.ixlefen.guoxue.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.android.common.util.ACLog;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.book.LocalBookMark;
import com.ixlefen.guoxue.book.LocalChapter;
import com.ixlefen.guoxue.model.vo.ArticleItem;
import com.ixlefen.guoxue.model.vo.BookSet;
import com.ixlefen.guoxue.model.vo.SearchWord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Book DataBase Access Object
 */
public class BookDao {
	/**
	 * Context handed to init; it is used only to build the helper.
	 */
	private Context mContext;
	/**
	 * Static helper that opens the database and also serves as the lock for every public method.
	 * It stays null until init runs, and synchronizing on null throws NullPointerException, so
	 * init must come first.
	 */
	private static BookDBHelper mBookDBHelper;
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static BookDao instance;

	/**
	 * Creates the instance on the first call and returns the same object afterwards. It does not
	 * call init, so callers still have to supply a Context once.
	 */
	public static BookDao getInstance() {
		if (instance == null) {
			instance = new BookDao();
		}
		return instance;
	}

	/**
	 * Builds a new helper from the given context. Calling it again replaces the helper, so later
	 * calls lock on and open through the new one.
	 */
	public void init(Context context) {
		mContext = context;
		mBookDBHelper = new BookDBHelper(mContext);
	}

	/**
	 * Builds a book from the cursor's current row. It reads every column that localBookToValues
	 * writes, plus the database-assigned _id. The caller must already have moved the cursor onto a
	 * row.
	 */
	private LocalBook cToLocalBook(Cursor c) {
		LocalBook book = new LocalBook();

		book.mBookId = c.getInt(c.getColumnIndex("_id"));
		book.mBookSerial = c.getString(c.getColumnIndex("book_serial"));
		book.mBookName = c.getString(c.getColumnIndex("book_name"));
		book.mBookAuthor = c.getString(c.getColumnIndex("book_author"));
		book.mBookStarLevel = c.getInt(c.getColumnIndex("book_star_level"));
		book.mBookIntro = c.getString(c.getColumnIndex("book_intro"));

		book.mBookPath = c.getString(c.getColumnIndex("book_path"));
		book.mBookCover = c.getString(c.getColumnIndex("book_cover"));
		book.mBookWords = c.getInt(c.getColumnIndex("book_words"));
		book.mBookFormat = c.getInt(c.getColumnIndex("book_format"));
		book.mBookEncode = c.getString(c.getColumnIndex("book_encode"));

		book.mBookLocallState = c.getInt(c.getColumnIndex("book_local_state"));
		book.mBookChapterSize = c.getInt(c.getColumnIndex("book_chapter_size"));

		// 阅读历史
		book.mReaderingInfo.mReadTime = c.getString(c.getColumnIndex("book_last_read_time"));
		book.mReaderingInfo.mChapterSerial = c.getString(c.getColumnIndex("book_last_reader_chapter_serial"));
		// The temporary chapter serial starts equal to the saved chapter serial, so both describe
		// the same position right after loading.
		book.mReaderingInfo.mTempChapterSerial = book.mReaderingInfo.mChapterSerial;
		book.mReaderingInfo.mChapterIndex = c.getInt(c.getColumnIndex("book_last_reader_chapter_index"));
		book.mReaderingInfo.mMarkPos = c.getInt(c.getColumnIndex("book_last_reader_mark_pos"));

		return book;
	}

	/**
	 * Maps every persisted book field to its column for insert and update. _id is left out, so
	 * inserts let the database assign it and updates keep the existing key.
	 */
	private ContentValues localBookToValues(LocalBook book) {
		ContentValues values = new ContentValues();

		values.put("book_serial", book.mBookSerial);
		values.put("book_name", book.mBookName);
		values.put("book_author", book.mBookAuthor);
		values.put("book_cover", book.mBookCover);
		values.put("book_intro", book.mBookIntro);
		values.put("book_star_level", book.mBookStarLevel);

		values.put("book_path", book.mBookPath);
		values.put("book_words", book.mBookWords);
		// book_chapter_size and book_last_read_time are written here and read back by
		// cToLocalBook.
		values.put("book_chapter_size", book.mBookChapterSize);
		values.put("book_format", book.mBookFormat);
		values.put("book_encode", book.mBookEncode);

		values.put("book_local_state", book.mBookLocallState);

		// 阅读历史
		values.put("book_last_reader_chapter_index", book.mReaderingInfo.mChapterIndex);
		values.put("book_last_reader_chapter_serial", book.mReaderingInfo.mChapterSerial);
		values.put("book_last_reader_mark_pos", book.mReaderingInfo.mMarkPos);
		values.put("book_last_read_time", book.mReaderingInfo.mReadTime);

		return values;
	}

	/**
	 * Builds a chapter from the cursor's current row, including the previous and next chapter
	 * serials and names stored with it.
	 */
	private LocalChapter cToLocalChapter(Cursor c) {
		LocalChapter chapter = new LocalChapter();

		chapter.mChapterId = c.getInt(c.getColumnIndex("_id"));
		chapter.mChapterBooKSerial = c.getString(c.getColumnIndex("chapter_book_serial"));
		chapter.mChapterName = c.getString(c.getColumnIndex("chapter_name"));
		chapter.mChapterSerial = c.getString(c.getColumnIndex("chapter_serial"));

		chapter.mChapterIndex = c.getInt(c.getColumnIndex("chapter_index"));
		chapter.mChapterPath = c.getString(c.getColumnIndex("chapter_path"));
		chapter.mChapterBeginPos = c.getInt(c.getColumnIndex("chapter_begin_pos"));
		chapter.mChapterLength = c.getInt(c.getColumnIndex("chapter_length"));
		chapter.mChapterLocalState = c.getInt(c.getColumnIndex("chapter_local_state"));

		chapter.mPreviousChapterSerial = c.getString(c.getColumnIndex("chapter_previous_serial"));
		chapter.mPreviousChapterName = c.getString(c.getColumnIndex("chapter_previous_name"));
		chapter.mNextChapterSerial = c.getString(c.getColumnIndex("chapter_next_serial"));
		chapter.mNextChapterName = c.getString(c.getColumnIndex("chapter_next_name"));

		return chapter;
	}

	/**
	 * Chapter counterpart of localBookToValues. _id is omitted, so each insert of these values
	 * creates a new row.
	 */
	private ContentValues localChapterToValues(LocalChapter chapter) {
		ContentValues values = new ContentValues();

		values.put("chapter_book_serial", chapter.mChapterBooKSerial);
		values.put("chapter_index", chapter.mChapterIndex);
		values.put("chapter_name", chapter.mChapterName);
		values.put("chapter_serial", chapter.mChapterSerial);

		values.put("chapter_begin_pos", chapter.mChapterBeginPos);
		values.put("chapter_length", chapter.mChapterLength);
		values.put("chapter_path", chapter.mChapterPath);
		values.put("chapter_local_state", chapter.mChapterLocalState);

		values.put("chapter_previous_serial", chapter.mPreviousChapterSerial);
		values.put("chapter_previous_name", chapter.mPreviousChapterName);
		values.put("chapter_next_serial", chapter.mNextChapterSerial);
		values.put("chapter_next_name", chapter.mNextChapterName);

		return values;
	}

	/**
	 * The bookmark's chapter length goes into the bookmark_chapter_size column, which
	 * cToLocalBookMark reads back into the same field; _id is left to the database.
	 */
	private ContentValues localBookMarkToValues(LocalBookMark bookMark) {
		ContentValues values = new ContentValues();

		values.put("bookmark_book_serial", bookMark.mBookSerial);
		values.put("bookmark_chapter_serial", bookMark.mChapterSerial);
		values.put("bookmark_chapter_name", bookMark.mChapterName);
		values.put("bookmark_book_name", bookMark.mBookName);
		values.put("bookmark_chapter_size", bookMark.mChapterLength);
		values.put("bookmark_intro", bookMark.mIntro);
		values.put("bookmark_time", bookMark.mTime);
		values.put("bookmark_mark_pos", bookMark.mMarkPos);

		return values;
	}

	/**
	 * Reads bookmark_time as a long, matching the long that localBookMarkToValues stores.
	 */
	private LocalBookMark cToLocalBookMark(Cursor c) {
		LocalBookMark localBookMark = new LocalBookMark();

		localBookMark.mBookMarkId = c.getInt(c.getColumnIndex("_id"));
		localBookMark.mBookSerial = c.getString(c.getColumnIndex("bookmark_book_serial"));
		localBookMark.mBookName = c.getString(c.getColumnIndex("bookmark_book_name"));
		localBookMark.mChapterName = c.getString(c.getColumnIndex("bookmark_chapter_name"));
		localBookMark.mChapterSerial = c.getString(c.getColumnIndex("bookmark_chapter_serial"));
		localBookMark.mChapterLength = c.getInt(c.getColumnIndex("bookmark_chapter_size"));
		localBookMark.mMarkPos = c.getInt(c.getColumnIndex("bookmark_mark_pos"));
		localBookMark.mIntro = c.getString(c.getColumnIndex("bookmark_intro"));
		localBookMark.mTime = c.getLong(c.getColumnIndex("bookmark_time"));

		return localBookMark;
	}

	/**
	 * The set's id becomes book_set_serial, the key that queryBookSet, insertBookSet,
	 * isBookSetExist and deleteBookSet match on.
	 */
	private ContentValues bookSetToValues(BookSet bookSet) {
		ContentValues values = new ContentValues();

		values.put("book_set_serial", bookSet.getId());
		values.put("book_set_name", bookSet.getName());
		values.put("book_set_cover", bookSet.getCoverUrl());
		values.put("book_set_icon", bookSet.getIcon());
		values.put("book_desc", bookSet.getDesc());
		values.put("book_set_time", bookSet.getTime());

		return values;
	}

	/**
	 * Reverse of bookSetToValues, reading the same six columns; no _id is read.
	 */
	private BookSet cToBookSet(Cursor c) {
		BookSet bookSet = new BookSet();

		bookSet.setId(c.getString(c.getColumnIndex("book_set_serial")));
		bookSet.setName(c.getString(c.getColumnIndex("book_set_name")));
		bookSet.setCoverUrl(c.getString(c.getColumnIndex("book_set_cover")));
		bookSet.setIcon(c.getString(c.getColumnIndex("book_set_icon")));
		bookSet.setDesc(c.getString(c.getColumnIndex("book_desc")));
		bookSet.setTime(c.getString(c.getColumnIndex("book_set_time")));

		return bookSet;
	}
	
	/**
	 * The article id goes into the serial column, which isArticleExist and querySubscribeArticle
	 * search on.
	 */
	private ContentValues subscribeArticleToValues(ArticleItem article){
		ContentValues values = new ContentValues();

		values.put("serial", article.getId());
		values.put("title", article.getTitle());
		values.put("create_time", article.getCreateTime());
		values.put("icon_url", article.getIconUrl());
		values.put("w_property", article.getProperty());
		values.put("type", article.getType());
		values.put("is_teacher", article.getIsTeacher());
		values.put("talk_number", article.getTalkNumber());
		values.put("publish_time", article.getPublishTime());
		values.put("small_icon_url", article.getIconUrl());
		values.put("tag", article.getTag());
		values.put("read_num", article.getReadTime());
		values.put("author_name", article.getAuthorName());
		values.put("desc", article.getDesc());
		return values;
	}
	
	/**
	 * Rebuilds an article from a tb_subscribe_article row, reading serial back as an int id.
	 */
	private ArticleItem cToSubscribeArticle(Cursor c) {
		ArticleItem article = new ArticleItem();
		article.setId(c.getInt(c.getColumnIndex("serial")));
		article.setTitle(c.getString(c.getColumnIndex("title")));
		article.setCreateTime(c.getString(c.getColumnIndex("create_time")));
		article.setIconUrl(c.getString(c.getColumnIndex("icon_url")));
		article.setProperty(c.getInt(c.getColumnIndex("w_property")));
		article.setType(c.getInt(c.getColumnIndex("type")));
		article.setIsTeacher(c.getInt(c.getColumnIndex("is_teacher")));
		article.setTalkNumber(c.getInt(c.getColumnIndex("talk_number")));
		article.setPublishTime(c.getString(c.getColumnIndex("publish_time")));
		article.setIconUrl(c.getString(c.getColumnIndex("small_icon_url")));
		article.setTag(c.getString(c.getColumnIndex("tag")));
		article.setReadTime(c.getString(c.getColumnIndex("read_num")));
		article.setAuthorName(c.getString(c.getColumnIndex("author_name")));
		article.setDesc(c.getString(c.getColumnIndex("desc")));
		
		return article;
	}

	/**
	 * 获得本地所有图书
	 */
	public Vector<LocalBook> queryLocalBooks() {
		// Returns every row of tb_books in whatever order the database yields them, since no ORDER
		// BY is given.
		synchronized (mBookDBHelper) {
			Vector<LocalBook> mBooks = new Vector<LocalBook>();

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor c = db.query("tb_books", null, null, null, null, null, null);

			// A fresh cursor sits before the first row, so the first moveToNext lands on row one
			// and the loop ends after the last row.
			while (c.moveToNext()) {
				mBooks.add(cToLocalBook(c));
			}

			c.close();
			db.close();

			return mBooks;
		}
	}

	/**
	 * Same as queryLocalBooks, but sorted by book_last_read_time descending.
	 */
	public Vector<LocalBook> queryBooks() {
		synchronized (mBookDBHelper) {
			Vector<LocalBook> mBooks = new Vector<LocalBook>();

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			StringBuffer orderBy = new StringBuffer();
			orderBy.append("book_last_read_time").append(" DESC");
			Cursor c = db.query("tb_books", null, null, null, null, null, orderBy.toString());

			while (c.moveToNext()) {
				mBooks.add(cToLocalBook(c));
			}

			c.close();
			db.close();

			return mBooks;
		}
	}
	
	/**
	 * Finds books whose name contains the given text. value must not be null, because replace is
	 * called on it.
	 */
	public Vector<LocalBook> queryBooks(String value) {
		synchronized (mBookDBHelper) {
			// Single quotes are stripped because the text is pasted straight into a quoted LIKE
			// literal. For example, "Tom's" becomes "Toms" and builds book_name like '%Toms%'. An
			// empty value builds '%%', which matches every non-null name.
			String s = value.replace("'", "");
			Vector<LocalBook> mBooks = new Vector<LocalBook>();

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			StringBuffer where = new StringBuffer();
			where.append("book_name");
			where.append(" like '%");
			where.append(s);
			where.append("%'");
			Cursor c = db.query("tb_books", null, where.toString(), null, null, null, null);

			while (c.moveToNext()) {
				mBooks.add(cToLocalBook(c));
			}

			c.close();
			db.close();

			return mBooks;
		}
	}

	/**
	 * Looks up a book by serial, with the serial bound as an argument. It returns the first
	 * matching row, or null when none matches.
	 */
	public LocalBook queryBook(String bookSerial) {
		synchronized (mBookDBHelper) {
			StringBuffer selection = new StringBuffer();
			selection.append("book_serial");
			selection.append("=?");

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor c = db.query("tb_books", null, selection.toString(), new String[] { String.valueOf(bookSerial) }, null, null, null);
			LocalBook book = null;
			// Only the first matching row is turned into a book; any further matches are ignored.
			if (c.moveToNext()) {
				book = cToLocalBook(c);
			}

			c.close();
			db.close();
			return book;
		}
	}

	/**
	 * Same lookup as queryBook, but keyed on book_path.
	 */
	public LocalBook queryBookForPath(String path) {
		synchronized (mBookDBHelper) {
			StringBuffer selection = new StringBuffer();
			selection.append("book_path");
			selection.append("=?");

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor c = db.query("tb_books", null, selection.toString(), new String[] { String.valueOf(path) }, null, null, null);
			LocalBook book = null;
			if (c.moveToNext()) {
				book = cToLocalBook(c);
			}

			c.close();
			db.close();
			return book;
		}
	}

	/**
	 * 插入本地图书
	 */
	public long insertBook(LocalBook book) {
		// A null book returns -1 without touching the database.
		if (book == null) {
			return -1;
		}
		synchronized (mBookDBHelper) {
			long result = -1;
			// Marks the caller's object as stored locally before it is written, so both the saved
			// row and the object in memory hold state 1.
			book.mBookLocallState = 1;

			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.beginTransaction();

			// A serial that is already stored is skipped and leaves result at -1. Otherwise result
			// is the row id returned by insert.
			if (!isBookExist(db, book.mBookSerial)) {
				result = db.insert("tb_books", null, localBookToValues(book));
			}

			// Marking the transaction successful before endTransaction makes it commit, even when
			// nothing was inserted.
			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();

			return result;
		}
	}

	/**
	 * 批量插入图书
	 */
	public void insertBooks(Vector<LocalBook> books) {
		// books must not be null; an empty vector does nothing and never opens the database.
		if (books.size() > 0) {
			synchronized (mBookDBHelper) {
				SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
				db.beginTransaction();

				LocalBook book = null;
				for (int i = 0; i < books.size(); i++) {
					book = books.get(i);
					book.mBookLocallState = 1;

					// The existence check runs inside the same open transaction, so a serial
					// repeated within the batch is inserted only once.
					if (!isBookExist(db, book.mBookSerial)) {
						db.insert("tb_books", null, localBookToValues(book));
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 数据库中是否存在该书籍
	 */
	private boolean isBookExist(SQLiteDatabase db, String bookSerial) {
		boolean isExist = false;

		StringBuffer selection = new StringBuffer();
		selection.append("book_serial");
		selection.append("=?");

		// Runs on the caller's database and transaction and leaves them open; only the row count
		// is used.
		Cursor c = db.query("tb_books", null, selection.toString(), new String[] { String.valueOf(bookSerial) }, null, null, null);
		if (c.getCount() > 0) {
			isExist = true;
		}

		c.close();

		return isExist;
	}

	/**
	 * Overwrites every mapped column of the row whose _id equals book.mBookId. It returns the
	 * number of rows changed, which is 0 when no row has that id.
	 */
	public long updateBook(LocalBook book) {
		synchronized (mBookDBHelper) {
			long result = 0;

			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.beginTransaction();

			StringBuffer whereClause = new StringBuffer();
			whereClause.append("_id");
			whereClause.append(" = ");
			whereClause.append(book.mBookId);

			result = db.update("tb_books", localBookToValues(book), whereClause.toString(), null);

			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();

			return result;
		}
	}

	/**
	 * 删除图书，同时删除章节、书签
	 */
	public long deleteBook(LocalBook book) {
		// A null book returns 0 without touching the database.
		if (book == null) {
			return 0;
		}
		synchronized (mBookDBHelper) {
			long result = 0;

			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.beginTransaction();

			// One argument array serves both the chapter delete and the bookmark delete, since
			// each clause has a single placeholder.
			String[] serialArgs = { String.valueOf(book.mBookSerial) };

			StringBuffer whereClauseChapter = new StringBuffer();
			whereClauseChapter.append("chapter_book_serial");
			whereClauseChapter.append(" = ?");
			// Chapters and bookmarks are removed by book serial and the book row by _id. All three
			// deletes commit together, and the result counts only book rows.
			db.delete("tb_chapters", whereClauseChapter.toString(), serialArgs);

			StringBuffer whereClauseBookmark = new StringBuffer();
			whereClauseBookmark.append("bookmark_book_serial");
			whereClauseBookmark.append(" = ?");
			db.delete("tb_bookmark", whereClauseBookmark.toString(), serialArgs);

			StringBuffer whereClause = new StringBuffer();
			whereClause.append("_id");
			whereClause.append(" = ");
			whereClause.append(book.mBookId);

			result = db.delete("tb_books", whereClause.toString(), null);

			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();

			return result;
		}
	}

	/**
	 * 批量删除图书，同时删除章节、书签
	 */
	public long deleteBooks(Vector<LocalBook> books) {
		long result = 0;
		if (books.size() > 0) {
			synchronized (mBookDBHelper) {
				SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
				db.beginTransaction();

				LocalBook book = null;

				StringBuffer whereClause = new StringBuffer();
				StringBuffer whereClauseChapter = new StringBuffer();
				StringBuffer whereClauseBookmark = new StringBuffer();
				List<String> serialArgs = new ArrayList<String>();
				// Builds three OR-chained clauses in one pass. For two books with ids 3 and 7 and
				// serials a and b, the book clause is "_id = 3 or _id = 7". The bookmark clause is
				// "bookmark_book_serial = ? or bookmark_book_serial = ?", with arguments [a, b].
				for (int i = 0; i < books.size(); i++) {
					if (i != 0) {
						whereClause.append(" or ");
					}
					book = books.get(i);
					whereClause.append("_id");
					whereClause.append(" = ");
					whereClause.append(book.mBookId);

					serialArgs.add(String.valueOf(book.mBookSerial));

					if (i != 0) {
						whereClauseChapter.append(" or ");
					}
					whereClauseChapter.append("chapter_book_serial");
					whereClauseChapter.append(" = ?");

					if (i != 0) {
						whereClauseBookmark.append(" or ");
					}
					whereClauseBookmark.append("bookmark_book_serial");
					whereClauseBookmark.append(" = ?");
				}
				// The chapter and bookmark clauses have one placeholder per book, in the same
				// order as serialArgs, so one array binds both.
				String[] args = serialArgs.toArray(new String[serialArgs.size()]);
				db.delete("tb_bookmark", whereClauseBookmark.toString(), args);
				db.delete("tb_chapters", whereClauseChapter.toString(), args);
				// The result counts removed book rows only. An empty vector returns 0 without
				// opening the database.
				result = db.delete("tb_books", whereClause.toString(), null);

				db.setTransactionSuccessful();
				db.endTransaction();

				db.close();

				return result;
			}
		}

		return result;
	}

	/**
	 * 删除所有图书、章节、书签
	 */
	public long deleteBooks() {
		// Clears the chapter, bookmark and book tables in one transaction and returns how many
		// book rows were removed.
		synchronized (mBookDBHelper) {
			long result = 0;

			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.beginTransaction();

			db.delete("tb_chapters", null, null);
			db.delete("tb_bookmark", null, null);
			result = db.delete("tb_books", null, null);

			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();

			return result;
		}
	}

	/**
	 * Appends the book's chapters to book.mChapters without clearing it first and returns that
	 * same list, so repeated calls on one object add the rows again.
	 */
	public Vector<LocalChapter> queryChapters(LocalBook book) {
		synchronized (mBookDBHelper) {
			StringBuffer selection = new StringBuffer();
			selection.append("chapter_book_serial");
			selection.append("=?");

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor c = db.query("tb_chapters", null, selection.toString(), new String[] { String.valueOf(book.mBookSerial) }, null, null, null);

			while (c.moveToNext()) {
				book.mChapters.add(cToLocalChapter(c));
			}

			c.close();
			db.close();

			return book.mChapters;
		}
	}

	/**
	 * Matches both the chapter serial and the book serial, so equal chapter serials in different
	 * books stay apart. Returns the first match, or null.
	 */
	public LocalChapter queryChapter(LocalBook book, String chapterSerial) {
		synchronized (mBookDBHelper) {
			StringBuffer selection = new StringBuffer();
			selection.append("chapter_serial");
			selection.append("=? and ");
			selection.append("chapter_book_serial");
			selection.append("=?");

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor c = db.query("tb_chapters", null, selection.toString(),
					new String[] { String.valueOf(chapterSerial), String.valueOf(book.mBookSerial) }, null, null, null);
			LocalChapter ret = null;
			if (c.moveToNext()) {
				ret = cToLocalChapter(c);
			}
			c.close();
			db.close();

			return ret;
		}
	}

	/**
	 * 插入一个本地章节
	 */
	public long insertChapter(LocalChapter chapter) {
		// Inserts one chapter with no duplicate check and returns the row id from insert.
		synchronized (mBookDBHelper) {
			long result = 0;

			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.beginTransaction();

			result = db.insert("tb_chapters", null, localChapterToValues(chapter));

			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();

			return result;
		}
	}

	/**
	 * 批量插入本地章节
	 */
	public void insertChapters(Vector<LocalChapter> chapters) {
		// Inserts every chapter, duplicates included, in one transaction so the whole batch
		// commits at once.
		if (chapters.size() > 0) {
			synchronized (mBookDBHelper) {
				SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
				db.beginTransaction();

				LocalChapter chapter = null;
				for (int i = 0; i < chapters.size(); i++) {
					chapter = chapters.get(i);
					db.insert("tb_chapters", null, localChapterToValues(chapter));
				}

				db.setTransactionSuccessful();
				db.endTransaction();

				db.close();
			}
		}
	}

	/**
	 * 获取书签列表
	 */
	public Vector<LocalBookMark> queryBookMarks(LocalBook book) {
		// Clears book.mBookMarks, refills it with the book's bookmarks from the highest _id down,
		// and returns that same list.
		synchronized (mBookDBHelper) {
			StringBuffer selection = new StringBuffer();
			selection.append("bookmark_book_serial");
			selection.append("=?");

			StringBuffer order = new StringBuffer();
			order.append("_id").append("  DESC");

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor c = db.query("tb_bookmark", null, selection.toString(), new String[] { String.valueOf(book.mBookSerial) }, null, null, order.toString());
			ACLog.e("queryBookMarks---count:" + c.getCount());
			book.mBookMarks.clear();
			while (c.moveToNext()) {
				LocalBookMark mark = this.cToLocalBookMark(c);
				ACLog.e("queryBookMarks---" + mark.mIntro);
				book.mBookMarks.add(this.cToLocalBookMark(c));
			}

			c.close();
			db.close();

			return book.mBookMarks;
		}
	}

	/**
	 * 插入一条书签
	 */
	public long insertBookMark(LocalBookMark bookMark) {
		// Inserts with no duplicate check and returns the row id from insert.
		synchronized (mBookDBHelper) {
			long result = 0;

			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.beginTransaction();

			result = db.insert("tb_bookmark", null, localBookMarkToValues(bookMark));

			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();

			return result;
		}
	}

	/**
	 * 删除一条书签
	 */
	public long deleteBookMark(LocalBookMark bookMark) {
		// Deletes by the bookmark's _id, so the object must have come from the database with
		// mBookMarkId filled in. Returns the number of rows removed.
		synchronized (mBookDBHelper) {
			long result = 0;

			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.beginTransaction();

			StringBuffer whereClause = new StringBuffer();
			whereClause.append("_id");
			whereClause.append(" = ");
			whereClause.append(bookMark.mBookMarkId);

			result = db.delete("tb_bookmark", whereClause.toString(), null);

			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();

			return result;
		}
	}

	/**
	 * Returns the first book set with the given serial, or null.
	 */
	public BookSet queryBookSet(String bookSetId) {
		synchronized (mBookDBHelper) {
			StringBuffer selection = new StringBuffer();
			selection.append("book_set_serial");
			selection.append("=?");

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor c = db.query("tb_book_set", null, selection.toString(), new String[] { String.valueOf(bookSetId) }, null, null, null);
			BookSet bookSet = null;
			if (c.moveToNext()) {
				bookSet = cToBookSet(c);
			}

			c.close();
			db.close();
			return bookSet;
		}
	}
	
	public long insertBookSet(BookSet bookSet) {
		// Returns -1 for a null set or a serial that is already stored; otherwise returns the row
		// id from insert.
		if (bookSet == null) {
			return -1;
		}
		synchronized (mBookDBHelper) {
			long result = -1;

			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.beginTransaction();

			if (!isBookSetExist(db, bookSet.getId())) {
				result = db.insert("tb_book_set", null, bookSetToValues(bookSet));
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();

			return result;
		}
	}

	/**
	 * 数据库中是否存在该书单
	 */
	private boolean isBookSetExist(SQLiteDatabase db, String bookSetSerial) {
		// Like isBookExist, it runs inside the caller's open database and leaves it open.
		boolean isExist = false;

		StringBuffer selection = new StringBuffer();
		selection.append("book_set_serial");
		selection.append("=?");

		Cursor c = db.query("tb_book_set", null, selection.toString(), new String[] { String.valueOf(bookSetSerial) }, null, null, null);
		if (c.getCount() > 0) {
			isExist = true;
		}

		c.close();

		return isExist;
	}
	
	/**
	 * 批量插入书单
	 */
	public void insertBookSets(List<BookSet> bookSets) {
		// bookSets must not be null. It skips sets whose serial is already stored, including one
		// inserted earlier in the same batch.
		if (bookSets.size() > 0) {
			synchronized (mBookDBHelper) {
				SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
				db.beginTransaction();

				BookSet bookSet = null;
				for (int i = 0; i < bookSets.size(); i++) {
					bookSet = bookSets.get(i);
					
					if (!isBookSetExist(db, bookSet.getId())) {
						db.insert("tb_book_set", null, bookSetToValues(bookSet));
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * 获得本地所有书单
	 */
	public List<BookSet> queryBookSets() {
		// Returns every stored book set, in database order.
		synchronized (mBookDBHelper) {
			List<BookSet> mBooks = new ArrayList<BookSet>();

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor c = db.query("tb_book_set", null, null, null, null, null, null);

			while (c.moveToNext()) {
				mBooks.add(cToBookSet(c));
			}

			c.close();
			db.close();

			return mBooks;
		}
	}
	
	/**
	 * 删除书单
	 */
	public long deleteBookSet(BookSet bookSet) {
		// Deletes by serial, not _id, and returns the number of rows removed.
		synchronized (mBookDBHelper) {
			long result = 0;

			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.beginTransaction();

			StringBuffer whereClause = new StringBuffer();
			whereClause.append("book_set_serial");
			whereClause.append(" = ?");

			result = db.delete("tb_book_set", whereClause.toString(), new String[] { String.valueOf(bookSet.getId()) });

			db.setTransactionSuccessful();
			db.endTransaction();

			db.close();

			return result;
		}
	}
	
	/**
	 * 获得本地所有已订阅的文章
	 */
	public List<ArticleItem> querySubscribeArticles() {
		// Returns every stored subscribed article, in database order.
		synchronized (mBookDBHelper) {
			List<ArticleItem> articles = new ArrayList<ArticleItem>();

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor c = db.query("tb_subscribe_article", null, null, null, null, null, null);

			while (c.moveToNext()) {
				articles.add(cToSubscribeArticle(c));
			}

			c.close();
			db.close();

			return articles;
		}
	}
	
	/**
	 * Binds articleId as text against the serial column and returns the first match, or null.
	 */
	public ArticleItem querySubscribeArticle(String articleId) {
		synchronized (mBookDBHelper) {
			StringBuffer selection = new StringBuffer();
			selection.append("serial");
			selection.append("=?");

			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor c = db.query("tb_subscribe_article", null, selection.toString(), new String[] { String.valueOf(articleId) }, null, null, null);
			ArticleItem article = null;
			if (c.moveToNext()) {
				article = cToSubscribeArticle(c);
			}

			c.close();
			db.close();
			return article;
		}
	}
	
	/**
	 * 批量插入文章
	 */
	public void insertSubscribeArticles(List<ArticleItem> articles) {
		// articles must not be null. Each article is inserted only when its id is not yet stored,
		// so a batch that repeats an id still leaves one row for that serial.
		if (articles.size() > 0) {
			synchronized (mBookDBHelper) {
				SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
				db.beginTransaction();

				ArticleItem article = null;
				for (int i = 0; i < articles.size(); i++) {
					article = articles.get(i);
					
					if (!isArticleExist(db, article.getId())) {
						db.insert("tb_subscribe_article", null, subscribeArticleToValues(article));
					}
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * 数据库中是否存在该文章
	 */
	private boolean isArticleExist(SQLiteDatabase db, int articleId) {
		// Unlike the other existence checks, the id is written into the selection as a quoted
		// literal instead of being bound. For example, id 42 gives serial='42'.
		boolean isExist = false;

		StringBuffer selection = new StringBuffer();
		selection.append("serial");
		selection.append("='");
		selection.append(articleId);
		selection.append("'");

		Cursor c = db.query("tb_subscribe_article", null, selection.toString(), null, null, null, null);
		if (c.getCount() > 0) {
			isExist = true;
		}

		c.close();

		return isExist;
	}
	
	/**
	 * 插入搜索词，已存在时更新时间
	 */
	public void insertWord(String word) {
		// An existing word gets a fresh update_time; a new one is inserted with the current time.
		// Both branches close the database, and updateWord does so itself.
		synchronized (mBookDBHelper) {
			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			if (isInDB(word, db)) {
				this.updateWord(word, db);
			} else {
				ContentValues values = new ContentValues();
				values.put("word", word);
				values.put("update_time", this.getCurrentTime());
				long id = db.insert("tb_search_record", null, values);
				ACLog.d("insertWord---id:" + id);
				db.close();
			}
		}
	}

	/**
	 * Sets update_time to now for the matching word, then closes the database it was given, so the
	 * caller must not use db afterwards.
	 */
	private void updateWord(String word, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("update_time", getCurrentTime());
		String selection = "word=?";
		String[] selectionArgs = { word };
		int x = db.update("tb_search_record", values, selection, selectionArgs);
		ACLog.d("updateWord--effect:" + x);
		db.close();
	}
	
	/**
	 * 删除搜索词
	 */
	public boolean deleteWord(String word) {
		// Returns true when at least one row with that word was removed.
		synchronized (mBookDBHelper) {
			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			String selection = "word=?";
			String[] selectionArgs = { word };
			int num = db.delete("tb_search_record", selection, selectionArgs);
			db.close();
			return num > 0;
		}
	}
	
	/**
	 * 删除所有搜索词
	 */
	public void deleteAllWord() {
		// Empties the search history table and closes the database.
		synchronized (mBookDBHelper) {
			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.delete("tb_search_record", null, null);
			db.close();
		}
	}

	/**
	 * Checks through the caller's open database and leaves it open; only whether any row matches
	 * is returned.
	 */
	private boolean isInDB(String word, SQLiteDatabase db) {
		boolean isIn = false;
		String selection = "word=?";
		String[] selectionArgs = { word };
		Cursor cursor = db.query("tb_search_record", null, selection, selectionArgs, null, null, null);
		if (cursor.getCount() > 0) {
			isIn = true;
		}
		cursor.close();
		ACLog.d(word + "isInDB:" + isIn);
		return isIn;
	}

	/**
	 * 获得搜索记录，按更新时间倒序，最多 number 条
	 */
	public List<SearchWord> query(String number) {
		// number is passed as the SQL LIMIT text, newest update_time first. For example, "10"
		// returns at most ten words. The distinct flag applies to whole rows, since all columns
		// are selected.
		synchronized (mBookDBHelper) {
			List<SearchWord> list = new ArrayList<SearchWord>();
			SQLiteDatabase db = mBookDBHelper.getReadableDatabase();
			Cursor cursor = db.query(true, "tb_search_record", null, null, null, null, null, "update_time" + " desc", number);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					SearchWord mSearchWord = new SearchWord();
					String word = cursor.getString(cursor.getColumnIndex("word"));
					mSearchWord.setWord(word);
					list.add(mSearchWord);
				}
			}
			cursor.close();
			db.close();
			return list;

		}
	}

	/**
	 * Runs one statement through execSQL on a writable database. execSQL returns no rows, so it
	 * suits statements that change data or schema rather than queries.
	 */
	public void executeSql(String s) {
		synchronized (mBookDBHelper) {
			SQLiteDatabase db = mBookDBHelper.getWritableDatabase();
			db.execSQL(s);
			db.close();
		}
	}
	
	/**
	 * Returns the current time in milliseconds since the epoch. insertWord and updateWord store it
	 * as update_time, which query sorts on.
	 */
	public long getCurrentTime() {
		StringBuffer mDate = new StringBuffer();
		Calendar mCalendar = Calendar.getInstance();
		long mCalendar_ltime=mCalendar.getTimeInMillis();
		return mCalendar_ltime;
	}
	
}
