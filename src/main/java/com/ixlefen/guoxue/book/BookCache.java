/*
 * Writes downloaded chapter text to files under the book cache directory, then records each saved
 * chapter in the book's chapter map and in the database. The single instance creates the directory
 * when it is constructed. Because bookCache is synchronized, saves made through it run one at a
 * time.
 */
package com.ixlefen.guoxue.book;

import com.base.android.common.util.ACLog;
import com.jalsafen.ai.guoxue.ClientData;
import com.ixlefen.guoxue.db.BookDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BookCache 
{
    private static BookCache instance;
    
    /**
     * Read once from ClientData when the class loads; file names are appended to it directly, so
     * it must end with a path separator or the containment check rejects every file.
     */
    private static String BOOK_CACHE_PATH = ClientData.getInstance().ROOT_CACHE_BOOK;

    public static BookCache getInstance() {
        if (instance == null) {
            instance = new BookCache();
        }
        return instance;
    }

    private BookCache() {
        File path = new File(BOOK_CACHE_PATH);
        if (!path.exists()) {
            path.mkdirs();
        }
    }

    /**
     * Null content does nothing and returns true; a chapter already in the book's cache map also
     * returns true without writing, taking the cached chapter's file.
     */
    public synchronized boolean bookCache(BookDao bookDao, LocalBook book, LocalChapter chapter, String chapterContent) {

        // 当前是否以为加入过数据库
        if (chapterContent != null) {
            if (book.mChapterCache.containsKey(chapter.mChapterSerial)) {
                chapter.mChapterPath = book.mChapterCache.get(chapter.mChapterSerial).mChapterPath;
                return true;
            }
            // Book serial "b1" and chapter serial "c7" give "b1_c7.sbn2"; a serial containing path
            // parts such as ".." is caught by isInCacheDir below.
            String path = book.mBookSerial + "_" + chapter.mChapterSerial + ".sbn2";
            File outputfile = new File(BOOK_CACHE_PATH + path);
            try {
                if (!isInCacheDir(outputfile)) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // The path is set before writing, so it stays on the chapter even if the write then
            // fails.
            chapter.mChapterPath = BOOK_CACHE_PATH + path;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(outputfile);
                // getBytes encodes with the platform default charset.
                fos.write(chapterContent.getBytes());
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            ACLog.e("缓存章节到本地:privious:" + chapter.mPreviousChapterSerial + "    next:" + chapter.mNextChapterSerial);
            ACLog.e("缓存章节到本地:章节长度:" + chapter.mChapterLength);
            // The chapter goes into the map and the database only after a successful write, and
            // the returned row id becomes mChapterId.
            book.mChapterCache.put(chapter.mChapterSerial, chapter);

            chapter.mChapterId = bookDao.insertChapter(chapter);
        }
        return true;
    }

    private static boolean isInCacheDir(File file) throws IOException {
        // Compares canonical paths with a trailing separator added to the base, so a sibling
        // directory that shares the base's prefix does not count as inside.
        String base = new File(BOOK_CACHE_PATH).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
